package com.welletix.sailerxwalkview.model;

/**
 * The page asks for its title bar (EventBus): 10000 hide, 11111 show, 22222 configure.
 */
public class SailerNavBarEvent {
    private final int type;

    public SailerNavBarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

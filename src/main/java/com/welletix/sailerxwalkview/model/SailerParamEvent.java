package com.welletix.sailerxwalkview.model;

/**
 * A page to open in a repo's H5 screen (EventBus): param is the url.
 */
public class SailerParamEvent {
    private final String repo;
    private final String param;

    public SailerParamEvent(String repo, String param) {
        this.repo = repo;
        this.param = param;
    }

    public String getRepo() {
        return repo;
    }

    public String getParam() {
        return param;
    }
}

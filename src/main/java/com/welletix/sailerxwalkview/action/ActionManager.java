package com.welletix.sailerxwalkview.action;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers the sailer JS bridge asks, in order.
 */
public class ActionManager {
    public static final List<SailerActionHandler> actions = new ArrayList<>();
}

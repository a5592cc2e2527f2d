// Stand-in for AgentWeb (com.just.agentweb, not served): how links into other apps are opened.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}

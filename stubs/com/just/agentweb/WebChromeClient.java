// Stand-in for AgentWeb (com.just.agentweb, not served): the WebChromeClient a page's owner hands to AgentWeb.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}

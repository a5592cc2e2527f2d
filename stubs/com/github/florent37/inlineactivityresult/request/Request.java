// Stand-in for florent37 InlineActivityResult (com.github.florent37:inline-activity-result, not served):
// what to start for a result.
package com.github.florent37.inlineactivityresult.request;

import android.content.Intent;

public class Request {
    private final Intent intent;

    public Request(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}

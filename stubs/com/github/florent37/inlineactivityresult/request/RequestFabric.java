// Stand-in for florent37 InlineActivityResult (com.github.florent37:inline-activity-result, not served):
// makes a Request from an Intent.
package com.github.florent37.inlineactivityresult.request;

import android.content.Intent;

public class RequestFabric {
    public static Request create(Intent intent) {
        return new Request(intent);
    }
}

// Stand-in for florent37 InlineActivityResult (com.github.florent37:inline-activity-result, not served):
// what a started activity answered.
package com.github.florent37.inlineactivityresult;

import android.content.Intent;

public class Result {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public Result(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}

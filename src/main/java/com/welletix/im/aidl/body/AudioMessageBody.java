/*
 * Voice body: it takes the file fields from FileMessageBody and adds the recording's length.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class AudioMessageBody extends FileMessageBody {
    /**
     * Length in whole seconds.
     */
    @Expose
    private int audioLength;

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }
}

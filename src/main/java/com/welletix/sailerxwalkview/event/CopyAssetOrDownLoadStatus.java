package com.welletix.sailerxwalkview.event;

/**
 * A repo's H5 files on their way in (EventBus): 100 started, 200 copied from the app, 300 network
 * trouble (toastMsg), 400 failed, 500 updated from the network.
 */
public class CopyAssetOrDownLoadStatus {
    private final String repo;
    private final int copyStatus;
    private String toastMsg;

    public CopyAssetOrDownLoadStatus(String repo, int copyStatus) {
        this.repo = repo;
        this.copyStatus = copyStatus;
    }

    public CopyAssetOrDownLoadStatus(String repo, int copyStatus, String toastMsg) {
        this(repo, copyStatus);
        this.toastMsg = toastMsg;
    }

    public String getRepo() {
        return repo;
    }

    public int getCopyStatus() {
        return copyStatus;
    }

    public String getToastMsg() {
        return toastMsg;
    }
}

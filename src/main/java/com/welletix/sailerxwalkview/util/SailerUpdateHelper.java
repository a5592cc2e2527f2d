package com.welletix.sailerxwalkview.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the H5 repos (pages served from the app's files). Without the network a repo is copied from
 * the app's assets (assets/<repo>) into files/<repo>, and its updating flag is cleared.
 */
public class SailerUpdateHelper {
    private static final SailerUpdateHelper INSTANCE = new SailerUpdateHelper();

    public static SailerUpdateHelper getInstance() {
        return INSTANCE;
    }

    public void CopyAssetWithNotNet(String repoName) {
        copyRepo(BaseCommonUtil.context, repoName);
        RepoUtils.getInstance().resetUpdateFlag(repoName);
    }

    /**
     * Checks a repo's H5 files. The update server is the vendor's, so only the first install runs
     * here: with no version installed, the bundled files are copied, and the pages hear 100 (start)
     * then 200 (ready, at the app's config version) or 400 (failed) on the bus.
     */
    public void checkUpdate(Context context, String repoName, boolean showToast) {
        if (context == null || RepoUtils.getInstance().getVersionFromSP(repoName, context) > 0) {
            return;
        }
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(repoName, 100));
        if (copyRepo(context, repoName)) {
            SailerProxyHelper proxy = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
            int version = proxy == null ? 1 : proxy.getConfigVersion(repoName);
            if ("internet-drugstore".equals(repoName)) {
                SailerActionHandler.NEW_INTERNETDRUGSTORE_VERSION = version;
            } else {
                SailerActionHandler.NEW_H5FILES_VERSION = version;
            }
            EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(repoName, 200));
        } else {
            EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(repoName, 400));
        }
        RepoUtils.getInstance().resetUpdateFlag(repoName);
    }

    private boolean copyRepo(Context context, String repoName) {
        if (context == null || repoName == null) {
            return false;
        }
        try {
            copy(context.getAssets(), repoName, new File(context.getFilesDir(), repoName));
            return true;
        } catch (IOException e) {
            JkysLog.e("SailerUpdate", "copy " + repoName + ": " + e);
            return false;
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}

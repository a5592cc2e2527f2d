package com.welletix.sailerxwalkview.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;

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
        Context context = BaseCommonUtil.context;
        if (context != null && repoName != null) {
            try {
                copy(context.getAssets(), repoName, new File(context.getFilesDir(), repoName));
            } catch (IOException e) {
                JkysLog.e("SailerUpdate", "copy " + repoName + ": " + e);
            }
        }
        RepoUtils.getInstance().resetUpdateFlag(repoName);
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

/*
 * Routes each repo name to its own set of update state: "internet-drugstore" and "community" have
 * dedicated flags, stored-version keys and current-version fields on SailerActionHandler, and any
 * other name uses the default set. A single instance is shared through a lazily loaded holder
 * class. On a failed update, the code picks between copying bundled assets and clearing the
 * updating flag.
 */
package com.welletix.sailerxwalkview.util;

import android.content.Context;

import com.welletix.jkysbase.SpUtil;
import com.welletix.sailerxwalkview.action.SailerActionHandler;

public class RepoUtils {

    /**
     * The JVM initializes this holder only on the first getInstance call, and only once even under
     * concurrent calls.
     */
    private static class SingletonHolder {
        private static final RepoUtils INSTANCE = new RepoUtils();
    }

    private RepoUtils() {

    }

    public static RepoUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * The literal is on the left of equals, so a null repoName causes no exception and falls
     * through to the default flag.
     */
    public void resetUpdateFlag(String repoName) {
        if ("internet-drugstore".equals(repoName)) {
            SailerActionHandler.internet_Drug_store_isUpdating = false;
        } else if ("community".equals(repoName)) {
            SailerActionHandler.social_isUpDating = false;
        } else {
            SailerActionHandler.isUpDating = false;
        }

    }

    /**
     * A missing key yields 0, for example on a first run before any version has been saved.
     */
    public int getVersionFromSP(String repoName, Context context) {
        if ("internet-drugstore".equals(repoName)) {
            return SpUtil.getSP(context, "KEY_INTERNETDRUGSTORE_VERSION_CODE_ZERN", 0);
        } else if ("community".equals(repoName)) {
            return SpUtil.getSP(context, "KEY_SOCIAL_VERSION_CODE_Zern", 0);
        } else {
            return SpUtil.getSP(context, "Key_RepoVersionCode_Zern", 0);
        }
    }

    /**
     * For each repo, a current version of 0 leads to copying bundled assets. For example,
     * CURRENT_H5FILES_VERSION_SOCIAL == 0 with "community" copies assets, while any nonzero value
     * only clears social_isUpDating.
     */
    public void updateFail(String repoName) {
        if ("internet-drugstore".equals(repoName)) {
            if (SailerActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE == 0) {
                SailerUpdateHelper.getInstance().CopyAssetWithNotNet(repoName);
            } else {
                RepoUtils.getInstance().resetUpdateFlag(repoName);
            }
        } else if ("community".equals(repoName)) {
            if (SailerActionHandler.CURRENT_H5FILES_VERSION_SOCIAL == 0) {
                SailerUpdateHelper.getInstance().CopyAssetWithNotNet(repoName);
            } else {
                RepoUtils.getInstance().resetUpdateFlag(repoName);
            }
        } else {
            if (SailerActionHandler.CURRENT_H5FILES_VERSION == 0) {
                SailerUpdateHelper.getInstance().CopyAssetWithNotNet(repoName);
            } else {
                RepoUtils.getInstance().resetUpdateFlag(repoName);
            }

        }
    }
}

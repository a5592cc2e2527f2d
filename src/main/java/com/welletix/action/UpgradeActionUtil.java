package com.welletix.action;

import android.app.Activity;

import com.peldebex.mobile.upgrade.ZYUpgradeManager;

/** The upgrade action of the older chat screens: the newest program checks through ZYUpgradeManager. */
public class UpgradeActionUtil {

    public static void checkUpgrade(Activity activity, Object listener, int from) {
        ZYUpgradeManager.checkUpgrade(true);
    }
}

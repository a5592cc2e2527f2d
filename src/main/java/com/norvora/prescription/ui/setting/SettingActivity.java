/*
 * Settings screen: a static helper starts it from any Context. onCreate inflates the settings
 * layout into the base activity's content area and sets the title from string resources. It also
 * declares text views meant to show the app version, the H5 package version for the
 * "internet-drugstore" repo, and a build time.
 */
package com.norvora.prescription.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.sailerxwalkview.util.RepoUtils;
import com.norvora.prescription.R;

/**
 * 设置页面
 */
public class SettingActivity extends BaseSetMainContentViewActivity {

    private TextView tvVersionName;
    private TextView tvH5VersionCode;
    private TextView tvBuildTime;

    /**
     * The caller's context must be able to start an activity; no flags are added, so it is
     * launched into the caller's task.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_setting);

        setTitle(getResources().getString(R.string.title_setting));
    }

    private void initData() {
        // The H5 version is read from shared preferences for the same repo key that the main
        // screen loads.
        int version = RepoUtils.getInstance().getVersionFromSP("internet-drugstore", context);
        tvVersionName.setText("1.8.7");
        tvH5VersionCode.setText(String.valueOf(version));
        tvBuildTime.setText("2021/06/22 18:03:42");
    }
}

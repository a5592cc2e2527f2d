// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): the Application
// that owns the router; null while the running application is not one.
package com.spinytech.macore;

import android.app.Application;

public abstract class MaApplication extends Application {
    private static MaApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static MaApplication getMaApplication() {
        return sInstance;
    }
}

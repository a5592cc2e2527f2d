// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): the service other
// processes bind to reach this process's router; everything runs in one process here.
package com.spinytech.macore.router;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LocalRouterConnectService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}

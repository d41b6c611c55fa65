/*
 * STAND-IN for the host app's service com.mellario.pay.services.SkyPayRemoteService, which lives in
 * the pay SDK that loads the plug-in: a shell that forwards onCreate/onStart/onBind/onDestroy to the
 * plug-in's SkyPayRemoteAPKService.
 */
package com.mellario.pay.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.pay.opplugin.v2029.services.SkyPayRemoteAPKService;

public class SkyPayRemoteService extends Service {
    private final SkyPayRemoteAPKService apkService = new SkyPayRemoteAPKService();

    @Override
    public void onCreate() {
        super.onCreate();
        apkService.onCreate(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        apkService.onStart(this, intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return apkService.onBind(intent);
    }

    @Override
    public void onDestroy() {
        apkService.onDestroy();
        super.onDestroy();
    }
}

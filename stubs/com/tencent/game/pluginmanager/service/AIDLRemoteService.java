// Stand-in for the game plugin manager (com.tencent.game.pluginmanager.service.AIDLRemoteService): the service the
// app binds to while the game's floating view shows; it offers a plain binder.
package com.tencent.game.pluginmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AIDLRemoteService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

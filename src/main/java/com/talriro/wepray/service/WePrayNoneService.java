package com.talriro.wepray.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Empty helper service. Its only use is the binder: WePrayForegroundService starts it in the
 * foreground with the same notification id and stops it again, which removes the visible
 * foreground notification.
 */
public class WePrayNoneService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public WePrayNoneService getService() {
            return WePrayNoneService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

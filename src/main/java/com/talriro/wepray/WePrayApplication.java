package com.talriro.wepray;

import android.app.Application;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.data.WePraySharedPreference;

/**
 * Runs before any activity. The activities read strings in their field initialisers, before
 * onCreate, so the static helpers get the application context here.
 */
public class WePrayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ViewCreateHelper.init(this);
        WePraySharedPreference.init(this);
    }
}

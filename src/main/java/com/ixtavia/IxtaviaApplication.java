package com.ixtavia;

import android.app.Application;

import com.ixtavia.Helper.Prefs;

/**
 * The application class named in the manifest. It opens Prefs before any activity, service or
 * push handler runs.
 */
public class IxtaviaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}

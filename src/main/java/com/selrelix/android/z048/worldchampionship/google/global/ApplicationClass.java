/*
 * Reads the stored GCM registration id from the package's private preferences when the process
 * starts, and registers with GCM only when none is stored. GCMIntentService writes that id under
 * the same key once registration succeeds, so later starts skip this step. If GCMRegistrar already
 * holds an id that the preferences lack, the id is only logged and nothing is registered.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class ApplicationClass extends Application {

    int heartCount = 0;
    int heartMax = 0;
    String fbFriendsList = null;
    String labelValue;
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences( "com.selrelix.android.z048.worldchampionship.google.global", MODE_PRIVATE);
        String regId       = prefs.getString("PREFS_GCM_REGID",        "");

        if ("".equals( regId ))
            registGCM();
    }

    private void registGCM() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
       final String regId = GCMRegistrar.getRegistrationId(this);

       if ("".equals(regId)) {
           GCMRegistrar.register( this, GCMIntentService.SEND_ID );
       } else {
            Log.d( "==============", regId ); 
       }
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);
    }
}

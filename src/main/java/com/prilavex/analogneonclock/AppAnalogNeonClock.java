/*
 * Application subclass that, when the process starts, registers crash reporting with Fabric and
 * push notifications with OneSignal. It keeps itself in a static field for app-wide access and
 * builds typefaces from asset paths held in string resources.
 */
package com.prilavex.analogneonclock;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.graphics.Typeface;

import com.onesignal.OneSignal;
import com.prilavex.analogneonclock.helper.AppPrefs;

public class AppAnalogNeonClock extends Application {
    private static AppAnalogNeonClock instance;
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // Stays null until onCreate runs, so getInstance() returns null for any caller before that
        // point.
        instance=this;
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
    }

    public static synchronized AppAnalogNeonClock getInstance(){
        return instance;
    }

    public static synchronized AppPrefs getPreferences(){
        return AppPrefs.getInstance();
    }
    /**
     * Loads a new Typeface from assets on every call and caches nothing; codes 0 to 4 each pick a
     * font path from a string resource, and any other code gives the system sans-serif.
     */
    public Typeface getTypeface(int type){
        switch (type){
            case 0:return Typeface.createFromAsset(getAssets(),getResources().getString(R.string.english_MyriadPro_Regular));
            case 1:return Typeface.createFromAsset(getAssets(),getResources().getString(R.string.tfLoveLetters));
            case 2:return Typeface.createFromAsset(getAssets(),getResources().getString(R.string.tfDigitaldreamSkew));
            case 3:return Typeface.createFromAsset(getAssets(),getResources().getString(R.string.tfMonumentA));
            case 4:return Typeface.createFromAsset(getAssets(),getResources().getString(R.string.tfLittleLordFontleroy));
            default:return Typeface.SANS_SERIF;
        }
    }
}

/*
 * Application entry that runs once per process. It reads the locale string resource into
 * CURRENT_LANGUAGE_CODE, keeps the application context in AppContext, and creates the shared ad
 * manager before any activity can use it.
 */
package com.quadator;

import android.app.Application;
import android.content.Context;

import com.quadator.endlesstales.R;

public class AppShell extends Application {
    public static String CURRENT_LANGUAGE_CODE = "default";
    public static final String AD_MOB_COMPANY = "YODO"; //YODO or GOOGLE
    public static final int INTENT_GOOGLE_LEADERBOARD = 1002;
    public static final int INTENT_GOOGLE_SIGNIN = 1001;
    public static AdsManagerInterface AdManager;
    public static Context AppContext;
    @Override
    public void onCreate() {
        super.onCreate();
        CURRENT_LANGUAGE_CODE = getResources().getString(R.string.locale);
        AppContext = getApplicationContext();
        AdManager = new YodoAdsManager(getApplicationContext());
        // The privacy dialog config is set right after the manager is built, so it is in place
        // before any ad is shown.
        AdManager.requestLgpdAgreement();
    }
}

/*
 * Runs at application start. It stores itself in a static field so code without a Context can
 * reach the Application. It creates one shared full-screen ad that starts loading at once and
 * reloads after each close, so showFullAdGoogle finds a fresh ad after every display. It also
 * holds the static AdData list that BackActivity reads to fill its exit grid.
 */
package com.beldelor.birthdaygif;

import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * The application: keeps itself for getInstance() and one full-screen ad, loaded at start and
 * loaded again each time it is closed.
 */
public class Global extends Application {

    private static Global instance;
    static InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line runs, and SplashActivity's PLAYURL reads it
        // when that class loads.
        instance = this;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close gives the next showFullAdGoogle call a new ad instead of the
                // one already shown.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static Global getInstance() {
        return instance;
    }

    public static void showFullAdGoogle() {
        // If no ad has finished loading, the call does nothing and nothing is queued.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * One app of the exit screen's list: icon, name and store package.
     */
    public static class AdData {

        /**
         * Static, so one list is shared by the whole process; BackActivity checks its size and
         * binds its grid from it.
         */
        public static ArrayList<AdData> arrAdDataExit1 = new ArrayList<AdData>();

        private String app_icon;
        private String app_name;
        private String package_name;

        public AdData(String app_icon, String app_name, String package_name) {
            this.app_icon = app_icon;
            this.app_name = app_name;
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }
    }
}

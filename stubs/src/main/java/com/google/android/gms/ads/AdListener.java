// Stand-in for Google Mobile Ads' AdListener (no ad service here): InterstitialAd reports to it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

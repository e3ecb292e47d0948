// Stand-in for Google's interstitial ad (the app only declares a field of it).
package com.google.android.gms.ads;

public class InterstitialAd {
}

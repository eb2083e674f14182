/*
 * Stand-in for the Google Mobile Ads service, which is served nowhere here: no network, no real ads.
 */
package com.google.android.gms.ads;

/** The older interstitial class, named only as a field type. */
public class InterstitialAd {
}

// Stand-in for Google Mobile Ads' AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter),
// an ad service that cannot be had here. Only its class is used, as the key of a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

// Stand-in for AdMob's mediation adapter, which is not served by any registry reached here. The
// activity only names its class when it hands network extras to an ad request.
package com.google.ads.mediation.admob;

/**
 * Empty, unlike AdMob's adapter.
 */
public class AdMobAdapter
{
}

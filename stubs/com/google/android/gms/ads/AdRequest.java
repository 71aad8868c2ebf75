// Stand-in for AdMob's ad request, which is not served by any registry reached here. The builder
// takes what the activity gives it; nothing is sent.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest
{
    public static class Builder
    {
        public Builder addTestDevice(String deviceId) { return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { return this; }
        public Builder tagForChildDirectedTreatment(boolean tag) { return this; }
        /**
         * Drops every setting given, unlike AdMob's builder, whose request keeps them.
         */
        public AdRequest build() { return new AdRequest(); }
    }
}

// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members
// that the app calls. It serves no ad: it keeps the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdLoader {
    public AdRequest lastRequest;

    private AdLoader() {
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public static final class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}

/*
 * Fetches the next ad through the held AdLoader whenever the ad it listens to is closed, building
 * a new test-device request each time.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public final class TestDeviceAdLoader extends AdListener {
    public final AdLoader loader;

    public TestDeviceAdLoader(AdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void onAdClosed() {
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        this.loader.loadAd(builder.build());
    }
}

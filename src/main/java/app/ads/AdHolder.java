package app.ads;

import com.google.android.gms.ads.AdView;

import i.b.b.a.a.k_2;

public final class AdHolder {
    public static boolean adShown = false;
    public static AdView adView = null;
    public static k_2 adLoader = null;
}

/*
 * Keeps ad state in mutable static fields that any code in the process shares.
 */
package app.ads;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdLoader;

public final class AdHolder {
    public static boolean adShown = false;
    public static AdView adView = null;
    public static AdLoader adLoader = null;
}

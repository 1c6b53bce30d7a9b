/*
 * Stand-in for Google Mobile Ads: the banner size the app asks for, as a height.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    /** Height in dp, which the stand-in banner takes. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}

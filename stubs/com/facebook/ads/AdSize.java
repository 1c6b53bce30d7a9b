/*
 * Stand-in for Facebook Audience Network: the banner size the app asks for, as a height.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** Height in dp, which the stand-in banner takes. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}

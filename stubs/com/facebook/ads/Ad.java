/*
 * Stand-in for Facebook Audience Network (its SDK needs play-services-basement, not served here):
 * what a callback names as the ad that it reports on.
 */
package com.facebook.ads;

public interface Ad {
}

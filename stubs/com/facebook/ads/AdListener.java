/* Stand-in for Facebook Audience Network's AdListener (ads, not on the registries). */
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);
}

/* Stand-in for Facebook Audience Network's Ad (ads, not on the registries). */
package com.facebook.ads;

public interface Ad {
}

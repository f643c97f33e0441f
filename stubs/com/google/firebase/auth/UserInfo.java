/* Stand-in for Firebase's UserInfo (sign-in, not on the registries). */
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}

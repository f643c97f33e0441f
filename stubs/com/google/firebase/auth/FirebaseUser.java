/* Stand-in for Firebase's FirebaseUser (sign-in, not on the registries): a user signed in with Google. */
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;

    public FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getProviders() {
        return Collections.singletonList("google");
    }

    public String getProviderId() {
        return "google.com";
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }
}

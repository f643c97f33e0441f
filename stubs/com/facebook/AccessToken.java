/* Stand-in for Facebook Login's AccessToken (sign-in, not on the registries): nobody is signed in with Facebook here. */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}

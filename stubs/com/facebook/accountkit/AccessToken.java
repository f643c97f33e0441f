/* Stand-in for Facebook Account Kit's AccessToken (sign-in, not on the registries). */
package com.facebook.accountkit;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

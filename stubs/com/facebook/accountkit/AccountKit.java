/* Stand-in for Facebook Account Kit (sign-in, not on the registries): this install's access token. */
package com.facebook.accountkit;

import java.util.UUID;

public class AccountKit {
    private static final AccessToken TOKEN = new AccessToken(UUID.randomUUID().toString());

    public static AccessToken getCurrentAccessToken() {
        return TOKEN;
    }
}

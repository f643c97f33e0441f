/* Stand-in for Firebase (sign-in, not on the registries): hands out the signed-in user's ID token. */
package com.google.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return new Task<>(new GetTokenResult(FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }
}

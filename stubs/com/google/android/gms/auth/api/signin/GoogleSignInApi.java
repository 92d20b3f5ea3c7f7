// Stand-in for Google Play services' GoogleSignInApi (not served). There is no Google account
// service: the sign-in intent asks an account chooser (ACTION_SIGN_IN), which answers with the
// chosen account in the EXTRA_* extras of its result. Reading that answer issues the account's id
// token, which the Firebase Auth stand-in then accepts.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.IssuedTokens;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** The chosen account, or a failed result when the chooser gave none. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null)
            return new GoogleSignInResult(Status.RESULT_CANCELED, null);
        String idToken = "google:" + id;
        IssuedTokens.issue(GoogleAuthProvider.PROVIDER_ID, idToken, id, data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_PHOTO_URL));
        return new GoogleSignInResult(Status.RESULT_SUCCESS, new GoogleSignInAccount(id, idToken));
    }
}

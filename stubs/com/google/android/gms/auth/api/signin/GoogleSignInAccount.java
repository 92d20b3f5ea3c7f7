// Stand-in for Google Play services' GoogleSignInAccount (not served): the chosen account's id and
// the id token issued for it (its profile is kept with the token, see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}

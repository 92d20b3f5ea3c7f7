// Stand-in for Firebase Auth's AuthCredential (not served): a provider's token, as made by
// GoogleAuthProvider or FacebookAuthProvider, for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public final class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}

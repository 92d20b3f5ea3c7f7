// No Firebase class: the record that the Google and Facebook sign-in stand-ins keep of the tokens
// they issued, each with the profile of its account. The Firebase Auth stand-in signs in only with
// a token found here for the same provider, and each account always gets the same uid.
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class IssuedTokens {
    private static final Map<String, FirebaseUser> USERS = new ConcurrentHashMap<>();

    private IssuedTokens() {
    }

    public static void issue(String provider, String token, String accountId, String name, String email, String photoUrl) {
        String uid = UUID.nameUUIDFromBytes((provider + ":" + accountId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        USERS.put(token, new FirebaseUser(provider, uid, name, email, photoUrl == null ? null : Uri.parse(photoUrl)));
    }

    /** The account the token was issued for by that provider, or null. */
    static FirebaseUser user(String provider, String token) {
        FirebaseUser user = token == null ? null : USERS.get(token);
        return user != null && user.provider.equals(provider) ? user : null;
    }
}

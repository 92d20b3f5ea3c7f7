// Stand-in for the Facebook SDK's LoginManager (not served). It names the Facebook login intent:
// LoginButton starts ACTION_LOGIN for REQUEST_CODE, and the answer carries the access token and the
// profile in the EXTRA_* extras, read by EasyLogin's FacebookNetwork, which also keeps the session.
package com.facebook.login;

public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** No session is kept here (FacebookNetwork drops its token on its own logout): nothing to end. */
    public void logOut() {
    }
}

// Stand-in for EasyLogin's SocialNetwork (not served): one network's login session.
package com.maksim88.easylogin.networks;

import android.content.Intent;

import com.maksim88.easylogin.AccessToken;

public abstract class SocialNetwork {

    public enum Network {
        FACEBOOK
    }

    public abstract Network getNetwork();

    /** One-letter form of getNetwork(). */
    public Network c() {
        return getNetwork();
    }

    /** The token of the current login, or null when logged out. */
    public abstract AccessToken getAccessToken();

    /** One-letter form of getAccessToken(). */
    public AccessToken b() {
        return getAccessToken();
    }

    public abstract void logout();

    /** One-letter form of logout(). */
    public void a() {
        logout();
    }

    /** Takes the answer of a login this network started; ignores other results. */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}

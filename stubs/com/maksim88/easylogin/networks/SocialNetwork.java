// Stand-in for EasyLogin's SocialNetwork (not served): one network's login session.
package com.maksim88.easylogin.networks;

import android.content.Intent;

import com.maksim88.easylogin.AccessToken;

public abstract class SocialNetwork {

    public enum Network {
        FACEBOOK
    }

    public abstract Network getNetwork();

    /** The token of the current login, or null when logged out. */
    public abstract AccessToken getAccessToken();

    public abstract void logout();

    /** Takes the answer of a login this network started; ignores other results. */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}

// Stand-in for EasyLogin's FacebookNetwork (not served). The LoginButton starts the Facebook login;
// its answer (LoginManager's request code, EXTRA_* extras) comes here through EasyLogin's
// onActivityResult. A token and user id in it are issued for the Firebase Auth stand-in with the
// profile, kept as the session's AccessToken, and the listener told of success; else of the error.
package com.maksim88.easylogin.networks;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.IssuedTokens;
import com.maksim88.easylogin.AccessToken;
import com.maksim88.easylogin.listener.OnLoginCompleteListener;

import java.util.List;

public class FacebookNetwork extends SocialNetwork {
    private OnLoginCompleteListener listener;
    private AccessToken accessToken;

    /** The login answer always carries the profile and email, so the permissions ask for nothing. */
    public FacebookNetwork(Activity activity, List<String> permissions) {
    }

    /** Sends the end of the logins that button starts to the listener. */
    public void requestLogin(LoginButton button, OnLoginCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public Network getNetwork() {
        return Network.FACEBOOK;
    }

    @Override
    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public void logout() {
        accessToken = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE)
            return;
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || token == null || userId == null) {
            listener.onError(Network.FACEBOOK, "Facebook login was cancelled or failed");
            return;
        }
        IssuedTokens.issue(FacebookAuthProvider.PROVIDER_ID, token, userId, data.getStringExtra(LoginManager.EXTRA_NAME),
                data.getStringExtra(LoginManager.EXTRA_EMAIL), data.getStringExtra(LoginManager.EXTRA_PHOTO_URL));
        accessToken = new AccessToken(token, userId);
        listener.onLoginSuccess(Network.FACEBOOK);
    }
}

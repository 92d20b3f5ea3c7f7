// Stand-in for EasyLogin's OnLoginCompleteListener (not served): told how a network's login ended.
package com.maksim88.easylogin.listener;

import com.maksim88.easylogin.networks.SocialNetwork;

public interface OnLoginCompleteListener {
    void onLoginSuccess(SocialNetwork.Network network);

    void onError(SocialNetwork.Network network, String message);
}

// Stand-in for EasyLogin (not served): the process-wide set of social networks, one for each
// SocialNetwork.Network, and the forwarding of activity results to them so they finish their login.
package com.maksim88.easylogin;

import android.content.Intent;

import com.maksim88.easylogin.networks.SocialNetwork;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class EasyLogin {
    private static EasyLogin instance;
    private final Map<SocialNetwork.Network, SocialNetwork> networks = new EnumMap<>(SocialNetwork.Network.class);

    private EasyLogin() {
    }

    public static synchronized EasyLogin initialize() {
        if (instance == null)
            instance = new EasyLogin();
        return instance;
    }

    /** The instance initialize() made, or null before it. */
    public static synchronized EasyLogin getInstance() {
        return instance;
    }

    /** Adds the network, in place of one already added for the same Network. */
    public void addSocialNetwork(SocialNetwork network) {
        networks.put(network.getNetwork(), network);
    }

    public SocialNetwork getSocialNetwork(SocialNetwork.Network network) {
        return networks.get(network);
    }

    /** A copy of the added networks, so a caller may add while it walks them. */
    public List<SocialNetwork> getInitializedSocialNetworks() {
        return new ArrayList<>(networks.values());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SocialNetwork network : getInitializedSocialNetworks())
            network.onActivityResult(requestCode, resultCode, data);
    }
}

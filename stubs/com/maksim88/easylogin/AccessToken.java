// Stand-in for EasyLogin's AccessToken (not served): the token and user id a network's login gave.
package com.maksim88.easylogin;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

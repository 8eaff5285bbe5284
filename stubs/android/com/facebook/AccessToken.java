/*
 * Stand-in for Facebook's Android SDK (a sign-in service that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.facebook;

/**
 * A signed-in profile. The current one is kept until a revoke or LoginManager.logOut.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    final String id;
    final String nome;
    final String email;

    public AccessToken(String id, String nome, String email) {
        this.id = id;
        this.nome = nome;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}

/*
 * Stand-in for Facebook's Android SDK (a sign-in service that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

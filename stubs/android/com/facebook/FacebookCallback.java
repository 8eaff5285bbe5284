/*
 * Stand-in for Facebook's Android SDK (a sign-in service that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

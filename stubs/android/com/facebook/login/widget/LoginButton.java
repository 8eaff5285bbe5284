/*
 * Stand-in for Facebook's Android SDK (a sign-in service that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Tapped, it signs in the profile that the settings facebook.id, facebook.nome and facebook.email
 * name, makes it the current token and calls onSuccess; with no facebook.id set it calls onCancel.
 * With no facebook.email the profile gives no e-mail, as when the person declines that permission.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                entrar();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void entrar() {
        if (callback == null) {
            return;
        }
        String id = System.getProperty("facebook.id", "");
        if (id.isEmpty()) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(id, System.getProperty("facebook.nome", ""), System.getProperty("facebook.email", ""));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}

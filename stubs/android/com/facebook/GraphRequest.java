/*
 * Stand-in for Facebook's Android SDK (a sign-in service that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers, on the main thread, the two requests the app makes: "/me" (the token's profile, with
 * the fields asked for; no e-mail when the profile gives none) and a DELETE of
 * "/me/permissions/" (a revoke: the token is no longer current).
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(new GraphResponse(executar()));
            }
        });
    }

    private JSONObject executar() {
        JSONObject resposta = new JSONObject();
        try {
            if (httpMethod == HttpMethod.DELETE && graphPath.startsWith("/me/permissions")) {
                if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()) {
                    AccessToken.setCurrentAccessToken(null);
                }
                resposta.put("success", accessToken != null);
            } else if (accessToken != null && graphPath.replace("/", "").equals("me")) {
                String fields = parameters.getString("fields", "id,name");
                for (String campo : fields.split(",")) {
                    if (campo.equals("id")) resposta.put("id", accessToken.id);
                    if (campo.equals("name")) resposta.put("name", accessToken.nome);
                    if (campo.equals("email") && !accessToken.email.isEmpty()) resposta.put("email", accessToken.email);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return resposta;
    }
}

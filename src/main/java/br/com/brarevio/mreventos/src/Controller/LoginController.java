/*
 * Signs a user in for the selected event, either with an email (or user name) and password typed
 * into the form or, when the event is not private, through Facebook. onCreate loads the stored
 * user through UsuarioService, fetches and saves a Firebase push token when none is stored, and
 * adapts the form to the event's privado flag. Both sign-in paths fill the shared usuarioModel and
 * then call makeRequest, which sends every field as a path segment of one GET request. On a
 * successful reply the user record is updated locally and MenuController is opened.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends Activity {
    ImageView imgEntrar, imgLoader;
    EditText txtEmail, txtSenha;
    TextView txtOU, txtVoltar;
    RelativeLayout relativeLoader;
    LoginButton loginButton;

    /**
     * Created only in the non-private branch of onCreate; onActivityResult passes Facebook's login
     * result through it so the registered FacebookCallback runs.
     */
    CallbackManager callbackManager;
    Context context;
    /**
     * Dialog layout inflated once and reused by every application.showMessage call on this screen.
     */
    View viewAlert;

    Application application;

    UsuarioService usuarioService;
    /**
     * The one user record for this screen, loaded in onCreate; both login paths overwrite its
     * fields before makeRequest reads them, so it must be filled first.
     */
    UsuarioModel usuarioModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;

        Typeface fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        Typeface fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        application = new Application(fontEscrita, fontNumeros);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewAlert = inflater.inflate(R.layout.layout_dialog, null);

        usuarioService = new UsuarioService(this);
        usuarioModel   = usuarioService.findUsuario();

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);

        imgEntrar = (ImageView) findViewById(R.id.imgEntrar);
        imgLoader = (ImageView) findViewById(R.id.imgLoader);

        loginButton = (LoginButton) findViewById(R.id.login_button);

        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtSenha = (EditText) findViewById(R.id.txtSenha);
        txtOU    = (TextView) findViewById(R.id.txtOU);
        txtVoltar    = (TextView) findViewById(R.id.txtVoltar);

        txtOU.setTypeface(fontNumeros);
        txtVoltar.setTypeface(fontEscrita);

        txtVoltar.setOnClickListener(onClickVoltar());

        // An empty stored token is replaced by the Firebase one and persisted, so the token
        // segment of the login URL carries a value.
        if(usuarioModel.token.equalsIgnoreCase("")){
            usuarioModel.token = FirebaseInstanceId.getInstance().getToken();
            usuarioService.inserirToken(usuarioModel.token);
        }

        // For a private event ("on") the Facebook button is hidden and the first field takes a
        // user name; onClickEnviar skips the email format check in that case.
        if (MarinaRuschel.getInstance().evento_selected.privado.equalsIgnoreCase("on")) {
            loginButton.setVisibility(View.GONE);
            txtOU.setText("Esse evento é privado.");
            txtEmail.setHint("Usuário");
        } else {
            // Requests the email permission because the Graph callback below reads the "email"
            // field.
            loginButton.setReadPermissions("public_profile", "email");
            callbackManager = CallbackManager.Factory.create();
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // After Facebook accepts the login, a Graph "me" request fetches the profile
                    // asynchronously; its callback copies id, email and name into usuarioModel and
                    // starts the server login.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    try {
                                        String id_facebook = object.getString("id");
                                        String email = object.getString("email");
                                        String nome = object.getString("name");

                                        usuarioModel.id_facebook = id_facebook;
                                        usuarioModel.email = email;
                                        usuarioModel.nome = nome;
                                        // Facebook login has no password, so the literal text
                                        // "null" fills that URL segment, as makeRequest does for
                                        // other absent values.
                                        usuarioModel.senha = "null";

                                        makeRequest();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        application.showMessage(context, viewAlert, "Não conseguimos entrar com o Facebook, tente novamente");
                                    }
                                }
                            });

                    // Limits the Graph reply to exactly the three fields read in the callback.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Log.e("facebook - onCancel", "cancelled");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.e("facebook - onError", exception.getMessage());
                }
            });
        }

        imgEntrar.setOnClickListener(onClickEnviar());
    }

    /**
     * Runs the Voltar navigation, which opens the previous screen and finishes this one, before
     * the default back handling.
     */
    public void onBackPressed(){
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    /**
     * Private events go back to EventosController and all others to MenuController; both branches
     * finish this activity.
     */
    protected View.OnClickListener onClickVoltar(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (MarinaRuschel.getInstance().evento_selected.privado.equalsIgnoreCase("on")) {
                    application.loadController(context, EventosController.class);
                    finish();
                }else{
                    application.loadController(context, MenuController.class);
                    finish();
                }
            }
        };
    }

    protected View.OnClickListener onClickEnviar(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View view){
                String email = txtEmail.getText().toString();
                String senha = txtSenha.getText().toString();

                // Checks stop at the first failure: empty email, then (public events only) email
                // format, then empty password. The failing field spins and gets a highlight
                // background, and nothing is sent. Example: a private event with "joao" and a
                // non-empty password reaches makeRequest.
                if(txtEmail.getText().toString().trim().equalsIgnoreCase("")){
                    txtEmail.animate().rotationX(360).setDuration(500);
                    txtEmail.setBackgroundColor(Color.parseColor("#FFF9E992"));
                }else{
                    if(MarinaRuschel.getInstance().evento_selected.privado.equalsIgnoreCase("off") && !application.isEmailValid(email)){
                        txtEmail.animate().rotationX(360).setDuration(500);
                        txtEmail.setBackgroundColor(Color.parseColor("#FFF9E992"));
                    }else{
                        if(txtSenha.getText().toString().trim().equalsIgnoreCase("")){
                            txtSenha.animate().rotationX(360).setDuration(500);
                            txtSenha.setBackgroundColor(Color.parseColor("#FFF9E992"));
                        }else{
                            // Clears values left by a Facebook attempt; "0" and "" are the markers
                            // makeRequest turns into "null" in the URL.
                            usuarioModel.id = "";
                            usuarioModel.id_facebook = "0";
                            usuarioModel.nome   = "";
                            usuarioModel.email  = email;
                            usuarioModel.senha  = senha;
                            makeRequest();
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the login URL from usuarioModel and the selected event, blocks the screen with the
     * loader and sends a GET through Volley. The reply's "message" decides between an error dialog
     * and saving the user before moving on to the menu.
     */
    public void makeRequest() {
        // Example: a form login has id_facebook "0" and nome "", so both segments become the text
        // "null".
        String id_facebook = usuarioModel.id_facebook.equalsIgnoreCase("0") ? "null" : usuarioModel.id_facebook;
        String nome        = usuarioModel.nome.equalsIgnoreCase("") ? "null" : usuarioModel.nome;
        String email       = usuarioModel.email;
        String senha       = usuarioModel.senha;

        // Encodes values the user or Facebook supplied so spaces or slashes do not break the path;
        // "Ana Maria" becomes "Ana+Maria".
        try {
            nome  = URLEncoder.encode(nome, "utf-8");
            email = URLEncoder.encode(email, "utf-8");
            senha = URLEncoder.encode(senha, "utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        // Path layout: login-usuario-facebook/{facebookId}/{email}/{senha}/{nome}/{token}/and/
        // followed by the event id (private) or "null", then "/false".
        String url = application.url + "login-usuario-facebook/" + id_facebook + "/" + email + "/" + senha + "/" + nome + "/" + usuarioModel.token + "/and/";

        if(MarinaRuschel.getInstance().evento_selected.privado.equalsIgnoreCase("on")) {
            url += MarinaRuschel.getInstance().evento_selected.id + "/false";
        }else{
            url += "null/false";
        }

        // The loader stays up until one of the two listeners below hides it.
        application.bloquearTela(relativeLoader, imgLoader, true);

        // A new queue is created for each call and stopped in both listeners once the reply or
        // error arrives.
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);

                Log.e("a", "Response is: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Both server error codes show the same text, so the user is not told which
                    // check failed.
                    if(jsonObject.getString("message").equalsIgnoreCase("__ERROR_INVALID_PASSWORD__")){
                        application.showMessage(context, viewAlert, "Usuário ou senha incorreto.");
                    }else if(jsonObject.getString("message").equalsIgnoreCase("__ERROR_PRIVATE_EVENT_USER__")){
                        application.showMessage(context, viewAlert, "Usuário ou senha incorreto.");
                    }else {
                        // Any other message is treated as success; a missing "result", "id" or
                        // "nome" key jumps to the catch and shows the connection error.
                        jsonObject = jsonObject.getJSONObject("result");

                        usuarioModel.id       = jsonObject.getString("id");
                        usuarioModel.id_evento = MarinaRuschel.getInstance().evento_selected.id;
                        usuarioModel.nome     = jsonObject.getString("nome");

                        // For private events the server's email replaces the typed user name, the
                        // type is "2", and any Facebook permissions are revoked and the session
                        // logged out; public events get type "1".
                        if (MarinaRuschel.getInstance().evento_selected.privado.equalsIgnoreCase("on")) {
                            usuarioModel.email = jsonObject.getString("email");
                            usuarioModel.tipo_usuario = "2";
                            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    LoginManager.getInstance().logOut();
                                }
                            }).executeAsync();
                        }else{
                            usuarioModel.tipo_usuario = "1";
                        }

                        // The record is saved before MenuController opens, so the next screen
                        // reads the updated user.
                        usuarioService.atualizarUsuario(usuarioModel);

                        application.loadController(context, MenuController.class);

                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors stop the queue, hide the loader and show a generic retry
                // message.
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Forwards results to callbackManager so a Facebook login started by loginButton reaches its
     * callback.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

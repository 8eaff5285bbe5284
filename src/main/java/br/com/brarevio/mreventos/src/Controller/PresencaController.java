/*
 * Shows the user's presence screen for the event held in the MarinaRuschel singleton's
 * evento_selected: days left, event time, the user's name, the event photo and a confirm-presence
 * button. On create, the user stored through UsuarioService fills the fields, and makeRequest
 * sends a login GET whose result.lista_confirmacao tells whether this event is already confirmed.
 * Only when it is not does the button get the onClickConfirmar listener, whose dialog calls
 * confirmarPresenca to send the confirmation GET. Both requests call bloquearTela with true before
 * sending and with false in each callback. The back button and Voltar both open MenuController and
 * finish this activity.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresencaController extends Activity{
    Context context;
    Application application;

    //-------------------------- Layout Vars --------------------------//
    View viewAlert;
    /**
     * Both fonts are loaded in onCreate before variaveis runs, because variaveis passes them to
     * the Application constructor and applies them to the views; loading them later would hand
     * null fonts to both.
     */
    Typeface fontEscrita;
    Typeface fontNumeros;
    /**
     * Set by usuarioService.findUsuario in variaveis. onCreate, makeRequest and confirmarPresenca
     * read its fields directly, so it must be non-null by the time onCreate sets the name.
     */
    UsuarioModel usuarioModel = null;
    UsuarioService usuarioService = null;

    /**
     * The loader pair is passed to bloquearTela with true before each request and with false in
     * each success and error callback.
     */
    RelativeLayout relativeLoader;
    ImageView imgLoader;
    ImageView background;
    ImageView imgUsuario;
    TextView txtDescTela;
    TextView txtNomeUsuario;
    TextView txtFaltamDias;
    TextView txtInfoHorario;
    TextView txtInfoConfimPresenca;
    TextView txtConfimPresenca;
    TextView txtVoltar;

    /**
     * Order matters: fonts first, then variaveis to bind views and load the user, then the text
     * fields, and makeRequest last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presenca);

        fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        variaveis();
        try {
            // lastDays counts the days to the event's data_hora. A negative count is written and
            // then replaced by "x": for -2, the text is first "-2" and then "x". A ParseException
            // leaves txtFaltamDias with its layout text.
            long diasRestantes = application.lastDays(MarinaRuschel.getInstance().evento_selected.data_hora);
            txtFaltamDias.setText(String.valueOf(diasRestantes));
            if(diasRestantes<0){
                txtFaltamDias.setText("x");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        txtInfoHorario.setText(application.dataToString(MarinaRuschel.getInstance().evento_selected.data_hora));

        txtNomeUsuario.setText(usuarioModel.nome);
        // Draws the selected event's foto, not a user picture, into imgUsuario, with "circle"
        // passed on to DownloadImageTask.
        application.new DownloadImageTask(imgUsuario, "circle").execute(MarinaRuschel.getInstance().evento_selected.foto);

        // Runs after the fields are filled, because its response decides whether txtConfimPresenca
        // gets a click listener at all.
        makeRequest();
    }
    public void variaveis(){
        context = this;
        application = new Application(fontEscrita, fontNumeros);
        // Inflated once and reused by every showMessage call in this activity for error messages.
        // The confirm dialog inflates its own copy instead.
        viewAlert = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null);
        usuarioService = new UsuarioService(this);
        usuarioModel = usuarioService.findUsuario();

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);
        imgLoader = (ImageView) findViewById(R.id.imgLoader);
        background = (ImageView) findViewById(R.id.background);
        imgUsuario = (ImageView) findViewById(R.id.imgUsuario);

        txtDescTela = (TextView) findViewById(R.id.txtDescTela);
        txtNomeUsuario = (TextView) findViewById(R.id.txtNomeUsuario);
        txtFaltamDias = (TextView) findViewById(R.id.txtFaltamDias);
        txtInfoHorario = (TextView) findViewById(R.id.txtInfoHorario);
        txtInfoConfimPresenca = (TextView) findViewById(R.id.txtInfoConfimPresenca);
        txtConfimPresenca = (TextView) findViewById(R.id.txtConfimPresenca);
        txtVoltar = (TextView) findViewById(R.id.txtVoltar);

        txtDescTela.setTypeface(fontEscrita);
        txtFaltamDias.setTypeface(fontEscrita);
        txtNomeUsuario.setTypeface(fontEscrita);
        txtConfimPresenca.setTypeface(fontEscrita);
        txtInfoHorario.setTypeface(fontNumeros);
        txtInfoConfimPresenca.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);
        txtVoltar.setOnClickListener(onClickVoltar());
    }

    /**
     * Runs the Voltar listener, which opens MenuController and calls finish, and then the default
     * back handling.
     */
    public void onBackPressed() {
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    /**
     * Inflates a new dialog view on each click, so each dialog has its own Cancelar and Confirmar
     * views. Cancelar only dismisses the dialog; Confirmar dismisses it and then calls
     * confirmarPresenca.
     */
    protected View.OnClickListener onClickConfirmar(){
        return new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View viewAlert = layoutInflater.inflate(R.layout.layout_dialog, null);

                TextView txtAppName = (TextView) viewAlert.findViewById(R.id.txtAppName);
                TextView txtMensagemDialog = (TextView) viewAlert.findViewById(R.id.txtMensagemDialog);
                TextView txtCancelar = (TextView) viewAlert.findViewById(R.id.txtCancelar);
                TextView txtConfirmar = (TextView) viewAlert.findViewById(R.id.txtConfirmar);

                txtMensagemDialog.setText("Deseja realmente confirmar sua presença?");
                txtConfirmar.setText("Confirmar");

                txtAppName.setTypeface(fontEscrita);
                txtMensagemDialog.setTypeface(fontNumeros);
                txtCancelar.setTypeface(fontNumeros);
                txtConfirmar.setTypeface(fontNumeros);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(viewAlert);

                final AlertDialog dialog = alertDialogBuilder.create();
                // The animation style must be set on the window before show() for it to apply when
                // the dialog opens.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogCalendarAnimation;
                dialog.show();

                txtCancelar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                txtConfirmar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        confirmarPresenca();
                    }
                });
            }
        };
    }
    protected View.OnClickListener onClickVoltar(){
        return new View.OnClickListener() {
            public void onClick(View v) {
                application.loadController(context, MenuController.class);
                finish();
            }
        };
    }

    /**
     * Sends a GET to application.url + "confirmar-presenca/{event id}/{user id}": for event id 12
     * and user id 5 the path ends in confirmar-presenca/12/5. A body without a result object
     * throws JSONException, so the button stays unchanged and a retry message is shown.
     */
    public void confirmarPresenca(){
        String url = application.url + "confirmar-presenca/"+MarinaRuschel.getInstance().evento_selected.id+"/"+usuarioModel.id;

        application.bloquearTela(relativeLoader, imgLoader, true);

        Log.e("e", url);
        // Request a string response from the provided URL.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Each call creates its own RequestQueue, and both callbacks stop it once this single
        // request has finished.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                Log.e("a", "Response is: "+ response);
                try {
                    JSONObject res = new JSONObject(response);
                    // result is fetched only to require that it exists; none of its fields are
                    // read before the button is changed.
                    JSONObject result = res.getJSONObject("result");

                    txtInfoConfimPresenca.setVisibility(View.INVISIBLE);
                    // Unlike the confirmed branch in makeRequest, this branch also disables the
                    // button, so a second confirmation can't be sent from this screen.
                    txtConfimPresenca.setEnabled(false);
                    txtConfimPresenca.setAlpha(0.8f);
                    txtConfimPresenca.setText("Presença confirmada");

                    Log.e("a", "Response is: "+ response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    application.showMessage(context, viewAlert, "Não conseguimos confirmar sua presença, tente novamente");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Builds the login path from the stored user's fields, in a fixed segment order: id_facebook,
     * email, senha, name, token, "and", event id or "null", and "false".
     */
    public void makeRequest(){
        String id_facebook = usuarioModel.id_facebook;
        // An id_facebook of "0" is sent as the literal segment "null".
        if(id_facebook.equalsIgnoreCase("0")){
            id_facebook = "null";
        }

        String nome = usuarioModel.nome;
        // An empty name also becomes "null", so the segment is never empty and the path keeps its
        // segment count. The name is then URL-encoded, so "Ana Maria" becomes Ana+Maria. Email,
        // senha and token are inserted as they are.
        if(usuarioModel.nome.equalsIgnoreCase("")){
            nome = "null";
        }

        try {
            nome = URLEncoder.encode(nome, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // O login devolve a lista de eventos em que o usuário já confirmou presença
        String url = application.url + "login-usuario-facebook/"+id_facebook+"/"+usuarioModel.email+"/"+usuarioModel.senha+"/"+nome+"/"+usuarioModel.token+"/"+"and"+"/";
        // A private event (privado equal to "on", ignoring case) sends its id; any other event
        // sends "null". For a private event with id 12 the path ends in /and/12/false.
        if(MarinaRuschel.getInstance().evento_selected.privado.equalsIgnoreCase("on")){
            url = url + MarinaRuschel.getInstance().evento_selected.id + "/false";
        }else{
            url = url + "null" + "/false";
        }


        application.bloquearTela(relativeLoader, imgLoader, true);

        // Request a string response from the provided URL.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                Log.e("a", "Response is: "+ response);
                try {
                    JSONObject res = new JSONObject(response);
                    JSONObject result = res.getJSONObject("result");
                    // No list means no confirmation yet.
                    JSONArray lista_confirmacao = result.has("lista_confirmacao") ? result.getJSONArray("lista_confirmacao") : new JSONArray();

                    boolean verificador = false;

                    // Each list entry is read as an int and compared as a string with
                    // evento_selected.id, ignoring case, so [3, 12] with id "12" marks the event
                    // confirmed. The loop does not stop at a match; a repeated id just applies the
                    // same settings again.
                    for(int i=0; i<lista_confirmacao.length(); i++){
                        if(String.valueOf(lista_confirmacao.getInt(i)).equalsIgnoreCase(MarinaRuschel.getInstance().evento_selected.id)){
                            txtInfoConfimPresenca.setVisibility(View.INVISIBLE);
                            txtConfimPresenca.setAlpha(0.8f);
                            txtConfimPresenca.setText("Presença confirmada");
                            verificador = true;
                        }
                    }
                    // Only an unconfirmed event shows its data_hora_confirmar text and gets the
                    // confirm listener. A confirmed event leaves txtConfimPresenca with no
                    // listener, so tapping it does nothing.
                    if(!verificador){
                        txtInfoConfimPresenca.setText(application.dataToString(MarinaRuschel.getInstance().evento_selected.data_hora_confirmar));
                        txtConfimPresenca.setOnClickListener(onClickConfirmar());
                    }
                    Log.e("a", "Response is: "+ response);
                } catch (JSONException e) {
                    // A malformed body is only logged here. No message is shown, and the button
                    // stays without a listener.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                // A network or HTTP error shows the connection message and leaves the confirm
                // button without a listener.
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}

/*
 * Decides where the app starts and, when needed, lists the events to choose from. onCreate loads
 * fonts, binds views in variaveis and logs the Base64 SHA digest of each package signature. After
 * one second it checks the stored user: with an id_evento it opens ApresentacaoController;
 * otherwise hideLogo clears the logo and requests listar-eventos. makeRequest hands the JSON to
 * montaEventos, which builds one row per event. Tapping a row stores the event in the shared
 * singleton and in the user record, then opens the login or the menu screen depending on the
 * privado flag.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.src.Model.EventoModel;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.EventoService;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventosController extends Activity {

    Context context;
    Application application;

    Typeface fontEscrita;
    Typeface fontNumeros;

    LinearLayout linearEventos;

    ImageView imgLogo;

    RelativeLayout relativeLoader;
    ImageView imgLoader;

    TextView txtEventos;

    // Instancia todos os models necessarios
    UsuarioModel usuarioModel = null;

    // Todos os Services
    UsuarioService usuarioService = null;
    /**
     * Turns each JSON entry into an EventoModel inside montaEventos.
     */
    EventoService eventoService = null;

    // Alerta
    View viewAlert;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);

        // Loaded before variaveis, which passes them to the Application helper and to txtEventos.
        this.fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        this.fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        this.variaveis();

        try {
            // Reads this package's signing certificates and logs, for each one, the Base64 of its
            // SHA digest under the KeyHash tag. A missing package or algorithm is ignored and
            // startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "br.com.brarevio.mreventos",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // After one second the stored user picks the route. An empty id_evento means no event has
        // been chosen, so the list is shown; otherwise the presentation screen opens directly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(usuarioModel.id_evento.equalsIgnoreCase("")) {
                    hideLogo();
                } else {
                    goPresentation();
                }
            }
        }, 1000);
    }

    public void variaveis() {
        this.context = this;
        application = new Application(fontEscrita, fontNumeros);
        viewAlert = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null);

        eventoService = new EventoService();
        usuarioService = new UsuarioService(this);
        // The user record is read once here; taps in montaEventos change its id_evento and, for
        // public events, save it.
        usuarioModel = usuarioService.findUsuario();

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);
        imgLoader = (ImageView) findViewById(R.id.imgLoader);
        linearEventos = (LinearLayout) findViewById(R.id.linearEventos);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        txtEventos = (TextView) findViewById(R.id.txtEventos);
        txtEventos.setTypeface(fontEscrita);
    }

    private void goPresentation() {
        application.loadController(context, ApresentacaoController.class);
        EventosController.this.finish();
    }

    /**
     * Drops the logo's alpha to 0 with no animation time. After 500 ms it removes the logo from
     * layout and starts the events request.
     */
    private void hideLogo() {
        imgLogo.animate().alpha(0).setDuration(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imgLogo.setVisibility(View.GONE);
                makeRequest(application.url + "listar-eventos");
            }
        }, 500);
    }

    /**
     * Clears the list and adds one layout_eventos row per entry of "result", with 10-pixel top and
     * bottom margins. Name, description and formatted data_hora fill the texts, and a non-empty
     * foto is downloaded into the image in "circle" mode. A JSONException stops the build at that
     * entry.
     */
    void montaEventos(JSONObject jsonObjectAux) throws JSONException {
        linearEventos.removeAllViews();
        JSONArray result = jsonObjectAux.getJSONArray("result");
        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.getJSONObject(i);
            View view = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_eventos, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            view.setLayoutParams(params);

            final EventoModel eventoModel = eventoService.setEventoByObj(new EventoModel(), obj);

            ImageView imgEvento = (ImageView) view.findViewById(R.id.imgEvento);

            TextView txtNome = (TextView) view.findViewById(R.id.txtNome);
            TextView txtTipoFesta = (TextView) view.findViewById(R.id.txtTipoFesta);
            TextView txtData = (TextView) view.findViewById(R.id.txtData);

            txtNome.setText(eventoModel.nome);
            txtTipoFesta.setText(eventoModel.descricao);
            txtData.setText(application.dataToString(eventoModel.data_hora));
            txtNome.setTypeface(fontEscrita);
            txtTipoFesta.setTypeface(fontNumeros);
            txtData.setTypeface(fontNumeros);

            if(!eventoModel.foto.equalsIgnoreCase("")) {
                application.new DownloadImageTask(imgEvento, "circle").execute(eventoModel.foto);
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen event goes into the singleton's evento_selected, which
                    // CardapioController reads for its requests.
                    MarinaRuschel.getInstance().evento_selected = eventoModel;
                    usuarioModel.id_evento = eventoModel.id;
                    // A private event (privado "on") opens login without saving the user record. A
                    // public one saves the new id_evento through atualizarUsuario first, then
                    // opens the menu. Either way this screen finishes.
                    if(eventoModel.privado.equalsIgnoreCase("on")) {
                        application.loadController(context, LoginController.class);
                        EventosController.this.finish();
                    } else {
                        usuarioService.atualizarUsuario(usuarioModel);
                        application.loadController(context, MenuController.class);
                        EventosController.this.finish();
                    }
                }
            });

            linearEventos.addView(view);
        }
    }

    /**
     * Sends a GET to url on a new queue with the loader shown. A parsed answer rebuilds the list
     * through montaEventos, a JSON error is only printed, and a network error shows a retry
     * message. The queue is stopped after its single answer, and the loader is hidden in every
     * case.
     */
    public void makeRequest(String url) {
        Log.e("e", url);
        application.bloquearTela(relativeLoader, imgLoader, true);
        StringRequest stringRequest;
        RequestQueue queue = Volley.newRequestQueue(context);
        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        application.bloquearTela(relativeLoader, imgLoader, false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            montaEventos(jsonObject);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.e("a", "Response is: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");

            }
        });

        queue.add(stringRequest);
    }
}

/*
 * Fetches the current user's event from the server, shows its name, description, date and place,
 * stores it as the shared selected event, and after 2.5 seconds opens MenuController and closes
 * itself. onCreate loads the two fonts and calls variaveis, which builds the Application helper,
 * reads the stored user and binds the views. It then calls makeRequest with the event URL, whose
 * success listener parses the body and passes it to montaEventos.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ApresentacaoController extends Activity{

    Context context;
    ImageView imgEvento;
    ImageView imgLoader;
    TextView txtTipoFesta;
    TextView txtNome;
    TextView txtData;
    TextView txtLocal;
    RelativeLayout relativeLoader;
    Application application;
    Typeface fontEscrita;
    Typeface fontNumeros;
    View viewAlert;

    /**
     * Set by variaveis from UsuarioService.findUsuario; its id_evento is the only input to the
     * request URL.
     */
    UsuarioModel usuarioModel = null;
    UsuarioService usuarioService = null;
    EventoService eventoService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apresentacao);

        context = this;

        // The fonts are created before variaveis because variaveis passes them to the Application
        // constructor and applies them to the text views.
        fontEscrita = Typeface.createFromAsset(getAssets(),"fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(),"fonts/josefin.ttf");

        variaveis();

        // Must run after variaveis, which sets application and usuarioModel; for example,
        // id_evento "7" requests the base url followed by "listar-evento/7".
        makeRequest( application.url + "listar-evento/"+usuarioModel.id_evento );
    }

    private void variaveis() {
        context = this;

        application = new Application(fontEscrita,fontNumeros);
        viewAlert = (( LayoutInflater )getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.layout_dialog, null );

        eventoService = new EventoService();
        usuarioService = new UsuarioService(context);
        usuarioModel  = usuarioService.findUsuario();

        relativeLoader = ( RelativeLayout ) findViewById( R.id.relativeLoader );
        imgLoader = ( ImageView ) findViewById( R.id.imgLoader );

        imgEvento = ( ImageView ) findViewById( R.id.imgEvento );

        txtTipoFesta = ( TextView ) findViewById( R.id.txtTipoFesta );
        txtNome = ( TextView ) findViewById( R.id.txtNome );
        txtData = ( TextView ) findViewById( R.id.txtData );
        txtLocal = ( TextView ) findViewById( R.id.txtLocal );

        txtTipoFesta.setTypeface( fontEscrita );
        txtNome.setTypeface( fontEscrita );

        txtData.setTypeface( fontNumeros );
        txtLocal.setTypeface( fontNumeros );
    }

    /**
     * Expects a "result" object; if it is missing, getJSONObject throws JSONException, which
     * makeRequest catches to show the retry message.
     */
    void montaEventos( JSONObject jsonObject ) throws JSONException {

        JSONObject result = jsonObject.getJSONObject( "result" );

        EventoModel eventoModel = eventoService.setEventoByObj(new EventoModel(),result);

        txtNome.setText( eventoModel.nome );
        txtTipoFesta.setText( eventoModel.descricao );
        txtData.setText( application.dataToString( eventoModel.data_hora ) );
        txtLocal.setText( eventoModel.local );

        txtNome.setTypeface(fontEscrita);
        txtTipoFesta.setTypeface(fontEscrita);
        txtData.setTypeface(fontNumeros);
        txtLocal.setTypeface(fontNumeros);

        // The download starts only when foto is non-empty, so events without a picture keep the
        // layout's default image.
        if( !eventoModel.foto.equalsIgnoreCase( "" ) )
            application.new DownloadImageTask( imgEvento,"circle" ).execute( eventoModel.foto );
        // Later screens read this shared field; BebidasController, for example, builds its URLs
        // from evento_selected.id.
        MarinaRuschel.getInstance().evento_selected = eventoModel;

        // Calling finish after starting MenuController removes this screen, so pressing back from
        // the menu does not return to it.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                application.loadController( context, MenuController.class );
                finish();
            }
        }, 2500);
    }

    /**
     * Creates a new queue on each call, shows the loader while the request runs, and stops the
     * queue in whichever listener fires.
     */
    public void makeRequest(String url) {

        Log.e("e",url);
        application.bloquearTela( relativeLoader,imgLoader,true );
        // Get a RequestQueue
        RequestQueue queue = Volley.newRequestQueue(context);


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue serves only this one request, so it is stopped as soon as the
                        // answer arrives.
                        queue.stop();

                        application.bloquearTela( relativeLoader,imgLoader,false );
                        Log.e("a","Response is: "+ response);

                        try {
                            JSONObject jsonObject = new JSONObject( response );

                            montaEventos( jsonObject );

                        } catch (JSONException e) {
                            e.printStackTrace();
                            application.showMessage(context,viewAlert,"Não conseguimos conectar, tente novamente");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, only the loader is hidden and the message shown; no
                // navigation happens, so the user stays on this screen.
                queue.stop();
                application.bloquearTela( relativeLoader,imgLoader,false );
                application.showMessage(context,viewAlert,"Não conseguimos conectar, tente novamente");
            }
        }
        );
        // Add the request to the RequestQueue.
        queue.add(stringRequest);


    }



}

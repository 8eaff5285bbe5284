/*
 * Shows the services of the selected event as a tappable list and opens the hotels screen once one
 * is picked. onCreate loads the fonts, then variaveis binds the views and builds the Application
 * helper with those fonts, then makeRequest fetches the list for the selected event's id. The JSON
 * answer goes to montaScrollView, which rebuilds divListarServicos with one row per entry. A tap
 * stores the chosen service's id and name on the singleton's selected event and leaves after one
 * second. The Voltar text and the back key both return to the menu.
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
import android.widget.LinearLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicosController extends Activity {

    Application application;
    UsuarioModel usuarioModel = null;
    UsuarioService usuarioService = null;
    
    Context context;
    TextView txtVoltar;
    
    View viewAlert;
    ImageView imgLoader, background;
    RelativeLayout relativeLoader;
    ArrayList<RelativeLayout> arrDivs = new ArrayList<RelativeLayout>();
    Typeface fontEscrita, fontNumeros;
    LinearLayout divListarServicos;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_servicos);
        
        // The fonts must exist before variaveis runs, because it passes them to the Application
        // constructor and sets them on txtVoltar; swapping the order would hand both a null
        // typeface.
        fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        variaveis();
        
        // The path ends with the selected event's id, so an id of "7" gives application.url
        // followed by "listar-servicos/7"; the singleton must already hold a selected event here.
        String url = application.url + "listar-servicos/"+MarinaRuschel.getInstance().evento_selected.id;

        
        Log.e("e",url);
        //carrega os serviços do evento
        this.makeRequest(url);
        
    }
    
    /**
     * Must run after setContentView, since every findViewById looks inside activity_servicos. It
     * also reads the stored user from the local database through UsuarioService.
     */
    public void variaveis() {
        context = this;

        application = new Application(fontEscrita,fontNumeros);
        // Inflated once here and reused by showMessage whenever the request fails.
        viewAlert = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog,
                null);
        usuarioService = new UsuarioService(this);
        usuarioModel = usuarioService.findUsuario();
        
        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);
        imgLoader = (ImageView) findViewById(R.id.imgLoader);
        
        background = (ImageView) findViewById(R.id.background);
        
        divListarServicos = (LinearLayout) findViewById(R.id.divListarServicos);

        txtVoltar = (TextView) findViewById(R.id.txtVoltar);
        
        txtVoltar.setTypeface(fontEscrita);
        
        txtVoltar.setOnClickListener(onClickVoltar());

    }
    
    /**
     * Routes the back key through the same handler as the Voltar text, so the menu is opened and
     * this screen finished before the default back handling runs.
     */
    public void onBackPressed() {
        txtVoltar.callOnClick();
        super.onBackPressed();
    }
    
    protected View.OnClickListener onClickVoltar() {
        return new View.OnClickListener() {
            
            public void onClick(View v) {
                
                application.loadController(context, MenuController.class);
                finish();

            }
        };
    }
    
    /**
     * Clears the list first, so a repeated call replaces the rows instead of stacking them. It
     * needs a "result" array in the answer; a missing key throws JSONException, which the response
     * callback catches.
     */
    private void montaScrollView(JSONObject res) throws JSONException {
        
        divListarServicos.removeAllViews();
        JSONArray json = res.getJSONArray("result");
        for(int cont = 0; cont < json.length(); cont++){
            final JSONObject jsonObject = json.getJSONObject(cont);
            View child = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_menu_row, null);
            // LayoutParams sizes are pixels, so each row is 130 px high and fills the width.
            child.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 130));
            
            TextView txtNomeServico = (TextView) child.findViewById(R.id.txtNomeServico);
            txtNomeServico.setTypeface(fontEscrita);
            txtNomeServico.setText(jsonObject.getString("nome"));
            
            final ImageView imgIcone = (ImageView) child.findViewById(R.id.img1);
            
            // The event's select bitmap is optional; when it is null the icon keeps whatever the
            // row layout defines.
            if (MarinaRuschel.getInstance().evento_selected.select != null) {
                imgIcone.setImageBitmap(MarinaRuschel.getInstance().evento_selected.select);
            }
            
            //ações da div
            child.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The fade lasts 1000 ms, the same as the delay below, so it ends just as the
                    // screen changes.
                    imgIcone.animate().alpha(1).setDuration(1000).start();
                    // Like the menu, a second tap cannot queue another screen change.
                    for (int i = 0; i < divListarServicos.getChildCount(); i++) {
                        divListarServicos.getChildAt(i).setEnabled(false);
                    }

                    try {
                        // If "id" or "nome" is absent, getString throws, the catch prints it and
                        // no screen change is scheduled.
                        MarinaRuschel.getInstance().evento_selected.servico_busca = jsonObject.getString("id");
                        MarinaRuschel.getInstance().evento_selected.servico_nome = jsonObject.getString("nome");

                        // create a handler to post messages to the main thread
                        Handler mHandler = new Handler();
                        // The Handler is created inside the click, on the main thread, so the
                        // Runnable also runs there, 1000 ms later.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {

                                application.loadController(context, HoteisController.class);
                                finish();
                            }
                        }, 1000);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            divListarServicos.addView(child);
	    }

    }
    
    /**
     * Blocks the screen with the loader, then sends a GET request. Both the success and the error
     * callback unblock it. A new RequestQueue is created on every call, and stopped once the answer
     * comes.
     */
    public void makeRequest(String url) {
        
        Log.e("e", url);
        
        this.application.bloquearTela(relativeLoader, imgLoader, true);
        
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this.context);
        
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            
            @Override
            public void onResponse(String response) {
                // The queue is made per call, so each callback stops it once it has served its one
                // request.
                queue.stop();
                
                // The loader is released before parsing, so a malformed answer does not leave the
                // screen blocked.
                application.bloquearTela(relativeLoader, imgLoader, false);
                
                JSONObject res;
                try {
                    res = new JSONObject(response);
                    
                    // A parse failure is only printed; the list then keeps whatever rows it
                    // already had.
                    montaScrollView(res);
                    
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
                
                // The dialog view inflated in variaveis is reused for this message.
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        
    }
}

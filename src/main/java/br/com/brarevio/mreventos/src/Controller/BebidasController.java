/*
 * Lets the user choose drinks for the selected event and save the choice. onCreate requests the
 * drink list for the event and the user, and montaScrollView builds one row per drink. The ids
 * list starts with the drinks the server marks as chosen and is toggled by taps on the rows. The
 * save button joins ids into a "confirmar-evento-bebida" URL and, on success, returns to
 * MenuController. makeRequest serves both calls and picks the follow-up step from its metodo
 * argument, "find" or "save"; users with no id are asked to log in instead of saving.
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

public class BebidasController extends Activity {

    Context context;
    ImageView background;
    LinearLayout divInScrollView;
    ImageView imgLoader;
    RelativeLayout relativeLoader;
    Application application;
    TextView txtSelecionar;
    TextView txtSalvar;
    Typeface fontEscrita;
    Typeface fontNumeros;
    View viewAlert;

    UsuarioModel usuarioModel = null;
    UsuarioService usuarioService = null;

    /**
     * Ids of the drinks currently chosen. Rows flagged by the server and taps add to it, later
     * taps remove from it, and onClickSalvar reads it.
     */
    ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bebidas);

        variaveis();

        fontEscrita = Typeface.createFromAsset(getAssets(),"fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(),"fonts/josefin.ttf");

        // This second call runs after the fonts exist, so it builds a new Application with the
        // loaded fonts and applies them to both labels again.
        variaveis();
        // An empty id means no user is logged in, so the literal "null" fills the path segment;
        // for event 12 that gives "listar-evento-bebida/12/null".
        String idUsuario = (  usuarioModel.id.equalsIgnoreCase( "" ) ) ? "null" : usuarioModel.id;

        // Relies on evento_selected having been set earlier, as ApresentacaoController does.
        String url =
                application.url + "listar-evento-bebida/"+ MarinaRuschel.getInstance().evento_selected.id+"/"+idUsuario;
        Log.e("e",url);
        makeRequest( url,"find");
    }

    public void variaveis(){

        context = this;

        application = new Application(fontEscrita,fontNumeros);
        viewAlert = (( LayoutInflater )getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.layout_dialog, null );

        usuarioService = new UsuarioService(context);
        usuarioModel  = usuarioService.findUsuario();

        relativeLoader = ( RelativeLayout ) findViewById( R.id.relativeLoader );
        imgLoader = ( ImageView ) findViewById( R.id.imgLoader );

        background = (ImageView) findViewById(R.id.background);
        divInScrollView = (LinearLayout) findViewById(R.id.divInScrollView);
        txtSelecionar = (TextView) findViewById(R.id.txtSelecionar);
        txtSalvar = (TextView) findViewById(R.id.txtSalvar);

        txtSelecionar.setTypeface( fontNumeros );
        txtSalvar.setTypeface(fontEscrita);

        txtSalvar.setOnClickListener( onClickSalvar() );
    }

    /**
     * Opens the menu explicitly and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {

        application.loadController( context , MenuController.class );
        finish();

        super.onBackPressed();
    }

    private View.OnClickListener onClickSalvar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a user id, saving is replaced by a dialog offering login, and the return
                // below keeps any request from being sent.
                if( usuarioModel.id.equalsIgnoreCase( "" ) ){
                    View viewDialog = (( LayoutInflater )getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.layout_dialog, null );

                    TextView txtAppName = ( TextView ) viewDialog.findViewById( R.id.txtAppName );
                    TextView txtMensagem = ( TextView ) viewDialog.findViewById( R.id.txtMensagemDialog );
                    TextView txtCancelar = ( TextView ) viewDialog.findViewById( R.id.txtCancelar );
                    TextView txtConfirmar = ( TextView ) viewDialog.findViewById( R.id.txtConfirmar );

                    txtMensagem.setText( "Você precisa estar conectado para salvar suas bebidas" );
                    txtConfirmar.setText( "Conectar-se" );

                    txtAppName.setTypeface( fontEscrita );
                    txtMensagem.setTypeface( fontNumeros );
                    txtCancelar.setTypeface( fontNumeros );
                    txtConfirmar.setTypeface( fontNumeros );

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( context );

                    dialogBuilder.setView( viewDialog );
                    final AlertDialog alertDialog = dialogBuilder.create();
                    // The animation style is set on the window attributes before show, so it
                    // applies when the dialog opens.
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogCalendarAnimation;
                    alertDialog.show();

                    txtCancelar.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            }
                    );
                    txtConfirmar.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before LoginController opens; this
                                    // activity is not finished.
                                    alertDialog.dismiss();
                                    application.loadController( context , LoginController.class );
                                }
                            }
                    );

                    return;
                }

                // Each id is followed by a comma, so ids ["3","5"] give "3,5,". An empty list
                // gives "null", so the path segment is never blank.
                String strIds = "";
                for( String id : ids ){
                    strIds+=id+",";
                }
                strIds = ( strIds.equalsIgnoreCase( "" ) ) ? "null" : strIds;

                // For example, event 12, ids "3,5," and user "9" give the base url followed by
                // "confirmar-evento-bebida/12/3,5,/9".
                String url = application.url + "confirmar-evento-bebida/"+MarinaRuschel.getInstance().evento_selected.id+
                        "/"+strIds+"/"+usuarioModel.id;
                Log.e("url", url);
                makeRequest( url,"save" );
            }
        };
    }

    /**
     * Clears old rows first. Each element of "result" needs a "bebida" object with "nome", a
     * boolean "evento_bebida_usuario" and an "id_bebida". A missing key throws JSONException and
     * stops building the rows after it.
     */
    private void montaScrollView(JSONObject jsonObject) throws JSONException {

        divInScrollView.removeAllViews();
        JSONArray result = jsonObject.getJSONArray( "result" );

        for( int i = 0; i < result.length();i++ ){
            final JSONObject tipo = result.getJSONObject( i );
            LayoutInflater vi = ( LayoutInflater ) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            final View vTotal = vi.inflate( R.layout.layout_checkbox , null );
            // Each row gets a fixed height of 130 pixels, whatever its content.
            vTotal.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,130 ) );
            TextView txtNome = ( TextView ) vTotal.findViewById( R.id.txtNome );
            txtNome.setTypeface( fontEscrita );

            txtNome.setText( tipo.getJSONObject( "bebida" ).getString( "nome" ) );

            // A row starts in the unchosen look: 30% alpha with the icon turned 180 degrees.
            // Chosen rows switch to full alpha and 0 degrees below.
            vTotal.setAlpha( 0.30f );
            final ImageView imgIcone = ( ImageView ) vTotal.findViewById( R.id.imgIcone );
            // The event's select bitmap replaces the layout icon only when it exists.
            if( MarinaRuschel.getInstance().evento_selected.select != null )
                imgIcone.setImageBitmap( MarinaRuschel.getInstance().evento_selected.select );
            imgIcone.animate().setDuration( 1 ).rotation( 180 ).start();

            if( tipo.getBoolean( "evento_bebida_usuario" ) ){
                imgIcone.animate().setDuration( 1 ).rotation( 0 ).start();
                vTotal.setAlpha( 1.0f );
                // Drinks the server marks as chosen go into ids, so saving with no taps keeps
                // them.
                ids.add( tipo.getString( "id_bebida"));
            }

            vTotal.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tap toggles membership, and the alpha matches: chosen rows are at
                        // 1.0, the others at 0.30.
                        if( ids.contains( tipo.getString( "id_bebida"))){
                            ids.remove( tipo.getString( "id_bebida") );
                            vTotal.setAlpha( 0.30f );
                        }else{
                            ids.add( tipo.getString( "id_bebida") );
                            vTotal.setAlpha( 1.0f );
                        }

                        // Each tap turns the icon another 180 degrees, so it moves between the two
                        // states set when the row was built.
                        imgIcone.animate().setDuration( 500 ).rotationBy( 180 ).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } );


            divInScrollView.addView( vTotal );
        }

    }

    /**
     * A metodo of "find" rebuilds the list and "save" goes to the menu; both are compared ignoring
     * case. Any other value only parses the body and hides the loader.
     */
    public void makeRequest(String url, final String metodo) {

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
                        // The queue is created per call and serves only this request, so it is
                        // stopped once the answer arrives.
                        queue.stop();

                        application.bloquearTela( relativeLoader,imgLoader,false );
                        try {
                            JSONObject   jsonObject = new JSONObject( response );

                            if( metodo.equalsIgnoreCase( "find" ) )
                                montaScrollView( jsonObject );

                            // The save response must still parse as JSON; otherwise the catch
                            // shows the message and the screen stays open.
                            if(metodo.equalsIgnoreCase( "save" ) ){
                                application.loadController( context,MenuController.class );
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            application.showMessage(context,viewAlert,"Não conseguimos conectar, tente novamente");
                        }
                        Log.e("a","Response is: "+ response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loader is hidden and the message shown, and the chosen ids are
                // kept, so the user can press save again.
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

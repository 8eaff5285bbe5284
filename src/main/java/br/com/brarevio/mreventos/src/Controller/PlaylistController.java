/*
 * Lists the selected event's playlists as rows the user can mark, and sends the marked ids back to
 * the server. onCreate starts a "find" request through makeRequest, whose response goes to
 * montaScrollView to build one row per entry, with rows the server flags already marked. Tapping a
 * row adds or removes its id in the shared ids list, fades or lights the row, animates its height
 * and, when marking, plays a preview picked by findMusic from the row's name. The save button
 * either asks a user with no id to log in or sends the joined ids as a "save" request, whose
 * answer returns to the menu.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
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

public class PlaylistController extends Activity {

    Context context;
    Application application;

    Typeface fontEscrita;
    Typeface fontNumeros;

    TextView txtSelecionar;
    TextView txtSalvar;

    ImageView imgLoader;
    ImageView background;

    RelativeLayout relativeLoader;
    LinearLayout divInScrollView;

    UsuarioModel usuarioModel            = null;
    UsuarioService usuarioService        = null;

    /**
     * Ids of the marked playlists, filled from the server's flags while rows are built and changed
     * by row taps; the save button joins them into the URL.
     */
    ArrayList<String> ids = new ArrayList<String>();

    Boolean playing = false;
    /**
     * Player for the current preview; it is null until a row with a known name is marked, and it
     * is released before the next preview starts.
     */
    MediaPlayer mp = null;

    /**
     * Dialog layout inflated in variaveis and handed to showMessage when a request fails.
     */
    View viewAlert;

    /**
     * Row that was marked and expanded last; the next mark snaps it back to height 120, and an
     * unmark while a preview plays shrinks it.
     */
    View viewAnterior = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        variaveis();
        fontEscrita = Typeface.createFromAsset(getAssets(),"fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(),"fonts/josefin.ttf");
        // The first call ran before the fonts were loaded, so it built Application and set
        // typefaces from null fields; this second call rebuilds Application, the dialog view and
        // the user service with the loaded fonts and sets the typefaces again.
        variaveis();

        // An empty user id goes into the URL as the text "null"; for event 7 and no user the path
        // ends in listar-evento-playlist/7/null.
        String id_usuario = (usuarioModel.id.equalsIgnoreCase("")) ? "null" : usuarioModel.id;
        String url = application.url + "listar-evento-playlist/"+ MarinaRuschel.getInstance().evento_selected.id+"/"+id_usuario;
        Log.e("e", url);
        // The "find" callback makes the response build the rows.
        makeRequest(url, "find");
    }

    /**
     * Reads the current font fields into a new Application, inflates the dialog view, loads the
     * stored user, binds the views and wires the save button, so what it sets depends on whether
     * the fonts are loaded yet.
     */
    public void variaveis(){
        context        = this;
        application = new Application(fontEscrita, fontNumeros);

        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//para o alertDialog
        viewAlert = li.inflate(R.layout.layout_dialog, null); //para o alertDialog

        usuarioService  = new UsuarioService(this);
        usuarioModel    = usuarioService.findUsuario();

        relativeLoader      = findViewById(R.id.relativeLoader);
        imgLoader           = findViewById(R.id.imgLoader);
        background          = findViewById(R.id.background);
        divInScrollView     = findViewById(R.id.divInScrollView);

        txtSelecionar       = findViewById(R.id.txtSelecionar);
        txtSalvar           = findViewById(R.id.txtSalvar);

        txtSelecionar.setTypeface(fontNumeros);

        txtSalvar.setTypeface(fontEscrita);
        txtSalvar.setOnClickListener(onClickSalvar());
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu screen and finishes this one, instead of only returning to whatever
        // screen came before.
        application.loadController(context, MenuController.class);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen ends the preview.
        if(mp != null){
            mp.release();
        }
        super.onDestroy();
    }

    private View.OnClickListener onClickSalvar(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A playing preview stops before either branch runs.
                if(mp != null && mp.isPlaying()){
                    mp.stop();
                }
                // An empty user id means no one is logged in, so a dialog offers login instead of
                // saving.
                if(usuarioModel.id.equalsIgnoreCase("")){
                    LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);//para o alertDialog
                    final View viewAlert = li.inflate(R.layout.layout_dialog, null);//para o alertDialog

                    TextView txtAppName        = viewAlert.findViewById(R.id.txtAppName);
                    TextView txtMensagem       = viewAlert.findViewById(R.id.txtMensagemDialog);
                    TextView txtCancelar       = viewAlert.findViewById(R.id.txtCancelar);
                    TextView txtConfirmar      = viewAlert.findViewById(R.id.txtConfirmar);

                    txtMensagem.setText("Você precisa estar conectado para salvar suas bebidas");
                    txtConfirmar.setText("Conectar-se");

                    txtAppName.setTypeface(fontEscrita);
                    txtMensagem.setTypeface(fontNumeros);
                    txtCancelar.setTypeface(fontNumeros);
                    txtConfirmar.setTypeface(fontNumeros);

                    AlertDialog.Builder menuAlert = new AlertDialog.Builder(context);

                    menuAlert.setView(viewAlert);//para o alertDialog

                    final AlertDialog alertMenu = menuAlert.create();

                    // The dialog uses a custom window animation from the app's styles.
                    alertMenu.getWindow().getAttributes().windowAnimations = R.style.DialogCalendarAnimation;

                    alertMenu.show();

                    txtCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertMenu.dismiss();
                        }
                    });
                    txtConfirmar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertMenu.dismiss();
                            // Confirm closes the dialog and opens the login screen without
                            // finishing this one.
                            application.loadController(context, LoginController.class);
                        }
                    });
                }else{
                    // Each id is followed by a comma, so ids 3 and 5 give "3,5,"; with none marked
                    // the segment becomes "null" so the path keeps its event/ids/user shape.
                    String ids_post = "";
                    for(String id : ids){
                        ids_post = ids_post+id+",";
                    }
                    ids_post = (ids_post.equalsIgnoreCase("")) ? "null" : ids_post;
                    String url = application.url + "confirmar-evento-playlist/"+MarinaRuschel.getInstance().evento_selected.id+"/"+ids_post+"/"+usuarioModel.id;
                    Log.e("url", url);
                    // The "save" callback returns to the menu once the server answers.
                    makeRequest(url, "save");
                }
            }
        };
    }

    /**
     * Expects result to hold a "result" array whose entries each carry a "playlist" object with
     * "nome", an "id_playlist" and a boolean "evento_playlist_usuario" telling whether the user
     * already marked it.
     */
    private void montaScrollView(JSONObject result) throws JSONException {
        // Old rows are removed so a rebuild does not stack duplicates in the view.
        divInScrollView.removeAllViews();
        JSONArray listaObjeto = result.getJSONArray("result");
        for(int i=0; i < listaObjeto.length(); i++){
            final JSONObject jsonObject = listaObjeto.getJSONObject(i);
            LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View vTotal = li.inflate(R.layout.layout_checkbox, null);

            // Rows start 130 high; the tap animations later move them between 120 and 200.
            vTotal.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 130));

            TextView txtNome = vTotal.findViewById(R.id.txtNome);
            txtNome.setTypeface(fontEscrita);
            JSONObject playlist = jsonObject.getJSONObject("playlist");
            txtNome.setText(playlist.getString("nome"));

            // Every row starts faded at 0.3 alpha, meaning unmarked.
            vTotal.setAlpha(0.3f);

            final ImageView imgIcone = vTotal.findViewById(R.id.imgIcone);
            if(MarinaRuschel.getInstance().evento_selected.select != null){
                imgIcone.setImageBitmap(MarinaRuschel.getInstance().evento_selected.select);
            }

            // The icon starts rotated 180 for unmarked rows; marked rows turn back to 0, and each
            // change of mark spins it another 180, so its angle follows the mark.
            imgIcone.animate().setDuration(1).rotation(180).start();

            // Rows the server reports as chosen are lit and their ids seeded into ids, so saving
            // without taps keeps them.
            if(jsonObject.getBoolean("evento_playlist_usuario")){
                imgIcone.animate().setDuration(1).rotation(0).start();
                vTotal.setAlpha(1f);
                ids.add(jsonObject.getString("id_playlist"));
            }

            final TextView txtSound = vTotal.findViewById(R.id.txtSound);

            // Tapping toggles this row's id in ids; the branch taken depends on whether the id is
            // already there.
            vTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(ids.contains(jsonObject.getString("id_playlist"))){
                            // Unmarking shrinks from 200 to 120 over 500 ms.
                            ValueAnimator vaHeight = ValueAnimator.ofInt(200, 120);
                            vaHeight.setDuration(500);
                            // With a preview playing, the tap stops it and shrinks the last
                            // expanded row, which need not be this one, then returns before
                            // removing the id, fading the row or spinning the icon, so the tap
                            // only ends the song.
                            if(mp != null && mp.isPlaying()){
                                mp.stop();
                                vaHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        Integer valorHeight = (Integer) valueAnimator.getAnimatedValue();
                                        viewAnterior.getLayoutParams().height = valorHeight;
                                        viewAnterior.requestLayout();
                                    }
                                });
                                vaHeight.start();
                                return;
                            }else{
                                // With no song playing, this row shrinks only when it was the one
                                // expanded last.
                                if(viewAnterior == v){
                                    vaHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            Integer valorHeight = (Integer) valueAnimator.getAnimatedValue();
                                            v.getLayoutParams().height = valorHeight;
                                            v.requestLayout();
                                        }
                                    });
                                    vaHeight.start();
                                }
                            }
                            // Removes by value, since the argument is a String.
                            ids.remove(jsonObject.getString("id_playlist"));
                            vTotal.setAlpha(0.3f);
                        }else{
                            // Marking lights the row and adds its id.
                            ids.add(jsonObject.getString("id_playlist"));
                            vTotal.setAlpha(1f);
                            if(mp != null && mp.isPlaying()){
                                mp.stop();
                            }
                            // The previously expanded row is snapped to 120 at once, with fresh
                            // LinearLayout params, before this row takes its place as the expanded
                            // one.
                            if(viewAnterior != null){
                                viewAnterior.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
                            }
                            viewAnterior = v;
                            // Marking grows the row from 120 to 200 over 500 ms.
                            ValueAnimator vaHeight = ValueAnimator.ofInt(120, 200);
                            vaHeight.setDuration(500);

                            vaHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    Integer valorHeight = (Integer) valueAnimator.getAnimatedValue();
                                    v.getLayoutParams().height = valorHeight;
                                    v.requestLayout();
                                }
                            });
                            vaHeight.start();
                            // The preview and its caption depend on the playlist name shown in the
                            // row. The last preview's player is released, and a name with no
                            // bundled song plays nothing.
                            int music = findMusic(txtNome.getText().toString(), txtSound);
                            if(mp != null){
                                mp.release();
                                mp = null;
                            }
                            if(music != 0){
                                mp = MediaPlayer.create(context, music);
                                mp.start();
                            }
                        }
                        // Reached after marking and after unmarking with no song playing, so the
                        // icon flips each time the mark actually changes.
                        imgIcone.animate().setDuration(500).rotationBy(180).start();
                    } catch (JSONException e) {
                        // A missing JSON key is only printed; the tap then has no further effect.
                        e.printStackTrace();
                    }
                }
            });

            // Rows are added in the order the server's array lists them.
            divInScrollView.addView(vTotal);
        }
    }

    /**
     * Matches the playlist name, ignoring case, to a bundled raw song and writes that song's
     * caption into t; "rock" gives R.raw.by_the_way, while a name not listed, such as "Blues",
     * returns 0 and leaves t unchanged.
     */
    private int findMusic(String nome, TextView t){
        int id = 0;
        if(nome.equalsIgnoreCase("Sertanejo")){
            id = R.raw.amor_da_sua_cama;
            t.setText("Felipe Araujo - Amor da sua cama");
        }else if(nome.equalsIgnoreCase("Pagode")){
            id = R.raw.corbertor_de_orelha;
            t.setText("Turma do Pagode - Cobertor de Orelha");
        }else if(nome.equalsIgnoreCase("Samba")){
            id = R.raw.trem_das_onze;
            t.setText("Sambo - Trem das Onze");
        }else if(nome.equalsIgnoreCase("Forró")){
            id = R.raw.amor_falso;
            t.setText("Amor Falso - Aldair playboy");
        }else if(nome.equalsIgnoreCase("Rock")){
            id = R.raw.by_the_way;
            t.setText("By the way - Red Hot Chilli Peppers");
        }else if(nome.equalsIgnoreCase("Gospel")){
            id = R.raw.milagre_em_mim;
            t.setText("Faz Um Milagre em Mim - Regis Danese");
        }else if(nome.equalsIgnoreCase("Axé")){
            id = R.raw.extravassa;
            t.setText("Claudia Leite - Extravassa");
        }else if(nome.equalsIgnoreCase("Funk")){
            id = R.raw.papum;
            t.setText("PaPum - MC Kevinho");
        }else if(nome.equalsIgnoreCase("Country")){
            id = R.raw.fell_liko_woman;
            t.setText("Shania Twain - Man! I Feel like a Woman!");
        }else if(nome.equalsIgnoreCase("Nativista")){
            id = R.raw.sou_do_sul;
            t.setText("Eu Sou do Sul - Os Serranos");
        }else if(nome.equalsIgnoreCase("Eletrônica")){
            id = R.raw.alok_ocean;
            t.setText("Ocean - Alok, Zeeba");
        }else if(nome.equalsIgnoreCase("Hip Hop")){
            id = R.raw.whats_luv;
            t.setText("What's Luv? - Fat Joe, Ja Rule, Ashanti");
        }else if(nome.equalsIgnoreCase("Rap")){
            id = R.raw.som_de_rap;
            t.setText("3030 & Cacife Clandestino - Isso Que E Som de Rap");
        }else if(nome.equalsIgnoreCase("Reggae")){
            id = R.raw.reggae_power;
            t.setText("Natiruts - Reggae Power");
        }else if(nome.equalsIgnoreCase("Jazz")){
            id = R.raw.feeling_good;
            t.setText("Feeling Good - Nina Simone");
        }else if(nome.equalsIgnoreCase("Tango")){
            id = R.raw.la_cumparsita;
            t.setText("La Cumparsita");
        }else if(nome.equalsIgnoreCase("Disco")){
            id = R.raw.the_way_i_like;
            t.setText("Kc and the sunshine band - That's the way i like it");
        }else if(nome.equalsIgnoreCase("Pop")){
            id = R.raw.i_gotta_feeling;
            t.setText("I Gotta Feeling - The Black Eyed Peas");
        }else if(nome.equalsIgnoreCase("Reggaeton")){
            id = R.raw.x_nicky_jam;
            t.setText(" X - Nicky Jam, J Balvin");
        }else if(nome.equalsIgnoreCase("Popular brasileira")){
            id = R.raw.sina;
            t.setText("Djavan - Sina");
        }

        // Zero means no preview; the caller checks it before creating a player.
        return id;
    }

    /**
     * Blocks the screen with the loader and issues a GET request. callback picks the action:
     * "find" builds the list and "save" returns to the menu. Each call creates its own request
     * queue, stopped once the answer comes.
     */
    public void makeRequest(String url, final String callback){
        // The loader covers the screen until either listener answers.
        application.bloquearTela(relativeLoader, imgLoader, true);
        // A new queue is created for each call, so two requests never share one.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response){
                    // Stopping the queue here and in the error listener ends this call's queue
                    // once its single request has answered.
                    queue.stop();
                    application.bloquearTela(relativeLoader, imgLoader, false);
                    try {
                        // The response must parse as a JSON object; if not, the exception is
                        // printed and nothing is built, with the loader already hidden.
                        JSONObject jsonObject = new JSONObject(response);
                        if(callback.equalsIgnoreCase("find")){
                            montaScrollView(jsonObject);
                        }
                        if(callback.equalsIgnoreCase("save")){
                            // Any JSON object answering a save counts as success; its content is
                            // not checked before returning to the menu.
                            application.loadController(context, MenuController.class);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("a", "Response is: "+ response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    application.bloquearTela(relativeLoader, imgLoader, false);
                    // On a network or server error the loader is hidden and a retry message is
                    // shown, leaving the list as it was.
                    application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
                }
            }
        );
        queue.add(stringRequest);
    }

}

/*
 * Shows the event menu screen. onCreate loads two fonts, binds every tile and label through
 * variaveis, shows the caption and a day countdown for the event chosen in the MarinaRuschel
 * singleton, and labels the last tile by whether a stored user exists. Every tile listener first
 * calls runMenu to lock all tiles and fade in a highlight. Most then wait, hand a target class to
 * application.loadController and finish this activity; the countdown tile instead plays a timed
 * show-and-hide of divEscondida and stays here. All listeners share the user record read from
 * UsuarioService, and the event-switch and sign-out tiles replace and save it.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.src.Model.EventoModel;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.text.ParseException;
import java.util.ArrayList;

public class MenuController extends Activity{

    /**
     * Set to this activity in variaveis and passed to loadController from the delayed runnables,
     * where this would refer to the Runnable.
     */
    Context context;

    /**
     * Built in variaveis from the two fonts; it supplies the day count for the countdown and
     * performs every screen switch.
     */
    Application application;

    View viewAlert;

    Typeface fontEscrita, fontNumeros;

    ImageView background, imgLoader;

    /**
     * Menu tiles; runMenu casts each tapped one to a ViewGroup and fades in its first child as the
     * highlight.
     */
    RelativeLayout divFaltam, divPresenca, divLocalizacao, divHoteis, divPrevisao, divCardapio, divBebidas, divPlaylist, divFotos, divVestimentas, divSobre, divCreditos, divTrocarEvento, divSair;

    /**
     * divEscondida is the panel used only by the countdown tile's sequence.
     */
    RelativeLayout relativeLoader, divEscondida;
    
    TextView txtFaltam, txtPresenca, txtLocalizacao, txtHoteis, txtPrevisao, txtCardapio, txtBebidas, txtPlaylist, txtFotos, txtVestimentas, txtSobre, txtCreditos, txtTrocarEvento, txtSair;
    TextView txtDiaEvento;

    /**
     * Stored user loaded in variaveis; an empty id means no one is signed in. Listeners read this
     * field when they run, so replacing it later is visible to all of them.
     */
    UsuarioModel usuarioModel = null;
    UsuarioService usuarioService = null;

    /**
     * Every tile in screen order, so one loop can disable, fade or re-enable them together.
     */
    ArrayList<RelativeLayout> arrDivs = new ArrayList<RelativeLayout>();

    /**
     * Milliseconds per fade, also used as the wait before navigating so the highlight finishes
     * first; onClickFaltam chains it to steps at 1000, 8000 and 9000 ms.
     */
    private static final int ANIMATION_DURATION = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Fonts must exist before variaveis runs, since it passes them to Application and applies
        // them to the labels; moving these lines after it would pass nulls.
        fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        variaveis();

        // Reads the event held in the MarinaRuschel singleton; txtDiaEvento is only bound after
        // variaveis, so this must follow it.
        txtDiaEvento.setText(MarinaRuschel.getInstance().evento_selected.descricao_menu);

        // Default label for a missing user, switched below only when the stored id is non-empty.
        txtSair.setText("Conectar-se");
        if (!usuarioModel.id.equalsIgnoreCase("")) {
            txtSair.setText("Desconectar-se");
        }

        try {
            // lastDays turns data_hora into a day count and the checks below override the default
            // text: 5 gives "Faltam 5 dias", 1 gives "Amanhã", 0 gives "Hoje!", and -3 gives the
            // ended message.
            long diff = application.lastDays(MarinaRuschel.getInstance().evento_selected.data_hora);
            txtFaltam.setText("Faltam " + String.valueOf(diff) + " dias");
            if(diff == 1){
                txtFaltam.setText("Amanhã");
            }
            if(diff == 0){
                txtFaltam.setText("Hoje!");
            }
            if(diff < 0){
                txtFaltam.setText("Esse envento já encerrou");
            }
        } catch (ParseException e) {
            // If the date cannot be parsed the countdown keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }

    public void variaveis(){
        context = this;
        // Reads fontEscrita and fontNumeros, which is why onCreate creates them before calling
        // this method.
        application = new Application(fontEscrita, fontNumeros);

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewAlert = layoutInflater.inflate(R.layout.layout_dialog, null);

        usuarioService = new UsuarioService(this);
        // Loaded once here; the listeners work on this instance and on any replacement assigned to
        // the field later.
        usuarioModel = usuarioService.findUsuario();

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);

        imgLoader = (ImageView) findViewById(R.id.imgLoader);
        background = (ImageView) findViewById(R.id.background);
        divFaltam = (RelativeLayout) findViewById(R.id.divFaltam);
        divPresenca = (RelativeLayout) findViewById(R.id.divPresenca);
        divLocalizacao = (RelativeLayout) findViewById(R.id.divLocalizacao);
        divHoteis = (RelativeLayout) findViewById(R.id.divHoteis);
        divPrevisao = (RelativeLayout) findViewById(R.id.divPrevisao);
        divCardapio = (RelativeLayout) findViewById(R.id.divCardapio);
        divBebidas = (RelativeLayout) findViewById(R.id.divBebidas);
        divPlaylist = (RelativeLayout) findViewById(R.id.divPlaylist);
        divFotos = (RelativeLayout) findViewById(R.id.divFotos);
        divVestimentas = (RelativeLayout) findViewById(R.id.divVestimentas);
        divSobre = (RelativeLayout) findViewById(R.id.divSobre);
        divCreditos = (RelativeLayout) findViewById(R.id.divCreditos);
        divTrocarEvento = (RelativeLayout) findViewById(R.id.divTrocarEvento);
        divSair = (RelativeLayout) findViewById(R.id.divSair);
        divEscondida = (RelativeLayout) findViewById(R.id.divEscondida);

        txtFaltam = (TextView) findViewById(R.id.txtFaltam);
        txtPresenca = (TextView) findViewById(R.id.txtPresenca);
        txtLocalizacao = (TextView) findViewById(R.id.txtLocalizacao);
        txtHoteis = (TextView) findViewById(R.id.txtHoteis);
        txtPrevisao = (TextView) findViewById(R.id.txtPrevisao);
        txtCardapio = (TextView) findViewById(R.id.txtCardapio);
        txtBebidas = (TextView) findViewById(R.id.txtBebidas);
        txtPlaylist = (TextView) findViewById(R.id.txtPlaylist);
        txtFotos = (TextView) findViewById(R.id.txtFotos);
        txtVestimentas = (TextView) findViewById(R.id.txtVestimentas);
        txtSobre = (TextView) findViewById(R.id.txtSobre);
        txtCreditos = (TextView) findViewById(R.id.txtCreditos);
        txtTrocarEvento = (TextView) findViewById(R.id.txtTrocarEvento);
        txtSair = (TextView) findViewById(R.id.txtSair);

        txtDiaEvento = (TextView) findViewById(R.id.txtDiaEvento);

        //SETANDO A FONTE PADRAO
        txtFaltam.setTypeface(fontEscrita);
        txtPresenca.setTypeface(fontEscrita);
        txtLocalizacao.setTypeface(fontEscrita);
        txtHoteis.setTypeface(fontEscrita);
        txtPrevisao.setTypeface(fontEscrita);
        txtCardapio.setTypeface(fontEscrita);
        txtBebidas.setTypeface(fontEscrita);
        txtPlaylist.setTypeface(fontEscrita);
        txtFotos.setTypeface(fontEscrita);
        txtVestimentas.setTypeface(fontEscrita);
        txtSobre.setTypeface(fontEscrita);
        txtCreditos.setTypeface(fontEscrita);
        txtTrocarEvento.setTypeface(fontEscrita);
        txtSair.setTypeface(fontEscrita);

        //SETANDO A FONTE DO DIA/MES DO EVENTO
        txtDiaEvento.setTypeface(fontNumeros);

        // Each listener is created once here and reads the activity's fields when clicked, not
        // copies taken now.
        divFaltam.setOnClickListener(onClickFaltam());
        divPresenca.setOnClickListener(onClickPresenca());
        divLocalizacao.setOnClickListener(onClickLocalizacao());
        divHoteis.setOnClickListener(onClickHoteis());
        divPrevisao.setOnClickListener(onClickPrevisao());
        divCardapio.setOnClickListener(onClickCardapio());
        divBebidas.setOnClickListener(onClickBebidas());
        divPlaylist.setOnClickListener(onClickPlaylist());
        divVestimentas.setOnClickListener(onClickVestimentas());
        divFotos.setOnClickListener(onClickFotos());
        divSobre.setOnClickListener(onClickSobre());
        divCreditos.setOnClickListener(onClickCreditos());
        divTrocarEvento.setOnClickListener(onClickTrocarEvento());
        divSair.setOnClickListener(onClickSair());

        // Appends, so this method must run only once per activity or every tile would be listed
        // twice and looped over twice.
        arrDivs.add(divFaltam);
        arrDivs.add(divPresenca);
        arrDivs.add(divLocalizacao);
        arrDivs.add(divHoteis);
        arrDivs.add(divPrevisao);
        arrDivs.add(divCardapio);
        arrDivs.add(divBebidas);
        arrDivs.add(divPlaylist);
        arrDivs.add(divFotos);
        arrDivs.add(divVestimentas);
        arrDivs.add(divSobre);
        arrDivs.add(divCreditos);
        arrDivs.add(divTrocarEvento);
        arrDivs.add(divSair);
    }

    /**
     * Disables every tile so a second tap during the delay cannot start another transition, then
     * fades the first child of v to full opacity over ANIMATION_DURATION. v must be a ViewGroup
     * with at least one child, or the cast or getChildAt(0) fails.
     */
    protected void runMenu(View v){
        //Desativando tds botoes
        for(View item:arrDivs) {
            item.setEnabled(false);
        }
        ViewGroup vg = (ViewGroup) v;
        vg.getChildAt(0).animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Stays on this screen: at 0 ms all tiles fade out and divEscondida becomes visible, at 1000
     * ms it fades in, at 8000 ms it fades out and the tapped highlight is reset, and at 9000 ms it
     * is hidden and the tiles are re-enabled and faded back in by 10000 ms.
     */
    protected View.OnClickListener onClickFaltam(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                divEscondida.setVisibility(View.VISIBLE);
                for(View item:arrDivs) {
                    item.animate().setDuration(ANIMATION_DURATION).alpha(0f).start();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Waits until the tiles have faded out so the panel does not overlap them
                        // while both are visible.
                        divEscondida.animate().setDuration(ANIMATION_DURATION).alpha(1f).start();
                    }
                }, ANIMATION_DURATION);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        divEscondida.animate().setDuration(ANIMATION_DURATION).alpha(0f).start();
                        ViewGroup vg = (ViewGroup) v;
                        // Set directly, not animated, so the next tap on this tile fades the
                        // highlight in from zero again.
                        vg.getChildAt(0).setAlpha(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                divEscondida.setVisibility(View.GONE);
                                //Reativando tds botoes
                                for(View item:arrDivs) {
                                    // Only place tiles are re-enabled; the other listeners leave
                                    // them locked because the activity finishes.
                                    item.setEnabled(true);
                                    item.animate().setDuration(ANIMATION_DURATION).alpha(1f).start();
                                }
                            }
                        }, ANIMATION_DURATION);
                    }
                }, ANIMATION_DURATION*8);
            }
        };
    }

    protected View.OnClickListener onClickPresenca(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The id is checked when the delay expires, so its value at that moment
                        // picks the login screen or the presence screen.
                        if (usuarioModel.id.equalsIgnoreCase("")) { //Redirecionar pra tela de login
                            application.loadController(context, LoginController.class);
                            // Finishing after each loadController keeps back navigation from
                            // landing on this menu with its tiles still disabled.
                            finish();
                        }else{
                            application.loadController(context, PresencaController.class);
                            finish();
                        }
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickLocalizacao(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                // Highlights divLocalizacao directly instead of v. The extra 100 ms lets the
                // highlight finish before the maps screen opens, which opens a new menu on its
                // way back.
                runMenu(divLocalizacao);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, MapsController.class);
                        finish();
                    }
                }, ANIMATION_DURATION + 100);
            }
        };
    }

    /**
     * The hotels tile routes to ServicosController.
     */
    protected View.OnClickListener onClickHoteis(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, ServicosController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickPrevisao(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, PrevisaoController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickCardapio(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, CardapioController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickBebidas(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, BebidasController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickPlaylist(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, PlaylistController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickFotos(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, FotosController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickVestimentas(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, VestimentasController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickSobre(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, SobreNosController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickCreditos(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, CreditoController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickTrocarEvento(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                // Clears the chosen event in the shared singleton and on the user before anything
                // is saved.
                MarinaRuschel.getInstance().evento_selected = new EventoModel();
                usuarioModel.id_evento = "";

                // For tipo_usuario "2" the whole record is replaced by a fresh one carrying only
                // the token, so the id_evento assignment above is superseded; other users keep
                // their data with an empty event id.
                if(usuarioModel.tipo_usuario.equalsIgnoreCase("2")){
                    String token = usuarioModel.token;
                    usuarioModel = new UsuarioModel();
                    usuarioModel.token = token;
                }
                // Saved at once, before the delay, so the stored user has already changed while
                // the highlight is still fading.
                usuarioService.atualizarUsuario(usuarioModel);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.loadController(context, EventosController.class);
                        finish();
                    }
                }, ANIMATION_DURATION);
            }
        };
    }

    protected View.OnClickListener onClickSair(){
        return new View.OnClickListener() {
            public void onClick(final View v) {
                runMenu(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without an id the tile reads "Conectar-se", so it goes to login;
                        // otherwise it signs the user out.
                        if (usuarioModel.id.equalsIgnoreCase("")) { //Redirecionar pra tela de login
                            application.loadController(context, LoginController.class);
                            finish();
                        }else{
                            // Revoking is skipped when id_facebook is "0"; for any other value a
                            // DELETE on /me/permissions/ is sent asynchronously with the current
                            // access token.
                            if (!usuarioModel.id_facebook.equalsIgnoreCase("0")) {
                                /* revoga as permissoes do Facebook e faz logout */
                                new GraphRequest(
                                        AccessToken.getCurrentAccessToken(),
                                        "/me/permissions/",
                                        null,
                                        HttpMethod.DELETE,
                                    new GraphRequest.Callback() {
                                        public void onCompleted(GraphResponse response) {
                                            // Runs only when the Graph call completes, whatever
                                            // the response, which may be after this activity has
                                            // finished.
                                            LoginManager.getInstance().logOut();
                                        }
                                }).executeAsync();
                            }

                            // The request is not awaited: the local record is reset at once to a
                            // fresh one keeping only the token, saved, and the events screen
                            // opens.
                            String token = usuarioModel.token;
                            usuarioModel = new UsuarioModel();
                            usuarioModel.token = token;
                            usuarioService.atualizarUsuario(usuarioModel);

                            application.loadController(context, EventosController.class);
                            finish();
                        }
                    }
                }, ANIMATION_DURATION);
            }
        };
    }
}

/*
 * Base for the screen tests. A test server serving stubs/servidor/dados.json runs once per test
 * class, and before each test the app's base addresses are pointed at it and the shared state is
 * reset. Subclasses open screens with abrir, drive them with clicks, and use esperar or passar to
 * let the main looper run the replies that arrive from Volley's threads. mensagem, proxima and
 * texto read back what a screen showed or opened, while selecionar and entrar set up the chosen
 * event and the stored user the way the app's own screens do.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.servidor.ServidorEventos;
import br.com.brarevio.mreventos.src.Model.EventoModel;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.EventoService;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens against the server stand-in on 127.0.0.1, with the app's settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTela {

    static ServidorEventos servidor;

    /** An address where nothing answers, as with no network. */
    static final String SEM_REDE = "http://127.0.0.1:1/";

    Context app;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        servidor = new ServidorEventos("stubs/servidor/dados.json");
        servidor.iniciar(0);
    }

    @AfterClass
    public static void pararServidor() {
        servidor.parar();
    }

    @Before
    public void preparar() throws Exception {
        // Runs before every test, because tests such as the choice tests change the server's data
        // by saving.
        servidor.reiniciar();
        // Application reads this setting in its field initializer, so it must be set before any
        // screen opens; a test that changes it needs no cleanup because it is set again here.
        System.setProperty("mreventos.url", servidor.getUrl() + "mobile/");
        System.setProperty("previsao.url", servidor.getUrl() + "forecast/chave/");
        app = RuntimeEnvironment.getApplication();
        // The singleton lives for the whole JVM run, so without this an event chosen by one test
        // would leak into the next.
        MarinaRuschel.getInstance().evento_selected = new EventoModel();
        // LoginControllerTest sets the Facebook profile settings, and its first press of the
        // button expects nothing to happen while facebook.id is unset.
        System.clearProperty("facebook.id");
        // The host's part: a device's package is signed, and its media player knows the media.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    <T extends Activity> T abrir(Class<T> tela) {
        // setup drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(tela).setup().get();
    }

    /** Runs the main looper until the condition holds: the server answers on Volley's threads. */
    void esperar(Callable<Boolean> condicao) throws Exception {
        // At most 300 rounds: 30 seconds of looper time and about 6 seconds of real sleep, which
        // gives network threads time to deliver between rounds.
        for (int i = 0; i < 300; i++) {
            // Checked before the first wait, so a condition that already holds returns at once.
            if (condicao.call()) {
                return;
            }
            passar(100);
            Thread.sleep(20);
        }
        fail("a condição não se cumpriu");
    }

    void passar(long millis) {
        // Advances the main looper's clock and runs each posted task that falls due in that span,
        // such as delayed screen changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The screen that the given one opened last, or null. */
    String proxima(Activity tela) {
        // Robolectric hands each started intent out once, so a second call returns the next one or
        // null.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        // The short name is relative to the package, e.g. .src.Controller.MenuController.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    String mensagem() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none; the text view read is the one showMessage fills.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.txtMensagemDialog)).getText().toString();
    }

    /** A request that failed: the screen is free again and says so. */
    void esperarAviso(Activity tela) throws Exception {
        esperar(() -> "Não conseguimos conectar, tente novamente".equals(mensagem()));
        // bloquearTela(false) leaves the loader GONE.
        assertEquals(View.GONE, tela.findViewById(R.id.relativeLoader).getVisibility());
    }

    String get(String caminho) throws Exception {
        try (InputStream in = new URL(servidor.getUrl() + caminho).openStream()) {
            // The \A delimiter makes the whole body a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Selects the server's event as the event list does. */
    EventoModel selecionar(String id) throws Exception {
        JSONObject evento = new JSONObject(get("mobile/listar-evento/" + id)).getJSONObject("result");
        // The assignment's value is the model just selected, so a caller can change it further, as
        // with cardapio_multiplo.
        return MarinaRuschel.getInstance().evento_selected = new EventoService().setEventoByObj(new EventoModel(), evento);
    }

    /** Stores the user as the login screen does after the server's answer. */
    UsuarioModel entrar(String id, String nome, String email, String senha, String id_evento) {
        UsuarioService usuarioService = new UsuarioService(app);
        // The token is stored first, and findUsuario then reads the local row back so the other
        // fields can be written onto it.
        usuarioService.inserirToken("token-1");
        UsuarioModel usuarioModel = usuarioService.findUsuario();
        usuarioModel.id = id;
        usuarioModel.nome = nome;
        usuarioModel.email = email;
        usuarioModel.senha = senha;
        usuarioModel.id_evento = id_evento;
        // Type 1 is what an e-mail login on a public event stores, as LoginControllerTest checks.
        usuarioModel.tipo_usuario = "1";
        usuarioService.atualizarUsuario(usuarioModel);
        return usuarioModel;
    }
}

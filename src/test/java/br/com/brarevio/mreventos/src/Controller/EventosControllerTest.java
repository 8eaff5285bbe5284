/*
 * Tests the event list at launch. It lists the server's three events; a public one opens the menu
 * and is saved as the user's event, while a private one opens the login. A stored event skips the
 * list and goes to the presentation screen. The presentation screen is checked as well, and so is
 * the warning shown when the server does not answer.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EventosControllerTest extends BaseTela {

    private LinearLayout listar(EventosController tela) throws Exception {
        final LinearLayout linearEventos = tela.findViewById(R.id.linearEventos);
        esperar(() -> linearEventos.getChildCount() == 3);
        return linearEventos;
    }

    @Test
    public void listaOsEventosEUmPublicoAbreOMenuGuardado() throws Exception {
        // Only a token is stored, so there is no saved event and the list stays on screen.
        new UsuarioService(app).inserirToken("token-1");
        EventosController tela = abrir(EventosController.class);
        LinearLayout linearEventos = listar(tela);

        assertEquals("Casamento Ana e Pedro", ((TextView) linearEventos.getChildAt(0).findViewById(R.id.txtNome)).getText().toString());
        assertEquals("Baile", ((TextView) linearEventos.getChildAt(2).findViewById(R.id.txtTipoFesta)).getText().toString());

        // The third event is public.
        linearEventos.getChildAt(2).performClick();

        assertEquals(".src.Controller.MenuController", proxima(tela));
        assertEquals("Baile de Gala", MarinaRuschel.getInstance().evento_selected.nome);
        // Choosing the event writes its id onto the stored user.
        assertEquals("3", new UsuarioService(app).findUsuario().id_evento);
    }

    @Test
    public void umPrivadoAbreOLogin() throws Exception {
        EventosController tela = abrir(EventosController.class);
        // The first event is private.
        listar(tela).getChildAt(0).performClick();

        assertEquals(".src.Controller.LoginController", proxima(tela));
        assertEquals("on", MarinaRuschel.getInstance().evento_selected.privado);
    }

    @Test
    public void comUmEventoGuardadoAbreAApresentacao() throws Exception {
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        EventosController tela = abrir(EventosController.class);
        // A saved event 3 sends the screen on to the presentation within a second of looper time.
        passar(1000);

        assertEquals(".src.Controller.ApresentacaoController", proxima(tela));
    }

    @Test
    public void aApresentacaoMostraOEventoGuardadoEAbreOMenu() throws Exception {
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        final ApresentacaoController tela = abrir(ApresentacaoController.class);
        esperar(() -> texto(tela, R.id.txtNome).equals("Baile de Gala"));

        assertEquals("Urussanga", texto(tela, R.id.txtLocal));
        // The event's image arrives through a download, which sets a BitmapDrawable.
        esperar(() -> ((ImageView) tela.findViewById(R.id.imgEvento)).getDrawable() instanceof BitmapDrawable);
        assertEquals("3", MarinaRuschel.getInstance().evento_selected.id);
        // The presentation moves on to the menu by itself within 2.5 seconds of looper time.
        passar(2500);
        assertEquals(".src.Controller.MenuController", proxima(tela));
    }

    @Test
    public void semServidorPedeParaTentarDeNovo() throws Exception {
        // An address where the event list cannot load.
        System.setProperty("mreventos.url", "http://127.0.0.1:9/mobile/");
        try {
            abrir(EventosController.class);
            esperar(() -> "Não conseguimos conectar, tente novamente".equals(mensagem()));
        } finally {
            System.setProperty("mreventos.url", servidor.getUrl() + "mobile/");
        }
    }
}

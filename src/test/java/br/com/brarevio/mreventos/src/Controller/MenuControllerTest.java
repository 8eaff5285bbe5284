/*
 * Checks the menu screen for a selected event: the header texts, which screen each block starts
 * after its delay, and the hidden panel shown by the countdown block. It also checks how switching
 * event and signing out change the stored user. Started screens are read from the intent queue
 * through proxima, and each navigating tap also finishes the menu.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.view.View;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import com.facebook.AccessToken;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MenuControllerTest extends BaseTela {

    @Test
    public void mostraOsDiasQueFaltamEConectarSe() throws Exception {
        selecionar("3");
        MenuController tela = abrir(MenuController.class);

        assertEquals("Noite de gala", texto(tela, R.id.txtDiaEvento));
        assertEquals("Faltam 30 dias", texto(tela, R.id.txtFaltam));
        assertEquals("Conectar-se", texto(tela, R.id.txtSair));

        // The sign-in label is checked on a newly opened menu after entrar stores a user.
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        assertEquals("Desconectar-se", texto(abrir(MenuController.class), R.id.txtSair));
    }

    @Test
    public void cadaBlocoAbreSuaTela() throws Exception {
        selecionar("3");
        // Pairs each block with the screen it must start. While signed out, both the presence
        // block and the exit block lead to sign-in, and the hotels block opens the service list.
        Object[][] blocos = {
                {R.id.divPresenca, "LoginController"}, {R.id.divLocalizacao, "MapsController"},
                {R.id.divHoteis, "ServicosController"}, {R.id.divPrevisao, "PrevisaoController"},
                {R.id.divCardapio, "CardapioController"}, {R.id.divBebidas, "BebidasController"},
                {R.id.divPlaylist, "PlaylistController"}, {R.id.divFotos, "FotosController"},
                {R.id.divVestimentas, "VestimentasController"}, {R.id.divSobre, "SobreNosController"},
                {R.id.divCreditos, "CreditoController"}, {R.id.divSair, "LoginController"}};
        for (Object[] bloco : blocos) {
            // A fresh menu is opened for each block, since every tap finishes the previous one.
            MenuController tela = abrir(MenuController.class);
            tela.findViewById((Integer) bloco[0]).performClick();
            // 1100 ms covers the start delay of every block in the table.
            passar(1100);
            assertEquals(".src.Controller." + bloco[1], proxima(tela));
            assertTrue(tela.isFinishing());
        }
        // Once a user is signed in, the presence block opens the presence screen instead of
        // sign-in.
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        MenuController tela = abrir(MenuController.class);
        tela.findViewById(R.id.divPresenca).performClick();
        passar(1000);
        assertEquals(".src.Controller.PresencaController", proxima(tela));
    }

    @Test
    public void faltamMostraADivEscondidaETrazOsBlocosDeVolta() throws Exception {
        selecionar("3");
        MenuController tela = abrir(MenuController.class);
        View divEscondida = tela.findViewById(R.id.divEscondida);
        View divCardapio = tela.findViewById(R.id.divCardapio);

        // 2000 ms after the tap the panel is visible and opaque, and the other blocks are
        // disabled.
        tela.findViewById(R.id.divFaltam).performClick();
        passar(2000);
        assertEquals(View.VISIBLE, divEscondida.getVisibility());
        assertEquals(1f, divEscondida.getAlpha(), 0.01);
        assertFalse(divCardapio.isEnabled());

        // At 11000 ms in all, the panel is gone, the blocks are usable and opaque again, and no
        // screen was started.
        passar(9000);
        assertEquals(View.GONE, divEscondida.getVisibility());
        assertTrue(divCardapio.isEnabled());
        assertEquals(1f, divCardapio.getAlpha(), 0.01);
        assertNull(proxima(tela));
    }

    @Test
    public void trocarEventoLimpaAEscolhaEAbreALista() throws Exception {
        selecionar("1");
        UsuarioModel convidado = entrar("2", "carlos", "carlos@exemplo.com.br", "casamento", "1");
        convidado.tipo_usuario = "2";
        new UsuarioService(app).atualizarUsuario(convidado);
        MenuController tela = abrir(MenuController.class);

        tela.findViewById(R.id.divTrocarEvento).performClick();

        // The event choice and the stored user's id and event are cleared right at the tap, before
        // any delay, while the token survives; the event list opens 1000 ms later.
        assertEquals("", MarinaRuschel.getInstance().evento_selected.id);
        UsuarioModel guardado = new UsuarioService(app).findUsuario();
        assertEquals("", guardado.id_evento);
        assertEquals("", guardado.id);
        assertEquals("token-1", guardado.token);
        passar(1000);
        assertEquals(".src.Controller.EventosController", proxima(tela));
    }

    @Test
    public void sairDeUmUsuarioDoFacebookRevogaEGuardaOToken() throws Exception {
        selecionar("3");
        UsuarioModel usuario = entrar("5", "Ana", "ana@exemplo.com.br", "null", "3");
        usuario.id_facebook = "555";
        new UsuarioService(app).atualizarUsuario(usuario);
        // The current token carries the same id as the stored user's id_facebook.
        AccessToken.setCurrentAccessToken(new AccessToken("555", "Ana", "ana@exemplo.com.br"));
        MenuController tela = abrir(MenuController.class);

        // Signing out clears the current token, resets id_facebook to 0 and the user id to empty,
        // keeps the device token and opens the event list.
        tela.findViewById(R.id.divSair).performClick();
        passar(1100);

        assertEquals(".src.Controller.EventosController", proxima(tela));
        assertNull(AccessToken.getCurrentAccessToken());
        UsuarioModel guardado = new UsuarioService(app).findUsuario();
        assertEquals("", guardado.id);
        assertEquals("0", guardado.id_facebook);
        assertEquals("token-1", guardado.token);
    }

    @Test
    public void vestimentasSobreECreditosMostramSeusTextosEVoltam() throws Exception {
        selecionar("3");
        VestimentasController vestimentas = abrir(VestimentasController.class);
        assertEquals("Vestido longo e terno escuro.", texto(vestimentas, R.id.txtVestimentas));
        assertEquals("O baile da cidade, com jantar e orquestra.", texto(abrir(SobreNosController.class), R.id.txtSobre));

        CreditoController creditos = abrir(CreditoController.class);
        // The back link starts the menu and finishes the credits screen.
        creditos.findViewById(R.id.txtVoltar).performClick();
        assertEquals(".src.Controller.MenuController", proxima(creditos));
        assertTrue(creditos.isFinishing());
    }
}

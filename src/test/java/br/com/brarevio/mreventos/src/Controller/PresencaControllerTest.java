/*
 * Checks the presence screen: the days left, the user's name and the formatted confirmation
 * deadline. Confirming through the dialog must show on screen and be recorded by the server. It
 * also covers a user who has already confirmed, and the warning shown when the network is
 * unreachable on confirming or on loading.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Dialog;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.Class.Application;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PresencaControllerTest extends BaseTela {

    @Test
    public void mostraADataLimiteEConfirma() throws Exception {
        String confirmarAte = selecionar("3").data_hora_confirmar;
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        final PresencaController tela = abrir(PresencaController.class);
        // The confirm button gets its click listener only after loading ends, so the test waits
        // for it before tapping.
        esperar(() -> tela.txtConfimPresenca.hasOnClickListeners());

        assertEquals("30", texto(tela, R.id.txtFaltamDias));
        assertEquals("Maria Souza", texto(tela, R.id.txtNomeUsuario));
        // The expected text uses the same dataToString formatting, on a helper built with null
        // arguments.
        assertEquals(new Application(null, null).dataToString(confirmarAte), texto(tela, R.id.txtInfoConfimPresenca));

        tela.findViewById(R.id.txtConfimPresenca).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtConfirmar).performClick();
        esperar(() -> texto(tela, R.id.txtConfimPresenca).equals("Presença confirmada"));

        // The server's login answer for this user lists the confirmed events, which must now
        // include event 3.
        assertTrue(get("mobile/login-usuario-facebook/null/maria@exemplo.com.br/1234/null/t/and/null/false")
                .contains("\"lista_confirmacao\":[3]"));
    }

    @Test
    public void jaConfirmadaMostraPresencaConfirmada() throws Exception {
        selecionar("1");
        entrar("2", "carlos", "carlos@exemplo.com.br", "casamento", "1");
        final PresencaController tela = abrir(PresencaController.class);
        esperar(() -> texto(tela, R.id.txtConfimPresenca).equals("Presença confirmada"));
    }

    @Test
    public void semRedeAvisaAoConfirmarEAoCarregar() throws Exception {
        selecionar("3");
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        final PresencaController tela = abrir(PresencaController.class);
        esperar(() -> tela.txtConfimPresenca.hasOnClickListeners());
        // The base URL moves to the unreachable host only after loading, so it is the confirmation
        // request that fails rather than the load.
        tela.application.url = SEM_REDE + "mobile/";
        tela.txtConfimPresenca.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirmar).performClick();
        esperarAviso(tela);
        // The dialog is dismissed before a second screen loads with the unreachable base set
        // through the property.
        ShadowDialog.getLatestDialog().dismiss();

        System.setProperty("mreventos.url", SEM_REDE + "mobile/");
        esperarAviso(abrir(PresencaController.class));
    }
}

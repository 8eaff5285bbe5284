/*
 * Drives the menu, drinks and playlist screens of event 3, and the playlist of event 2, against
 * the test server. Each test waits for the rows to arrive, reads which are chosen from their
 * opacity, taps rows and checks the new pattern. After Salvar it compares the same pattern with
 * what the server returns for user 1. Other tests cover the single-choice menu, the preview
 * player's lifecycle, a server that does not answer, and saving without a logged-in user.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dishes, drinks and playlists: the saved choices come back chosen, a tap toggles and Salvar sends
 * the new choice.
 */
public class EscolhasTest extends BaseTela {

    private LinearLayout linhas(final Activity tela, final int quantas) throws Exception {
        final LinearLayout divInScrollView = tela.findViewById(R.id.divInScrollView);
        // The rows are built only when the server's list arrives, so the row count shows that it
        // has.
        esperar(() -> divInScrollView.getChildCount() == quantas);
        return divInScrollView;
    }

    /** Which rows show chosen (full opacity), as "101" for the first and last of three. */
    private String escolhidas(LinearLayout linhas) {
        String escolhidas = "";
        for (int i = 0; i < linhas.getChildCount(); i++) {
            // An alpha of exactly 1 marks a chosen row; any other value reads as not chosen.
            escolhidas += linhas.getChildAt(i).getAlpha() == 1f ? "1" : "0";
        }
        return escolhidas;
    }

    /** Which items the server holds as chosen by user 1, the same way. */
    private String noServidor(String tipo) throws Exception {
        // Event 3 and user 1 are the event and user that entrar stores in the tests that save.
        JSONArray result = new JSONObject(get("mobile/listar-evento-" + tipo + "/3/1")).getJSONArray("result");
        String escolhidas = "";
        for (int i = 0; i < result.length(); i++) {
            // By tipo, each item carries evento_cardapio_usuario, evento_bebida_usuario or
            // evento_playlist_usuario.
            escolhidas += result.getJSONObject(i).getBoolean("evento_" + tipo + "_usuario") ? "1" : "0";
        }
        return escolhidas;
    }

    private void salvar(final Activity tela) throws Exception {
        tela.findViewById(R.id.txtSalvar).performClick();
        // The screen finishes once the save goes through, then opens the menu.
        esperar(() -> tela.isFinishing());
        assertEquals(".src.Controller.MenuController", proxima(tela));
    }

    @Test
    public void cardapioDeEscolhaUnicaGuardaSoUmPrato() throws Exception {
        selecionar("3");
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        CardapioController tela = abrir(CardapioController.class);
        LinearLayout linhas = linhas(tela, 3);
        // The server starts with the middle dish chosen.
        assertEquals("010", escolhidas(linhas));
        assertEquals("Salmão", ((TextView) linhas.getChildAt(1).findViewById(R.id.txtNome)).getText().toString());

        linhas.getChildAt(0).performClick();
        // A single-choice menu moves the choice, so tapping row 0 clears row 1.
        assertEquals("100", escolhidas(linhas));
        linhas.getChildAt(2).performClick();
        assertEquals("001", escolhidas(linhas));

        salvar(tela);
        // The server now holds only the third dish, and a fresh screen loads it back as chosen.
        assertEquals("001", noServidor("cardapio"));
        assertEquals("001", escolhidas(linhas(abrir(CardapioController.class), 3)));
    }

    @Test
    public void oInfoDoCardapioDeVariasEscolhasPedeOsPratos() throws Exception {
        // selecionar returns the shared model, so setting the flag here makes the screen see a
        // multiple-choice menu.
        selecionar("3").cardapio_multiplo = "on";
        CardapioController tela = abrir(CardapioController.class);
        linhas(tela, 3);
        tela.findViewById(R.id.btnInfo).performClick();
        assertEquals("Selecione os pratos de desejar", mensagem());
    }

    @Test
    public void bebidasGuardamVariasEscolhas() throws Exception {
        selecionar("3");
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        BebidasController tela = abrir(BebidasController.class);
        LinearLayout linhas = linhas(tela, 3);
        // Drinks allow several choices, and rows 0 and 2 come back saved.
        assertEquals("101", escolhidas(linhas));

        linhas.getChildAt(1).performClick();
        linhas.getChildAt(0).performClick();
        // Each tap toggles only its own row: row 1 goes on and row 0 goes off.
        assertEquals("011", escolhidas(linhas));

        salvar(tela);
        assertEquals("011", noServidor("bebida"));
    }

    @Test
    public void playlistTocaAPreviaEGuarda() throws Exception {
        selecionar("3");
        entrar("1", "Maria Souza", "maria@exemplo.com.br", "1234", "3");
        PlaylistController tela = abrir(PlaylistController.class);
        LinearLayout linhas = linhas(tela, 4);
        // Four playlist rows, with only the first saved.
        assertEquals("1000", escolhidas(linhas));

        linhas.getChildAt(2).performClick();
        assertEquals("By the way - Red Hot Chilli Peppers", ((TextView) linhas.getChildAt(2).findViewById(R.id.txtSound)).getText().toString());
        // Tapping a row with a preview both starts the player kept in mp and toggles the row's
        // choice.
        assertTrue(tela.mp.isPlaying());
        assertEquals("1010", escolhidas(linhas));

        salvar(tela);
        assertEquals("1010", noServidor("playlist"));
    }

    @Test
    public void playlistSemPreviaNaoParaETocaUmaPreviaDeCadaVez() throws Exception {
        selecionar("2");
        ActivityController<PlaylistController> controle = Robolectric.buildActivity(PlaylistController.class).setup();
        PlaylistController tela = controle.get();
        LinearLayout linhas = linhas(tela, 3);

        linhas.getChildAt(2).performClick();
        assertEquals("001", escolhidas(linhas));
        // Row 2 of event 2 has no preview, so it is chosen but no player is made.
        assertNull(tela.mp);
        linhas.getChildAt(0).performClick();
        MediaPlayer funk = tela.mp;
        linhas.getChildAt(1).performClick();
        assertEquals("Djavan - Sina", ((TextView) linhas.getChildAt(1).findViewById(R.id.txtSound)).getText().toString());
        assertTrue(tela.mp.isPlaying());
        // Starting another preview releases the previous player, which reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(funk).getState());

        MediaPlayer sina = tela.mp;
        controle.pause().stop().destroy();
        // Destroying the screen releases the player still playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sina).getState());
    }

    @Test
    public void semRedeAsEscolhasAvisamELiberamATela() throws Exception {
        selecionar("3");
        // Set after preparar and undone by the next test's preparar.
        System.setProperty("mreventos.url", SEM_REDE + "mobile/");
        for (Class<? extends Activity> classe : new Class[]{CardapioController.class, BebidasController.class, PlaylistController.class}) {
            esperarAviso(abrir(classe));
            // Closed so that the next screen's wait cannot match this screen's dialog, which is
            // still showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void semLoginSalvarOfereceOLogin() throws Exception {
        selecionar("3");
        for (Class<? extends Activity> classe : new Class[]{CardapioController.class, BebidasController.class, PlaylistController.class}) {
            Activity tela = abrir(classe);
            linhas(tela, classe == PlaylistController.class ? 4 : 3);
            // No entrar here, so no user is stored and Salvar asks for a login instead of sending.
            tela.findViewById(R.id.txtSalvar).performClick();
            assertTrue(mensagem().startsWith("Você precisa estar conectado"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // OK on this prompt opens the login screen.
            dialog.findViewById(R.id.txtConfirmar).performClick();
            assertEquals(".src.Controller.LoginController", proxima(tela));
            // The loader is off again after the prompt.
            assertEquals(View.GONE, tela.findViewById(R.id.relativeLoader).getVisibility());
        }
    }
}

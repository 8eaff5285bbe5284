/*
 * Tests the login screen. An e-mail login stores the server's user and opens the menu, and a wrong
 * password shows the same warning each time. A private event hides the Facebook button and accepts
 * only its guests' credentials. The Facebook button signs in with the profile set in the
 * facebook.* settings. The last test checks that the form marks a blank or malformed e-mail and a
 * blank password before anything is sent.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginControllerTest extends BaseTela {

    private void enviar(LoginController tela, String email, String senha) {
        ((EditText) tela.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) tela.findViewById(R.id.txtSenha)).setText(senha);
        // Tapping imgEntrar submits the two fields as typed.
        tela.findViewById(R.id.imgEntrar).performClick();
    }

    @Test
    public void porEmailGuardaOUsuarioEAbreOMenu() throws Exception {
        selecionar("3");
        final LoginController tela = abrir(LoginController.class);
        enviar(tela, "maria@exemplo.com.br", "1234");
        esperar(() -> tela.isFinishing());

        assertEquals(".src.Controller.MenuController", proxima(tela));
        UsuarioModel guardado = new UsuarioService(app).findUsuario();
        assertEquals("1", guardado.id);
        assertEquals("Maria Souza", guardado.nome);
        assertEquals("3", guardado.id_evento);
        assertEquals("1", guardado.tipo_usuario);
        // The token is whatever the server issued, so only its presence is checked.
        assertTrue(guardado.token.length() > 0);
    }

    @Test
    public void senhaErradaMostraAMensagemDeNovoACadaVez() throws Exception {
        selecionar("3");
        LoginController tela = abrir(LoginController.class);
        for (int vez = 0; vez < 2; vez++) {
            enviar(tela, "maria@exemplo.com.br", "errada");
            esperar(() -> "Usuário ou senha incorreto.".equals(mensagem()));
            // Dismissed so that the next wait needs a new dialog; the second round also shows that
            // the same dialog view can be shown again.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No screen was ever started.
        assertNull(proxima(tela));
    }

    @Test
    public void eventoPrivadoSoDeixaEntrarOsConvidados() throws Exception {
        selecionar("1");
        final LoginController tela = abrir(LoginController.class);
        // A private event hides the Facebook button.
        assertEquals(View.GONE, tela.findViewById(R.id.login_button).getVisibility());

        enviar(tela, "maria@exemplo.com.br", "1234");
        // Credentials that work on the public event are refused on a private one.
        esperar(() -> "Usuário ou senha incorreto.".equals(mensagem()));

        // The guest's login is not an e-mail address and is still accepted here.
        enviar(tela, "carlos", "casamento");
        esperar(() -> tela.isFinishing());
        assertEquals(".src.Controller.MenuController", proxima(tela));
        UsuarioModel guardado = new UsuarioService(app).findUsuario();
        // Guests are stored with type 2 and with the e-mail the server holds for them.
        assertEquals("2", guardado.tipo_usuario);
        assertEquals("carlos@exemplo.com.br", guardado.email);
        assertEquals("1", guardado.id_evento);
    }

    @Test
    public void oBotaoDoFacebookEntraComOPerfil() throws Exception {
        selecionar("3");
        final LoginController tela = abrir(LoginController.class);
        tela.findViewById(R.id.login_button).performClick();
        // preparar cleared facebook.id, so this press signs nobody in.
        passar(500);
        assertNull(proxima(tela));

        // A profile that gives no e-mail: the user is told, and stays.
        System.setProperty("facebook.id", "555");
        System.setProperty("facebook.nome", "Ana Lima");
        System.clearProperty("facebook.email");
        tela.findViewById(R.id.login_button).performClick();
        // A profile without an e-mail is refused with this warning.
        esperar(() -> "Não conseguimos entrar com o Facebook, tente novamente".equals(mensagem()));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(proxima(tela));

        System.setProperty("facebook.email", "ana@exemplo.com.br");
        tela.findViewById(R.id.login_button).performClick();
        esperar(() -> tela.isFinishing());

        assertEquals(".src.Controller.MenuController", proxima(tela));
        UsuarioModel guardado = new UsuarioService(app).findUsuario();
        assertEquals("555", guardado.id_facebook);
        assertEquals("Ana Lima", guardado.nome);
        // The Facebook SDK now holds a current access token.
        assertNotNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void oFormularioConfereEmailESenhaAntesDeEnviar() throws Exception {
        selecionar("3");
        LoginController tela = abrir(LoginController.class);
        EditText txtEmail = tela.findViewById(R.id.txtEmail);
        EditText txtSenha = tela.findViewById(R.id.txtSenha);
        View relativeLoader = tela.findViewById(R.id.relativeLoader);

        enviar(tela, "  ", "1234");
        // A blank e-mail, even one made of spaces, paints the field's background as a
        // ColorDrawable.
        assertTrue(txtEmail.getBackground() instanceof ColorDrawable);
        // Cleared so that the next check proves a fresh mark.
        txtEmail.setBackground(null);

        enviar(tela, "maria@", "1234");
        assertTrue(txtEmail.getBackground() instanceof ColorDrawable);

        enviar(tela, "maria@exemplo.com.br", " ");
        assertTrue(txtSenha.getBackground() instanceof ColorDrawable);

        // The loader never showed, and 500 ms later no screen has opened.
        assertEquals(View.GONE, relativeLoader.getVisibility());
        passar(500);
        assertNull(proxima(tela));
    }
}

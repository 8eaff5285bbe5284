/*
 * Runs UsuarioService against a fresh Robolectric application and follows the stored user through
 * its lifecycle: empty at first, created with a token, updated, given a new token, then signed
 * out.
 */
package br.com.brarevio.mreventos.src.Service;

import br.com.brarevio.mreventos.src.Model.UsuarioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UsuarioServiceTest {

    @Test
    public void guardaOTokenEOUsuarioESaiMantendoOToken() {
        UsuarioService usuarioService = new UsuarioService(RuntimeEnvironment.getApplication());
        // With nothing stored, the finders return empty strings and a user with an empty id rather
        // than null.
        assertEquals("", usuarioService.findToken());
        assertEquals("", usuarioService.findUsuario().id);

        usuarioService.inserirToken("token-1");
        assertEquals("token-1", usuarioService.findToken());
        // Inserting a token creates the user record with id_facebook set to 0.
        assertEquals("0", usuarioService.findUsuario().id_facebook);

        UsuarioModel usuarioModel = usuarioService.findUsuario();
        usuarioModel.id = "7";
        usuarioModel.nome = "Maria";
        usuarioModel.id_evento = "3";
        usuarioService.atualizarUsuario(usuarioModel);
        // Replacing the token after atualizarUsuario keeps the id, name and event just saved.
        usuarioService.updateToken("token-2");
        UsuarioModel guardado = usuarioService.findUsuario();
        assertEquals("7", guardado.id);
        assertEquals("Maria", guardado.nome);
        assertEquals("3", guardado.id_evento);
        assertEquals("token-2", guardado.token);

        // Signing out clears the id and event but keeps the token.
        usuarioService.logoutUser();
        guardado = usuarioService.findUsuario();
        assertEquals("", guardado.id);
        assertEquals("", guardado.id_evento);
        assertEquals("token-2", guardado.token);
    }
}

/*
 * Checks how setEventoByObj copies a JSON event onto an EventoModel. Empty icone and cidade
 * objects leave foto and local as empty strings, while filled ones supply the url and the city
 * name. A missing key throws JSONException, and the keys read before it stay copied.
 */
package br.com.brarevio.mreventos.src.Service;

import br.com.brarevio.mreventos.src.Model.EventoModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EventoServiceTest {

    /**
     * Each string key gets the value key-valor, so a copied field can be traced back to its key;
     * for example nome becomes nome-valor.
     */
    private JSONObject evento() throws JSONException {
        JSONObject evento = new JSONObject();
        for (String chave : new String[]{"id", "nome", "data_hora", "data_hora_confirmar", "descricao", "descricao_menu",
                "descricao_sobre_nos", "descricao_vestimenta", "latitude", "longitude", "privado", "cardapio_multiplo",
                "bebida_multiplo", "playlist_multiplo"}) {
            evento.put(chave, chave + "-valor");
        }
        // evento_icone is the number that reaches ctn_fotos as an Integer.
        return evento.put("evento_icone", 4).put("icone", new JSONObject()).put("cidade", new JSONObject());
    }

    @Test
    public void iconeECidadeVaziosNaoMudamFotoNemLocal() throws JSONException {
        EventoModel eventoModel = new EventoService().setEventoByObj(new EventoModel(), evento());
        assertEquals("nome-valor", eventoModel.nome);
        assertEquals(Integer.valueOf(4), eventoModel.ctn_fotos);
        assertEquals("", eventoModel.foto);
        assertEquals("", eventoModel.local);

        eventoModel = new EventoService().setEventoByObj(new EventoModel(), evento()
                .put("icone", new JSONObject().put("url", "http://x/1.jpg")).put("cidade", new JSONObject().put("nome", "Urussanga")));
        assertEquals("http://x/1.jpg", eventoModel.foto);
        assertEquals("Urussanga", eventoModel.local);
    }

    @Test
    public void umaChaveQueFaltaLancaJSONException() throws JSONException {
        JSONObject evento = evento();
        // Removing privado makes the copy throw, yet longitude is already set, so the fields read
        // before privado are assigned in place.
        evento.remove("privado");
        EventoModel eventoModel = new EventoModel();
        try {
            new EventoService().setEventoByObj(eventoModel, evento);
            fail();
        } catch (JSONException e) {
            assertEquals("longitude-valor", eventoModel.longitude);
        }
    }
}

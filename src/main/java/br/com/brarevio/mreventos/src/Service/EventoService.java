/*
 * Copies an event's JSON object into an EventoModel field by field and returns the same instance
 * it received, so a caller can refresh an existing model in place. Each key read is required: a
 * missing one throws JSONException and stops midway, leaving the fields set before it already
 * changed.
 */
package br.com.brarevio.mreventos.src.Service;

import br.com.brarevio.mreventos.src.Model.EventoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class EventoService {

    public EventoModel setEventoByObj(EventoModel eventoModel, JSONObject jsonObject) throws JSONException {

        JSONObject jsonImagem;

        eventoModel.id = jsonObject.getString("id");
        eventoModel.nome = jsonObject.getString("nome");
        eventoModel.data_hora = jsonObject.getString("data_hora");
        eventoModel.data_hora_confirmar = jsonObject.getString("data_hora_confirmar");
        eventoModel.descricao = jsonObject.getString("descricao");
        eventoModel.descricao_menu = jsonObject.getString("descricao_menu");
        eventoModel.descricao_sobre_nos = jsonObject.getString("descricao_sobre_nos");
        eventoModel.descricao_vestimenta = jsonObject.getString("descricao_vestimenta");
        eventoModel.latitude = jsonObject.getString("latitude");
        eventoModel.longitude = jsonObject.getString("longitude");
        eventoModel.privado = jsonObject.getString("privado");
        // getInt also accepts a numeric string, so "3" and 3 both give ctn_fotos 3.
        eventoModel.ctn_fotos = jsonObject.getInt("evento_icone");
        eventoModel.cardapio_multiplo = jsonObject.getString("cardapio_multiplo");
        eventoModel.bebida_multiplo = jsonObject.getString("bebida_multiplo");
        eventoModel.playlist_multiplo = jsonObject.getString("playlist_multiplo");

        // "icone" and "cidade" must be JSON objects; an empty object {} skips the assignment and
        // keeps the model's previous value.
        jsonImagem = jsonObject.getJSONObject("icone");
        if (jsonImagem.length() > 0) {
            eventoModel.foto = jsonImagem.getString("url");
        }

        // The same variable is reused for the city object, whose "nome" becomes the event's local.
        jsonImagem = jsonObject.getJSONObject("cidade");
        if (jsonImagem.length() > 0) {
            eventoModel.local = jsonImagem.getString("nome");
        }

        return eventoModel;

    }
}

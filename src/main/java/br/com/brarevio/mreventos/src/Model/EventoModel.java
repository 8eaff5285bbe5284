/*
 * Holds one event's data as server strings plus two bitmaps; every field starts empty, zero, "off"
 * or null, so reads made before filling find no null text.
 */
package br.com.brarevio.mreventos.src.Model;

import android.graphics.Bitmap;

public class EventoModel{

    public String id = "";
    public String nome = "";
    public String descricao = "";
    public String data_hora = "";
    public String local = "";
    public String foto = "";
    public String privado = "";
    public String data_hora_confirmar = "";
    public String descricao_menu = "";
    public String descricao_sobre_nos = "";
    public String descricao_vestimenta = "";
    public String latitude = "";
    public String longitude = "";
    /**
     * EventoService fills this count from the "evento_icone" key.
     */
    public Integer ctn_fotos = 0;
    /**
     * These three flags start as "off" and are replaced by the server's values in setEventoByObj.
     */
    public String cardapio_multiplo = "off";
    public String bebida_multiplo = "off";
    public String playlist_multiplo = "off";
    /**
     * Set by ServicosController when the user taps a service, not by the server mapping.
     */
    public String servico_busca = "";
    public String servico_nome = "";
    
    public Bitmap background = null;
    /**
     * ServicosController puts this bitmap on every service row when it is not null.
     */
    public Bitmap select = null;

 }

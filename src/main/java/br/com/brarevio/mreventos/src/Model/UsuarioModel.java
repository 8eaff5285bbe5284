/*
 * Holds the one stored user row of the local usuario table as strings; UsuarioService fills it and
 * saves it.
 */
package br.com.brarevio.mreventos.src.Model;

public class UsuarioModel{

    public String id = "";
    /**
     * Starts as "0", the same placeholder inserirToken writes for a new row.
     */
    public String id_facebook = "0";
    public String id_evento = "";
    public String nome = "";
    public String email = "";
    public String senha = "";
    public String token = "";
    public String confirmacao = "";
    public String tipo_usuario = "";

 }

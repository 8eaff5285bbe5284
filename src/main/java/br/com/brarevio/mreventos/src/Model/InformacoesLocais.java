/*
 * Plain holder for a place's id, name, address, phone, coordinates and type, each as a string that
 * starts empty.
 */
package br.com.brarevio.mreventos.src.Model;

public class InformacoesLocais {

    public String id = "";
    public String nome = "";
    public String endereco = "";
    public String telefone = "";
    public String latitude = "";
    public String longitude = "";
    public String tipo = "";

 }

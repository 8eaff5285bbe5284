/*
 * Stand-in for the event company's server and for the weather forecast service, neither of which
 * can be reached from here: one small HTTP server on 127.0.0.1 that answers every path the app
 * calls, computed from its state, which it keeps in memory and seeds from stubs/servidor/dados.json.
 * See the README.
 */
package br.com.brarevio.mreventos.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class ServidorEventos {

    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MOMENTO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final List<String> ESCOLHAS = Arrays.asList("cardapio", "bebida", "playlist");

    private final String arquivoDados;
    private JSONObject dados;
    private HttpServer servidor;

    public ServidorEventos(String arquivoDados) throws IOException, JSONException {
        this.arquivoDados = arquivoDados;
        reiniciar();
    }

    /** Goes back to the seed data. */
    public synchronized void reiniciar() throws IOException, JSONException {
        dados = new JSONObject(new String(Files.readAllBytes(Paths.get(arquivoDados)), StandardCharsets.UTF_8));
    }

    public void iniciar(int porta) throws IOException {
        System.setProperty("java.awt.headless", "true");
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public void parar() {
        servidor.stop(0);
    }

    /** The base address, e.g. http://127.0.0.1:8080/: the API is under mobile/, the images under assets/. */
    public String getUrl() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    private void atender(HttpExchange troca) throws IOException {
        String[] partes = troca.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < partes.length; i++) {
            partes[i] = URLDecoder.decode(partes[i], "UTF-8");
        }
        int codigo = 200;
        byte[] corpo;
        String tipo = "application/json; charset=utf-8";
        try {
            if (partes[0].equals("assets")) {
                corpo = imagem(partes);
                tipo = "image/jpeg";
            } else if (partes[0].equals("forecast") && partes.length == 3) {
                corpo = previsao(partes[2]).toString().getBytes(StandardCharsets.UTF_8);
            } else if (partes[0].equals("mobile") && partes.length > 1) {
                corpo = api(Arrays.copyOfRange(partes, 1, partes.length)).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            codigo = 404;
            corpo = ("{\"message\":\"__ERROR_NOT_FOUND__\"}").getBytes(StandardCharsets.UTF_8);
        }
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(codigo, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private synchronized JSONObject api(String[] p) throws JSONException {
        String acao = p[0];
        JSONObject resposta = new JSONObject();
        if (acao.equals("listar-eventos")) {
            JSONArray lista = new JSONArray();
            JSONArray eventos = dados.getJSONArray("eventos");
            for (int i = 0; i < eventos.length(); i++) {
                lista.put(evento(eventos.getJSONObject(i)));
            }
            return resposta.put("result", lista);
        }
        if (acao.equals("listar-evento")) {
            return resposta.put("result", evento(buscarEvento(p[1])));
        }
        if (acao.equals("login-usuario-facebook")) {
            return login(p[1], p[2], p[3], p[4], p[5], p[7]);
        }
        if (acao.equals("confirmar-presenca")) {
            JSONObject usuario = buscar(dados.getJSONArray("usuarios"), "id", p[2]);
            JSONArray lista = usuario.getJSONArray("lista_confirmacao");
            int idEvento = Integer.parseInt(buscarEvento(p[1]).getString("id"));
            if (!contem(lista, String.valueOf(idEvento))) {
                lista.put(idEvento);
            }
            return resposta.put("result", new JSONObject().put("id_evento", p[1]).put("id_usuario", p[2]));
        }
        if (acao.startsWith("listar-evento-") && ESCOLHAS.contains(acao.substring(14))) {
            return resposta.put("result", escolhas(acao.substring(14), buscarEvento(p[1]), p[2]));
        }
        if (acao.startsWith("confirmar-evento-") && ESCOLHAS.contains(acao.substring(17))) {
            String tipo = acao.substring(17);
            JSONObject usuario = buscar(dados.getJSONArray("usuarios"), "id", p[3]);
            JSONArray ids = new JSONArray();
            for (String id : p[2].equals("null") ? new String[0] : p[2].split(",")) {
                ids.put(id);
            }
            JSONObject escolhas = usuario.optJSONObject("escolhas");
            if (escolhas == null) {
                usuario.put("escolhas", escolhas = new JSONObject());
            }
            if (!escolhas.has(tipo)) {
                escolhas.put(tipo, new JSONObject());
            }
            escolhas.getJSONObject(tipo).put(buscarEvento(p[1]).getString("id"), ids);
            return resposta.put("result", ids);
        }
        if (acao.equals("listar-servicos")) {
            JSONArray lista = new JSONArray();
            JSONArray servicos = buscarEvento(p[1]).getJSONArray("servicos");
            for (int i = 0; i < servicos.length(); i++) {
                JSONObject servico = servicos.getJSONObject(i);
                lista.put(new JSONObject().put("id", servico.getString("id")).put("nome", servico.getString("nome")));
            }
            return resposta.put("result", lista);
        }
        if (acao.equals("listar-evento-servico")) {
            return resposta.put("result", buscar(buscarEvento(p[1]).getJSONArray("servicos"), "id", p[2]).getJSONArray("locais"));
        }
        throw new IllegalArgumentException(acao);
    }

    /**
     * A Facebook id finds or makes its user; an e-mail finds its user (the password must match) or
     * registers a new one. With a private event, only its guests get in, by name or e-mail.
     */
    private JSONObject login(String idFacebook, String email, String senha, String nome, String token, String idEvento)
            throws JSONException {
        JSONArray usuarios = dados.getJSONArray("usuarios");
        JSONObject usuario = null;
        if (!idEvento.equals("null")) {
            JSONArray convidados = buscarEvento(idEvento).getJSONArray("convidados");
            for (int i = 0; i < convidados.length(); i++) {
                JSONObject convidado = buscar(usuarios, "id", convidados.getString(i));
                if ((convidado.getString("nome").equalsIgnoreCase(email) || convidado.getString("email").equalsIgnoreCase(email))
                        && convidado.getString("senha").equals(senha)) {
                    usuario = convidado;
                }
            }
            if (usuario == null) {
                return new JSONObject().put("message", "__ERROR_PRIVATE_EVENT_USER__");
            }
        } else if (!idFacebook.equals("null")) {
            usuario = procurar(usuarios, "id_facebook", idFacebook);
            if (usuario == null) {
                usuario = novoUsuario(usuarios, nome, email, "null").put("id_facebook", idFacebook);
            }
        } else {
            usuario = procurar(usuarios, "email", email);
            if (usuario == null) {
                usuario = novoUsuario(usuarios, nome.equals("null") ? email.split("@")[0] : nome, email, senha);
            } else if (!usuario.getString("senha").equals(senha)) {
                return new JSONObject().put("message", "__ERROR_INVALID_PASSWORD__");
            }
        }
        usuario.put("token", token);
        JSONObject result = new JSONObject().put("id", usuario.getString("id")).put("nome", usuario.getString("nome"))
                .put("email", usuario.getString("email")).put("lista_confirmacao", usuario.getJSONArray("lista_confirmacao"));
        return new JSONObject().put("message", "__SUCCESS__").put("result", result);
    }

    private JSONObject novoUsuario(JSONArray usuarios, String nome, String email, String senha) throws JSONException {
        JSONObject usuario = new JSONObject().put("id", String.valueOf(usuarios.length() + 1)).put("id_facebook", "")
                .put("nome", nome).put("email", email).put("senha", senha).put("lista_confirmacao", new JSONArray());
        usuarios.put(usuario);
        return usuario;
    }

    /** An event as the app reads it, its dates counted from today. */
    private JSONObject evento(JSONObject e) throws JSONException {
        LocalDate hoje = LocalDate.now();
        String base = getUrl();
        JSONObject evento = new JSONObject();
        for (String chave : new String[]{"id", "nome", "descricao", "descricao_menu", "descricao_sobre_nos",
                "descricao_vestimenta", "latitude", "longitude", "privado", "cardapio_multiplo", "bebida_multiplo",
                "playlist_multiplo"}) {
            evento.put(chave, e.getString(chave));
        }
        evento.put("data_hora", hoje.plusDays(e.getInt("dias")).format(DIA) + " " + e.getString("hora"));
        evento.put("data_hora_confirmar", hoje.plusDays(e.getInt("dias_confirmar")).format(DIA) + " 23:59:00");
        evento.put("evento_icone", e.getInt("fotos"));
        evento.put("icone", e.getBoolean("icone")
                ? new JSONObject().put("url", base + "assets/images/upload/evento/" + e.getString("id") + ".jpg") : new JSONObject());
        evento.put("cidade", e.has("cidade") ? new JSONObject().put("nome", e.getString("cidade")) : new JSONObject());
        return evento;
    }

    private JSONArray escolhas(String tipo, JSONObject evento, String idUsuario) throws JSONException {
        JSONArray escolhidos = new JSONArray();
        JSONObject usuario = procurar(dados.getJSONArray("usuarios"), "id", idUsuario);
        if (usuario != null && usuario.has("escolhas") && usuario.getJSONObject("escolhas").has(tipo)) {
            escolhidos = usuario.getJSONObject("escolhas").getJSONObject(tipo).optJSONArray(evento.getString("id"));
        }
        JSONArray itens = evento.getJSONArray(tipo);
        JSONArray lista = new JSONArray();
        for (int i = 0; i < itens.length(); i++) {
            JSONObject item = itens.getJSONObject(i);
            boolean escolhido = escolhidos != null && contem(escolhidos, item.getString("id"));
            lista.put(new JSONObject().put("id_" + tipo, item.getString("id")).put("descricao", item.optString("descricao"))
                    .put(tipo, new JSONObject().put("nome", item.getString("nome")))
                    .put("evento_" + tipo + "_usuario", escolhido));
        }
        return lista;
    }

    /**
     * 24 hours of forecast for "lat,lng,yyyy-MM-ddTHH:mm:ss-0300": the place's day, at its solar
     * time zone, that holds that moment; temperature in °F, humidity and wind computed from the
     * place, the day and the hour.
     */
    private JSONObject previsao(String consulta) throws JSONException {
        String[] partes = consulta.split(",");
        double lat = Double.parseDouble(partes[0]);
        double lng = Double.parseDouble(partes[1]);
        LocalDate dia = OffsetDateTime.parse(partes[2], MOMENTO)
                .withOffsetSameInstant(ZoneOffset.ofHours((int) Math.round(lng / 15))).toLocalDate();
        JSONArray horas = new JSONArray();
        for (int h = 0; h < 24; h++) {
            double celsius = 26 - Math.abs(lat) / 4 + 6 * Math.sin((h - 9) * Math.PI / 12)
                    + 3 * Math.cos(dia.getDayOfYear() * 2 * Math.PI / 365) + 4 * Math.sin(dia.toEpochDay() * 1.3);
            double umidade = Math.round((0.6 + 0.3 * Math.cos(h * Math.PI / 12)) * 100) / 100.0;
            double vento = Math.round((2 + (h % 6) * 0.9 + Math.abs(lng) % 3) * 100) / 100.0;
            boolean noite = h < 6 || h >= 19;
            String[] ceus = noite
                    ? new String[]{"clear-night", "partly-cloudy-night", "cloudy", "rain", "fog"}
                    : new String[]{"clear-day", "partly-cloudy-day", "cloudy", "rain", "fog"};
            String icone = ceus[(int) ((dia.getDayOfYear() + h / 6 + Math.round(Math.abs(lat) + Math.abs(lng))) % ceus.length)];
            if (vento > 7) icone = "wind";
            if (celsius < 5 && icone.equals("rain")) icone = "sleet";
            if (celsius < 1) icone = "snow";
            horas.put(new JSONObject().put("time", h).put("icon", icone)
                    .put("temperature", Math.round((celsius * 9 / 5 + 32) * 100) / 100.0)
                    .put("humidity", umidade).put("windSpeed", vento));
        }
        return new JSONObject().put("latitude", lat).put("longitude", lng)
                .put("hourly", new JSONObject().put("data", horas));
    }

    /** An event's icon (evento/{id}.jpg) or one of its photos (evento_icone/{id}/{n}.jpg), one solid colour each. */
    private synchronized byte[] imagem(String[] p) throws IOException, JSONException {
        String caminho = String.join("/", p);
        if (caminho.startsWith("assets/images/upload/evento_icone/")) {
            int numero = Integer.parseInt(p[5].replace(".jpg", ""));
            if (numero < 1 || numero > buscarEvento(p[4]).getInt("fotos")) {
                throw new IllegalArgumentException(caminho);
            }
        } else if (!caminho.startsWith("assets/images/upload/evento/") || !buscarEvento(p[4].replace(".jpg", "")).getBoolean("icone")) {
            throw new IllegalArgumentException(caminho);
        }
        BufferedImage imagem = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color cor = Color.getHSBColor((caminho.hashCode() & 0xFF) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                imagem.setRGB(x, y, cor.getRGB());
            }
        }
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        ImageIO.write(imagem, "jpg", saida);
        return saida.toByteArray();
    }

    private boolean contem(JSONArray lista, String valor) {
        for (int i = 0; i < lista.length(); i++) {
            if (lista.optString(i).equals(valor)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject buscarEvento(String id) throws JSONException {
        return buscar(dados.getJSONArray("eventos"), "id", id);
    }

    private JSONObject buscar(JSONArray lista, String chave, String valor) throws JSONException {
        JSONObject achado = procurar(lista, chave, valor);
        if (achado == null) {
            throw new IllegalArgumentException(chave + "=" + valor);
        }
        return achado;
    }

    private JSONObject procurar(JSONArray lista, String chave, String valor) throws JSONException {
        for (int i = 0; i < lista.length(); i++) {
            if (lista.getJSONObject(i).optString(chave).equalsIgnoreCase(valor)) {
                return lista.getJSONObject(i);
            }
        }
        return null;
    }
}

/*
 * The start (see the README): starts the server stand-in on 127.0.0.1, points the app's settings
 * at it, opens the launcher screen under Robolectric, waits for it to load and prints what it shows.
 */
package br.com.brarevio.mreventos.servidor;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.src.Controller.EventosController;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Inicio {

    public static void main(String[] args) throws Exception {
        ServidorEventos servidor = new ServidorEventos("stubs/servidor/dados.json");
        servidor.iniciar(Integer.parseInt(System.getProperty("servidor.porta", "0")));
        System.setProperty("mreventos.url", servidor.getUrl() + "mobile/");
        System.setProperty("previsao.url", servidor.getUrl() + "forecast/chave/");
        System.out.println("Servidor em " + servidor.getUrl());

        Result resultado = JUnitCore.runClasses(Inicio.class);
        for (Failure falha : resultado.getFailures()) {
            System.out.println(falha.getTrace());
        }
        servidor.parar();
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void abrirEventos() throws Exception {
        // A device's package is signed; Robolectric's has no signatures until given one.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};

        EventosController tela = Robolectric.buildActivity(EventosController.class).setup().get();
        LinearLayout linearEventos = tela.findViewById(R.id.linearEventos);
        for (int i = 0; i < 300 && linearEventos.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println(((TextView) tela.findViewById(R.id.txtEventos)).getText());
        for (int i = 0; i < linearEventos.getChildCount(); i++) {
            System.out.println("- " + ((TextView) linearEventos.getChildAt(i).findViewById(R.id.txtNome)).getText()
                    + " | " + ((TextView) linearEventos.getChildAt(i).findViewById(R.id.txtTipoFesta)).getText()
                    + " | " + ((TextView) linearEventos.getChildAt(i).findViewById(R.id.txtData)).getText());
        }
        if (linearEventos.getChildCount() == 0) {
            throw new AssertionError("Nenhum evento listado");
        }
    }
}

/*
 * Checks the forecast screen: 24 hourly rows for the day shown in its header, first for today and
 * then for a day picked in a date dialog. Each row is compared with the service's own answer for
 * that day. A separate test expects a warning when the forecast service is unreachable.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.Class.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class PrevisaoControllerTest extends BaseTela {

    /** Each of the 24 rows against the forecast the service gives for that day, in °C. */
    private void conferir(LinearLayout linhas, LocalDate dia) throws Exception {
        // Asks the service for the whole day from local midnight at offset -0300, at the
        // coordinates the screen is expected to use.
        JSONArray horas = new JSONObject(get("forecast/chave/-28.5180,-49.3206," + dia + "T00:00:00-0300"))
                .getJSONObject("hourly").getJSONArray("data");
        assertEquals(24, linhas.getChildCount());
        for (int i = 0; i < 24; i++) {
            double fahrenheit = horas.getJSONObject(i).getDouble("temperature");
            assertEquals(String.format("%02d:00", i), ((TextView) linhas.getChildAt(i).findViewById(R.id.txtHorario)).getText().toString());
            // The service gives Fahrenheit, and each row shows rounded Celsius followed by a space
            // and the degree sign; for example 77 °F gives (77 - 32) * 5 / 9 = 25, shown as 25 °.
            assertEquals(Math.round((fahrenheit - 32) * 5 / 9) + " °",
                    ((TextView) linhas.getChildAt(i).findViewById(R.id.txtTemperatura)).getText().toString());
        }
    }

    @Test
    public void mostra24HorasDeHojeERecarregaODiaEscolhido() throws Exception {
        selecionar("3");
        final PrevisaoController tela = abrir(PrevisaoController.class);
        final LinearLayout linhas = tela.findViewById(R.id.divInScrollView);
        esperar(() -> linhas.getChildCount() == 24);
        LocalDate hoje = LocalDate.now();
        conferir(linhas, hoje);
        assertEquals(new Application(null, null).dateToString(new Date()), texto(tela, R.id.txtDescTela));

        LocalDate depois = hoje.plusDays(2);
        tela.findViewById(R.id.txtDescTela).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(depois.getYear(), depois.getMonthValue() - 1, depois.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing the clock 10 ms lets the dialog's click handling run before waiting for the
        // reloaded rows.
        passar(10);
        esperar(() -> linhas.getChildCount() == 24);

        conferir(linhas, depois);
        // The header shows the picked day at midnight in the system zone, formatted by
        // dateToString.
        assertEquals(new Application(null, null).dateToString(Date.from(depois.atStartOfDay(ZoneId.systemDefault()).toInstant())),
                texto(tela, R.id.txtDescTela));
    }

    @Test
    public void semRedeAvisaELiberaATela() throws Exception {
        selecionar("3");
        // The property is set before the screen opens, so its first forecast request goes to the
        // unreachable host.
        System.setProperty("previsao.url", SEM_REDE + "forecast/chave/");
        esperarAviso(abrir(PrevisaoController.class));
    }
}

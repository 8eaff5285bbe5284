/*
 * Checks Application's helpers against fixed inputs under Robolectric, which supplies Patterns,
 * AsyncTask and the main looper. Day counts ignore the time of day, dates come out in Portuguese,
 * e-mails are matched and Fahrenheit is rounded to whole Celsius. The last test runs
 * DownloadImageTask on two addresses that yield no image and checks that the view keeps the
 * drawable it had.
 */
package br.com.brarevio.mreventos.Class;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * Both typefaces are null because none of the methods tested here reads them; only showMessage
     * does.
     */
    private final Application application = new Application(null, null);

    @Test
    public void lastDaysContaDiasInteirosSemAsHoras() throws Exception {
        LocalDate hoje = LocalDate.now();
        // lastDays parses just the leading yyyy-MM-dd and ignores the rest, so 23:59:59 today is
        // still 0 and 00:00:01 tomorrow is 1.
        assertEquals(0, application.lastDays(hoje + " 23:59:59"));
        assertEquals(0, application.lastDays(hoje + " 00:00:00"));
        assertEquals(1, application.lastDays(hoje.plusDays(1) + " 00:00:01"));
        assertEquals(-1, application.lastDays(hoje.minusDays(1) + " 23:59:59"));
        // 400 days ahead may cross daylight-saving changes, where the difference comes to about
        // 399.96 days; the rounding keeps it at 400.
        assertEquals(400, application.lastDays(hoje.plusDays(400) + " 12:00:00"));
    }

    @Test
    public void datasEmPortugues() {
        assertEquals("25/12/2026 às 20:00", application.dataToString("2026-12-25 20:00:00"));
        // Text that is not a server date comes back unchanged.
        assertEquals("a combinar", application.dataToString("a combinar"));
        // GregorianCalendar months start at 0, so 11 is December and 2 is March; Friday's
        // DAY_OF_WEEK of 6, minus 1, picks Sexta.
        assertEquals("Sexta, 25 de Dezembro", application.dateToString(new GregorianCalendar(2026, 11, 25).getTime()));
        assertEquals("Domingo, 1 de Março", application.dateToString(new GregorianCalendar(2026, 2, 1).getTime()));
    }

    @Test
    public void emailEFahrenheit() {
        assertTrue(application.isEmailValid("maria@exemplo.com.br"));
        assertFalse(application.isEmailValid("maria@"));
        assertFalse(application.isEmailValid("maria exemplo.com.br"));
        assertFalse(application.isEmailValid(""));

        assertEquals(25, application.convertFahrenheitToCelcius(77f));
        assertEquals(0, application.convertFahrenheitToCelcius(32f));
        assertEquals(-40, application.convertFahrenheitToCelcius(-40f));
        // (100 - 32) * 5 / 9 = 37.78, which Math.round takes to 38.
        assertEquals(38, application.convertFahrenheitToCelcius(100f));
    }

    @Test
    public void downloadQueFalhaDeixaAImagemComoEstava() throws Exception {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        ColorDrawable antes = new ColorDrawable(0xFF00FF00);
        imageView.setImageDrawable(antes);
        // An empty string makes new URL throw, and the second address gives no image; both paths
        // end in doInBackground returning null.
        for (String url : new String[]{"", "http://127.0.0.1:9/nada.jpg"}) {
            AsyncTask<String, Void, ?> tarefa = application.new DownloadImageTask(imageView, "circle").execute(url);
            // onPostExecute is posted to the main looper, which Robolectric runs only when idled,
            // so the loop idles it until the task reports FINISHED.
            while (tarefa.getStatus() != AsyncTask.Status.FINISHED) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // assertSame requires the very drawable set before, so onPostExecute did not replace
            // it.
            assertSame(antes, imageView.getDrawable());
        }
    }
}

/*
 * Drives the map screens under Robolectric, where the map fragment's view is a TextView whose text
 * lists the current marker and zoom, so each check is a substring test on that text. The tests
 * cover an event's two places, a tap made before the map is ready, and places loaded before the
 * map arrives. They also follow a service list to its places and check the route buttons, which
 * open either the route app or its store page depending on what the package manager reports as
 * installed.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsControllerTest extends BaseTela {

    /**
     * Read fresh on each call, so a check made after a tap sees the marker that the tap set.
     */
    private String mapa(FragmentActivity tela) {
        return ((TextView) tela.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off its queue, so each call returns
     * the next started screen, or null when none is left.
     */
    private Intent aberta(FragmentActivity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void marcaAJantaEOBaileEAbreARota() throws Exception {
        selecionar("3");
        final MapsController tela = abrir(MapsController.class);
        // The first marker arrives asynchronously, so the test waits for it before checking the
        // zoom of 16.
        esperar(() -> mapa(tela).contains("Marcador: -28.9371994, -49.481414"));
        assertTrue(mapa(tela).contains("zoom 16.0"));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.txtDescTelaBaile).getVisibility());

        // Tapping the second description replaces the marker instead of adding one: the new
        // coordinates appear and the first ones are gone.
        tela.findViewById(R.id.txtDescTelaBaile).performClick();
        assertTrue(mapa(tela).contains("Marcador: -28.518, -49.3206"));
        assertFalse(mapa(tela).contains("-28.9371994"));

        // Google Maps not installed: its store page; Waze installed: the route to the place marked.
        tela.findViewById(R.id.imgRouteGoogleMaps).performClick();
        // No activity is registered here for the maps app, so its button falls back to the store
        // intent.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"), aberta(tela).getData());

        // The package manager reports the route app as installed only for this exact intent, so it
        // must match what the screen builds, with the coordinates of the place marked now rather
        // than the first one.
        Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?ll=-28.518,-49.3206&navigate=yes&z=19"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.waze";
        info.activityInfo.name = "Waze";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(waze, info);
        tela.findViewById(R.id.imgRouteWaze).performClick();
        assertEquals(waze.getData(), aberta(tela).getData());
    }

    @Test
    public void oMapaQueChegaDepoisDeUmToqueMarcaOLocalDoEvento() throws Exception {
        selecionar("1");
        // Only create() has run, so the tap below lands before the screen is started or any map is
        // shown.
        ActivityController<MapsController> controle = Robolectric.buildActivity(MapsController.class).create();
        final MapsController tela = controle.get();
        tela.findViewById(R.id.txtDescTela).performClick();

        // Starting the screen lets the map arrive, and it must still mark the place chosen by the
        // earlier tap, not the coordinates first marked in the other test.
        controle.start().resume().visible();
        esperar(() -> mapa(tela).contains("Marcador: -28.6775, -49.3697"));
        assertFalse(mapa(tela).contains("-28.9371994"));
    }

    @Test
    public void osLocaisQueChegamAntesDoMapaSaoMarcadosDepois() throws Exception {
        // Setting servico_busca on the selected event decides which service's places the hotels
        // screen lists.
        selecionar("3").servico_busca = "1";
        ActivityController<HoteisController> controle = Robolectric.buildActivity(HoteisController.class).create();
        final HoteisController hoteis = controle.get();
        final LinearLayout lista = hoteis.findViewById(R.id.divHoteisInScrollView);
        // The list fills while the screen is only created; the first row at full opacity is the
        // place that will be marked.
        esperar(() -> lista.getChildCount() == 2);
        assertEquals(1f, lista.getChildAt(0).getAlpha(), 0.01);

        controle.start().resume().visible();
        // The first place's marker is drawn once the map arrives, even though the places loaded
        // earlier.
        esperar(() -> mapa(hoteis).contains("Marcador: -28.519, -49.321"));

        // Pointing the base URL at the unreachable host before a new screen opens makes its load
        // fail, which must show the warning.
        System.setProperty("mreventos.url", SEM_REDE + "mobile/");
        esperarAviso(abrir(HoteisController.class));
    }

    @Test
    public void umServicoAbreSeusLocaisMarcadosNoMapa() throws Exception {
        selecionar("3");
        final ServicosController servicos = abrir(ServicosController.class);
        final LinearLayout divListarServicos = servicos.findViewById(R.id.divListarServicos);
        esperar(() -> divListarServicos.getChildCount() == 2);
        assertEquals("Salões de beleza", ((TextView) divListarServicos.getChildAt(1).findViewById(R.id.txtNomeServico)).getText().toString());

        // The tap starts the hotels screen only after a delay, so the clock is advanced 1000 ms;
        // the tap also stores the service id on the selected event.
        divListarServicos.getChildAt(0).performClick();
        passar(1000);
        assertEquals(".src.Controller.HoteisController", proxima(servicos));
        assertEquals("1", MarinaRuschel.getInstance().evento_selected.servico_busca);

        // Robolectric only records a started intent, so the hotels screen is opened by hand.
        final HoteisController hoteis = abrir(HoteisController.class);
        final LinearLayout lista = hoteis.findViewById(R.id.divHoteisInScrollView);
        esperar(() -> lista.getChildCount() == 2);
        assertEquals("Hotéis", texto(hoteis, R.id.txtHoteis));
        assertTrue(mapa(hoteis).contains("Marcador: -28.519, -49.321"));
        assertEquals(1f, lista.getChildAt(0).getAlpha(), 0.01);

        // Picking the second place moves the single marker and dims the first row to half opacity.
        lista.getChildAt(1).performClick();
        assertTrue(mapa(hoteis).contains("Marcador: -28.525, -49.315"));
        assertFalse(mapa(hoteis).contains("-28.519"));
        assertEquals(0.5f, lista.getChildAt(0).getAlpha(), 0.01);

        // No resolve info is registered in this test, so the route app counts as not installed and
        // its store page opens.
        hoteis.findViewById(R.id.imgRouteWaze).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.waze"), aberta(hoteis).getData());
    }
}

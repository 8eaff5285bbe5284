/*
 * Tests the photo viewer for event 3, whose photos cycle both ways, and for event 2, which has no
 * photos.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import br.com.brarevio.mreventos.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FotosControllerTest extends BaseTela {

    @Test
    public void proximaEAnteriorPassamPelasFotosEDaoAVolta() throws Exception {
        selecionar("3");
        final FotosController tela = abrir(FotosController.class);
        final ImageView imgCasal = tela.findViewById(R.id.imgCasal);
        esperar(() -> imgCasal.getDrawable() instanceof BitmapDrawable);
        assertEquals("Baile de Gala", texto(tela, R.id.txtDescTela));

        int[] esperadas = {2, 3, 1};
        for (int esperada : esperadas) {
            // Cleared first, so the wait proves the new photo was downloaded and the old one was
            // not just kept.
            imgCasal.setImageDrawable(null);
            // contFotos counts from 1 and wraps: 2, 3, then back to 1.
            tela.findViewById(R.id.btnNext).performClick();
            assertEquals(esperada, tela.contFotos);
            esperar(() -> imgCasal.getDrawable() instanceof BitmapDrawable);
        }
        tela.findViewById(R.id.btnPrevious).performClick();
        // Previous from photo 1 wraps to 3.
        assertEquals(3, tela.contFotos);
    }

    @Test
    public void semFotosAvisa() throws Exception {
        selecionar("2");
        FotosController tela = abrir(FotosController.class);
        assertEquals("Nenhuma foto disponível", mensagem());

        tela.findViewById(R.id.btnNext).performClick();
        // With no photos the counter stays at 1 and nothing is shown.
        assertEquals(1, tela.contFotos);
        assertNull(((ImageView) tela.findViewById(R.id.imgCasal)).getDrawable());
    }
}

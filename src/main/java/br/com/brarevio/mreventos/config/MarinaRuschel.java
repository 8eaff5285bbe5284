package br.com.brarevio.mreventos.config;

import br.com.brarevio.mreventos.src.Model.EventoModel;

/**
 * The app-wide singleton. evento_selected is the event chosen, shared by every screen while the
 * app runs; until one is chosen it is a blank EventoModel.
 */
public class MarinaRuschel {

    private static MarinaRuschel instance;

    public EventoModel evento_selected = new EventoModel();

    public static synchronized MarinaRuschel getInstance() {
        if (instance == null) {
            instance = new MarinaRuschel();
        }
        return instance;
    }
}

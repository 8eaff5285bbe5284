/*
 * Stand-in for Google Maps for Android (a map renderer that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the style, the markers and the camera, and shows them as text in the map's view, so a
 * person sees where the map points.
 */
public final class GoogleMap {

    private final List<LatLng> marcadores = new ArrayList<LatLng>();
    private MapStyleOptions estilo;
    private CameraUpdate camera;
    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
        mostrar();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        estilo = style;
        return true;
    }

    public void clear() {
        marcadores.clear();
        mostrar();
    }

    public void addMarker(MarkerOptions options) {
        marcadores.add(options.getPosition());
        mostrar();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        mostrar();
    }

    private void mostrar() {
        StringBuilder texto = new StringBuilder("Mapa");
        for (LatLng marcador : marcadores) {
            texto.append("\nMarcador: ").append(marcador);
        }
        if (camera != null) {
            texto.append("\nCâmera: ").append(camera.alvo).append(" zoom ").append(camera.zoom);
        }
        view.setText(texto);
    }
}

/*
 * Stand-in for Google Maps for Android (a map renderer that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The map the layouts declare: its view is the map, and getMapAsync calls back on the main thread
 * once the map is shown, that is once the fragment has started.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mapa;
    private boolean iniciado;
    private final List<OnMapReadyCallback> pendentes = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(0xFFDCEDC8);
        view.setTextColor(0xFF1B5E20);
        view.setPadding(24, 24, 24, 24);
        mapa = new GoogleMap(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        iniciado = true;
        for (OnMapReadyCallback callback : pendentes) {
            entregar(callback);
        }
        pendentes.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (!iniciado) {
            pendentes.add(callback);
        } else {
            entregar(callback);
        }
    }

    private void entregar(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}

/*
 * Shows the selected event's place on a styled Google map and opens Waze or a map app with a route
 * to the marked point. onCreate starts loading the map and wires the views in variaveis. For event
 * id "3" a second label appears: the Janta label marks the built-in coordinates and the other
 * label marks the event's own. For any other event the built-in coordinates are replaced by the
 * event's. onMapReady selects the Janta label, and each label click updates lat/lng, which the
 * route buttons read.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsController extends FragmentActivity implements OnMapReadyCallback {
    Typeface fontEscrita, fontNumeros;
    ImageView background, imgLoader, imgRouteWaze, imgRouteGoogleMaps;
    Context context;
    RelativeLayout relativeLoader;
    TextView txtDescTelaBaile, txtDescTela, txtVoltar;

    Application application;

    View viewAlert;

    /**
     * lat and lng hold the point last marked and stay null until a label click runs after the map
     * is ready. The JANTA defaults survive only for event "3".
     */
    Double lat, lng, LATITUDE_JANTA = -28.9371994, LONGITUDE_JANTA = -49.481414;

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later with the map; the label handlers return early until then.
        mapFragment.getMapAsync(this);

        variaveis();

        // Only event "3" gets two selectable places.
        if (MarinaRuschel.getInstance().evento_selected.id.equalsIgnoreCase("3")) {
            txtDescTelaBaile.setVisibility(View.VISIBLE);
            txtDescTelaBaile.setOnClickListener(onClickBaile());
            txtDescTela.setText("Janta");
        } else {
            // Any other event has one place, its own.
            LATITUDE_JANTA = Double.parseDouble(MarinaRuschel.getInstance().evento_selected.latitude);
            LONGITUDE_JANTA = Double.parseDouble(MarinaRuschel.getInstance().evento_selected.longitude);
        }

        // The same listener is reused by onMapReady to select this label on start.
        txtDescTela.setOnClickListener(onClickJanta());
    }

    public void onBackPressed(){
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.json_map));

        // Selecting the Janta label at start puts a marker and camera on that point without a tap.
        txtDescTela.callOnClick();
    }

    protected View.OnClickListener onClickJanta(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Before the map is ready there is nothing to mark; onMapReady selects this label.
                if (mMap == null) {
                    return;
                }
                // Clearing first keeps exactly one marker on the map.
                mMap.clear();

                // Full alpha marks the selected label; the other is dimmed to half.
                txtDescTela.setAlpha(1);
                txtDescTelaBaile.setAlpha(0.5f);

                LatLng local = new LatLng(LATITUDE_JANTA, LONGITUDE_JANTA);
                mMap.addMarker(new MarkerOptions().position(local));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LATITUDE_JANTA, LONGITUDE_JANTA), 16));

                // Stored so the route buttons navigate to the point now shown.
                lat = LATITUDE_JANTA;
                lng = LONGITUDE_JANTA;
            }
        };
    }

    protected View.OnClickListener onClickBaile(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (mMap == null) {
                    return;
                }
                txtDescTelaBaile.setAlpha(1);
                txtDescTela.setAlpha(0.5f);

                mMap.clear();

                // The event's latitude and longitude strings are parsed on each click; a
                // non-numeric value throws NumberFormatException.
                LatLng local = new LatLng(Double.parseDouble(MarinaRuschel.getInstance().evento_selected.latitude), Double.parseDouble(MarinaRuschel.getInstance().evento_selected.longitude));
                mMap.addMarker(new MarkerOptions().position(local));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(MarinaRuschel.getInstance().evento_selected.latitude), Double.parseDouble(MarinaRuschel.getInstance().evento_selected.longitude)), 16));

                // Taken from the parsed LatLng, so lat and lng match the marker exactly.
                lat = local.latitude;
                lng = local.longitude;
            }
        };
    }

    /**
     * Must run after the fonts are loaded in onCreate, since Application and the label typefaces
     * use them; it also sets context, which the listeners use.
     */
    public void variaveis() {
        context = this;

        application = new Application(fontEscrita, fontNumeros);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewAlert = inflater.inflate(R.layout.layout_dialog, null);

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);

        imgLoader = (ImageView) findViewById(R.id.imgLoader);
        background = (ImageView) findViewById(R.id.background);
        imgRouteGoogleMaps = (ImageView) findViewById(R.id.imgRouteGoogleMaps);
        imgRouteWaze = (ImageView) findViewById(R.id.imgRouteWaze);

        txtDescTelaBaile = (TextView) findViewById(R.id.txtDescTelaBaile);
        txtDescTela = (TextView) findViewById(R.id.txtDescTela);
        txtVoltar = (TextView) findViewById(R.id.txtVoltar);

        txtDescTelaBaile.setTypeface(fontEscrita);
        txtDescTela.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);

        txtVoltar.setOnClickListener(onClickVoltar());
        imgRouteWaze.setOnClickListener(routeToWaze());
        imgRouteGoogleMaps.setOnClickListener(routeToGoogleMaps());
    }

    /**
     * Always returns to MenuController, whatever the event, and finishes this screen.
     */
    protected View.OnClickListener onClickVoltar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MenuController.class);
                startActivity(it);
                finish();
            }
        };
    }

    /**
     * Builds a Waze link from the current point, for example "ll=-28.9371994,-49.481414", and
     * opens it. When no installed app handles it, the Waze store page is opened instead.
     */
    protected View.OnClickListener routeToWaze() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://waze.com/ul?ll=" + lat + "," + lng + "&navigate=yes&z=19";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }else{
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Uses a geo: URI at zoom 18, which any installed map app can handle. When none resolves it,
     * the Google Maps store page is opened.
     */
    protected View.OnClickListener routeToGoogleMaps() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = "geo:" + lat + "," + lng + "?z=18";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }else{
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                    startActivity(intent);
                }
            }
        };
    }
}

/*
 * Lists the places of one service for the selected event and marks the chosen place on a map, with
 * buttons that open that place in Waze or Google Maps. onCreate asks for the map asynchronously
 * and, at the same time, fetches the list over HTTP with Volley. montaLayout builds one row per
 * place and selects the first row. The selected place's lat and lng are shared by the row handler,
 * onMapReady and both route buttons. Whichever of the map and the list arrives first, the marker
 * ends up placed: rows mark it directly once mMap exists, and otherwise onMapReady marks the
 * stored place.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoteisController extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; every other use of it checks for null first.
     */
    private GoogleMap mMap;

    LinearLayout divHoteisInScrollView;
    /**
     * Coordinates of the selected place. Both stay null until a row is chosen; the route buttons
     * and onMapReady treat a null lat as no place.
     */
    Double lat,lng;

    ImageView background,imgRouteGoogleMaps,imgRouteWaze,imgLoader;
    RelativeLayout relativeLoader;
    TextView txtVoltar,txtHoteis;
    Context context;
    Typeface fontEscrita,fontNumeros;
    Application application;
    View viewAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoteis);
        // Map loading starts before variaveis and the request, so onMapReady may run either before
        // or after the list arrives.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        fontEscrita =Typeface.createFromAsset(getAssets(),"fonts/fonte_regular.otf");
        fontNumeros =Typeface.createFromAsset(getAssets(),"fonts/josefin.ttf");

        variaveis();
        txtHoteis.setText(MarinaRuschel.getInstance().evento_selected.servico_nome);


        // The request path is the list endpoint followed by the event id and the event's service
        // search term. The "busca" callback makes the response build the list.
        String url = application.url + "listar-evento-servico/"+MarinaRuschel.getInstance().evento_selected.id+"/"+MarinaRuschel.getInstance().evento_selected.servico_busca;
        Log.e("e",url);
        makeRequest(url,"busca");
    }

    /**
     * Called when the map is ready to be used; applies the custom map style and marks the place
     * that was selected before the map was ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.json_map));
        // lat is set only by a row click, so a non-null value here means a place was chosen before
        // the map was ready.
        if(lat != null){
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat,lng)));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lng),15));
        }
    }


    public void variaveis(){
        context=this;
        application = new Application(fontEscrita,fontNumeros);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewAlert  = layoutInflaterAndroid.inflate(R.layout.layout_dialog, null);

        relativeLoader = findViewById(R.id.relativeLoader);
        imgLoader   = findViewById(R.id.imgLoader);

        background = findViewById(R.id.background);
        imgRouteGoogleMaps   = findViewById(R.id.imgRouteGoogleMaps);
        imgRouteWaze   = findViewById(R.id.imgRouteWaze);

        divHoteisInScrollView   = findViewById(R.id.divHoteisInScrollView);

        txtVoltar       = findViewById(R.id.txtVoltar);
        txtHoteis       = findViewById(R.id.txtHoteis);

        txtHoteis.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);

        txtVoltar.setOnClickListener(onClickVoltar());
        imgRouteWaze.setOnClickListener(routeToWaze());
        imgRouteGoogleMaps.setOnClickListener(routeToGoogleMaps());

    }

    public void onBackPressed() {
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    protected View.OnClickListener routeToWaze(){
        return (new View.OnClickListener() {
            public void onClick(final View v) {
                // With no place selected there is nowhere to go.
                if(lat == null){
                    return;
                }

                // Waze link centred on the selected place at zoom level 19.
                String urlWaze = "https://waze.com/ul?ll="+lat+","+lng+"&z=19";

                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(urlWaze));

                // If no installed app handles the link, the app's Play Store page is opened
                // instead; the Google Maps button does the same.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
                    startActivity(browserIntent);
                }
            }
        });
    }

    protected View.OnClickListener routeToGoogleMaps(){
        return (new View.OnClickListener() {
            public void onClick(final View v) {
                if(lat == null){
                    return;
                }

                // geo URI at zoom 18, which any installed map app can handle; with none installed,
                // the Google Maps Play Store page is opened.
                String urlGoogleMaps = "geo:"+lat+","+lng+"?z=18";

                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(urlGoogleMaps));

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                    startActivity(browserIntent);
                }
            }
        });
    }

    protected View.OnClickListener onClickVoltar(){
        return (new View.OnClickListener() {
            public void onClick(final View v) {
                Intent intent = new Intent(context, ServicosController.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows the loading overlay through bloquearTela, sends one GET request and hides the overlay
     * in both the success and error callbacks. callback picks what to do with the JSON; only
     * "busca" is handled, and other values just hide the overlay. A response that is not a JSON
     * object, or lacks the expected fields, is only logged.
     */
    public void makeRequest(String url, final String callback){
        application.bloquearTela(relativeLoader,imgLoader,true);
        // A new queue is made for each request and stopped in both callbacks once its one request
        // is done.
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    // The overlay is hidden before parsing, so it does not stay up when the JSON
                    // fails to parse.
                    application.bloquearTela(relativeLoader,imgLoader,false);

                    JSONObject jsonObj = new JSONObject(response);

                    if(callback.equalsIgnoreCase("busca")){
                        montaLayout(jsonObj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("a","Response is: "+ response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                application.bloquearTela(relativeLoader,imgLoader,false);
                application.showMessage(context,viewAlert,"Não conseguimos conectar, tente novamente");
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Rebuilds the list from the "result" array, whose elements must have nome, logradouro,
     * telefone, latitude and longitude readable as strings. Rows start at half opacity. A click
     * dims all rows, shows the clicked one at full opacity, moves the map marker and stores the
     * coordinates. A missing text field throws after the earlier rows were already added, and the
     * remaining rows are skipped.
     */
    private void montaLayout(JSONObject response) throws JSONException{
        // Clears the rows of any earlier response, so a second call does not append duplicates.
        divHoteisInScrollView.removeAllViews();

        JSONArray jsonResult   = response.getJSONArray("result");

        for(int i=0; i<jsonResult.length();++i) {
            final JSONObject jsonObject = jsonResult.getJSONObject(i);

            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layoutHoteis  = layoutInflaterAndroid.inflate(R.layout.layout_informacoes_locais, null);
            // Each row is 280 pixels high and as wide as the list.
            layoutHoteis.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,280));

            TextView txtNome       = layoutHoteis.findViewById(R.id.txtNome);
            TextView txtEndereco   = layoutHoteis.findViewById(R.id.txtEndereco);
            TextView txtTelefone   = layoutHoteis.findViewById(R.id.txtTelefone);

            txtNome.setText(jsonObject.getString("nome"));
            txtNome.setTypeface(fontEscrita);

            txtEndereco.setText(jsonObject.getString("logradouro"));
            txtEndereco.setTypeface(fontNumeros);

            txtTelefone.setText(jsonObject.getString("telefone"));
            txtTelefone.setTypeface(fontNumeros);

            layoutHoteis.setAlpha(0.5f);
            layoutHoteis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dims every row so that only the clicked one, set to full opacity below,
                    // stands out.
                    int childcount=divHoteisInScrollView.getChildCount();
                    for (int i=0; i < childcount; i++){
                        View view=divHoteisInScrollView.getChildAt(i);
                        view.setAlpha(0.5f);
                    }

                    // Removes the previous marker, so only one place is marked at a time. Before the
                    // map is ready only the place is stored, and onMapReady marks it.
                    if(mMap != null){
                        mMap.clear();
                    }
                    v.setAlpha(1);
                    try {
                        // Latitude and longitude are read as strings and parsed to doubles.
                        LatLng local = new LatLng(Double.parseDouble(jsonObject.getString("latitude")), Double.parseDouble(jsonObject.getString("longitude")));

                        if(mMap != null){
                            mMap.addMarker(new MarkerOptions().position(local));
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(local,15));
                        }

                        // Stored for the Waze and Google Maps route buttons, and for onMapReady.
                        lat=local.latitude;
                        lng=local.longitude;
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            });

            divHoteisInScrollView.addView(layoutHoteis);

            // Selecting the first row right after it is added marks it on the map and sets lat and
            // lng, so the route buttons work without a tap. An empty result selects nothing and
            // leaves lat null.
            if(i==0){
                layoutHoteis.callOnClick();
            }
        }
    }
}

/*
 * Shows an hourly weather forecast for the selected event's latitude and longitude on a chosen
 * date. onCreate searches today's date. Tapping the date header opens a DatePicker limited to
 * today through seven days ahead, and its Buscar button searches the picked date. makeRequest
 * clears the list, blocks the screen and GETs the forecast. previsaoDoTempo then inflates one row
 * per hourly entry into divInScrollView, and switchImage picks each row's icon. Voltar and the
 * back button open MenuController and finish the activity.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;
import br.com.brarevio.mreventos.src.Service.UsuarioService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrevisaoController extends Activity{
    Context context;
    Application application;
    /**
     * Both are set to the current moment in onCreate. dataBusca is updated to each picked date, so
     * it holds the date of the latest search.
     */
    Date hoje;
    Date dataBusca;

    //-------------------------- Layout Vars --------------------------//
    View viewAlert;
    Typeface fontEscrita;
    Typeface fontNumeros;
    UsuarioModel usuarioModel = null;
    UsuarioService usuarioService = null;

    RelativeLayout relativeLoader;
    ImageView imgLoader;
    ImageView background;
    TextView txtDescTela;
    TextView txtVoltar;

    LinearLayout divInScrollView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previsao);

        fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        variaveis();

        Calendar c = Calendar.getInstance();

        dataBusca = c.getTime();
        hoje = c.getTime();
        txtDescTela.setText(application.dateToString(dataBusca));

        // The first search uses today's date in yyyy-MM-dd form, the same format the picker's
        // Buscar handler sends.
        makeRequest((String) DateFormat.format("yyyy-MM-dd", c.getTime()));
    }
    public void variaveis(){
        context = this;
        application = new Application(fontEscrita, fontNumeros);
        viewAlert = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null);
        usuarioService = new UsuarioService(this);
        usuarioModel = usuarioService.findUsuario();

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);
        imgLoader = (ImageView) findViewById(R.id.imgLoader);
        background = (ImageView) findViewById(R.id.background);

        divInScrollView = (LinearLayout) findViewById(R.id.divInScrollView);

        txtDescTela = (TextView) findViewById(R.id.txtDescTela);
        txtVoltar = (TextView) findViewById(R.id.txtVoltar);

        txtDescTela.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);

        // The header shows the searched date and also opens the date picker.
        txtDescTela.setOnClickListener(onClickCalendario());
        txtVoltar.setOnClickListener(onClickVoltar());
    }

    public void onBackPressed() {
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    protected View.OnClickListener onClickCalendario(){
        return new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.layout_calendario, null);

                final DatePicker data = (DatePicker) layout.findViewById(R.id.datePicker);
                Calendar cal = Calendar.getInstance();
                // The minimum is one second before now, so today stays selectable. The maximum is
                // the same moment seven days later, so the range covers today plus the next seven
                // days.
                data.setMinDate(cal.getTimeInMillis()-1000);
                cal.add(Calendar.DAY_OF_MONTH, 7);
                data.setMaxDate(cal.getTimeInMillis());

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Informe a data desejada:")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(DialogInterface dialog, int id){
                                int day = data.getDayOfMonth();
                                int month = data.getMonth();
                                int year = data.getYear();

                                Calendar dataSelecionada = Calendar.getInstance();
                                // set changes only the year, month and day and keeps the current
                                // time of day; only the date reaches the request, through the
                                // yyyy-MM-dd format below.
                                dataSelecionada.set(year, month, day);

                                txtDescTela.setText(application.dateToString(dataSelecionada.getTime()));
                                dataBusca = dataSelecionada.getTime();

                                String dataFormatada = (String) DateFormat.format("yyyy-MM-dd", dataSelecionada.getTime());

                                makeRequest(dataFormatada);
                            }
                        }).setNegativeButton("Fechar", new DialogInterface.OnClickListener(){
                            public void onClick(final DialogInterface dialog, final int id){
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogCalendarAnimation;
                alert.show();
            }
        };
    }
    protected View.OnClickListener onClickVoltar(){
        return new View.OnClickListener() {
            public void onClick(View v) {
                application.loadController(context, MenuController.class);
                finish();
            }
        };
    }

    /**
     * The base URL comes from the previsao.url system property when it is set. The path appends
     * "latitude,longitude,{date}T00:00:00-0300", which is midnight at UTC-3 on that date. The
     * query asks for Portuguese text and excludes every block except hourly, the only block
     * previsaoDoTempo reads.
     */
    public void makeRequest(String data){
        // Previsão hora a hora do local do evento na data informada (yyyy-MM-dd)
        String url = System.getProperty("previsao.url", "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/")+
                MarinaRuschel.getInstance().evento_selected.latitude+","+MarinaRuschel.getInstance().evento_selected.longitude+","+data+"T00:00:00-0300"+
                "?lang=pt&exclude=alerts,minutely,currently,daily";

        // The list is cleared before sending, so a failed search leaves an empty list instead of
        // the previous date's rows.
        divInScrollView.removeAllViews();

        application.bloquearTela(relativeLoader, imgLoader, true);

        // Request a string response from the provided URL.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                try {
                    // A body without hourly.data, or with an entry missing one of the fields read,
                    // throws inside previsaoDoTempo. Rows added before that entry stay, and the
                    // retry message is shown.
                    JSONObject res = new JSONObject(response);
                    previsaoDoTempo(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                    application.showMessage(context, viewAlert, "Não conseguimos buscar a previsão, tente novamente");
                }
                Log.e("a", "Response is: "+ response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    //Prevem o tempo
    private void previsaoDoTempo(JSONObject res) throws JSONException {
        // Produces one row per entry in hourly.data. An empty array adds no rows.
        JSONObject hourly = res.getJSONObject("hourly");
        JSONArray data = hourly.getJSONArray("data");

        for(int i=0; i<data.length(); i++){
            JSONObject hora = data.getJSONObject(i);

            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_previsao_tempo, null);
            // Each row is full width and a fixed 220 pixels tall.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 220);
            view.setLayoutParams(params);

            TextView txtHorario = (TextView) view.findViewById(R.id.txtHorario);
            TextView txtTemperatura = (TextView) view.findViewById(R.id.txtTemperatura);
            TextView txtUmidade = (TextView) view.findViewById(R.id.txtUmidade);
            TextView txtVento = (TextView) view.findViewById(R.id.txtVento);
            ImageView imgTempo = (ImageView) view.findViewById(R.id.imgTempo);

            switchImage(hora.getString("icon"), imgTempo);

            txtHorario.setTypeface(fontEscrita);
            txtTemperatura.setTypeface(fontEscrita);
            txtUmidade.setTypeface(fontEscrita);
            txtVento.setTypeface(fontEscrita);

            // The hour label is the entry's array index, not a time field from the entry: index 7
            // becomes "07:00", and index 13 becomes "13:00".
            if(String.valueOf(i).length() == 1){
                txtHorario.setText("0"+String.valueOf(i)+":00");
            }else{
                txtHorario.setText(String.valueOf(i)+":00");
            }
            // temperature is read as a string, parsed to a float and passed to
            // convertFahrenheitToCelcius. humidity and windSpeed are shown as their raw strings,
            // without units.
            txtTemperatura.setText(String.valueOf(application.convertFahrenheitToCelcius(Float.parseFloat(hora.getString("temperature"))))+" °");
            txtUmidade.setText(hora.getString("humidity"));
            txtVento.setText(hora.getString("windSpeed"));

            divInScrollView.addView(view);
        }
    }
    /**
     * Matches the icon name ignoring case. A name not listed leaves the image from the inflated
     * layout. "fog" maps to the fogday picture for both day and night.
     */
    private void switchImage(String icon, ImageView img){
        if(icon.equalsIgnoreCase("clear-day")){
            img.setImageResource(R.mipmap.clearday);
        }else if(icon.equalsIgnoreCase("clear-night")){
            img.setImageResource(R.mipmap.clearnight);
        }else if(icon.equalsIgnoreCase("rain")){
            img.setImageResource(R.mipmap.rain);
        }else if(icon.equalsIgnoreCase("snow")){
            img.setImageResource(R.mipmap.snow);
        }else if(icon.equalsIgnoreCase("sleet")){
            img.setImageResource(R.mipmap.sleet);
        }else if(icon.equalsIgnoreCase("wind")){
            img.setImageResource(R.mipmap.wind);
        }else if(icon.equalsIgnoreCase("fog")){
            img.setImageResource(R.mipmap.fogday);
        }else if(icon.equalsIgnoreCase("cloudy")){
            img.setImageResource(R.mipmap.cloudy);
        }else if(icon.equalsIgnoreCase("partly-cloudy-day")){
            img.setImageResource(R.mipmap.partlycloudyday);
        }else if(icon.equalsIgnoreCase("partly-cloudy-night")){
            img.setImageResource(R.mipmap.partlycloudynight);
        }
    }
}

/*
 * Shows the dishes of the event held in the shared singleton's evento_selected, lets the user pick
 * some and sends the choice to the server. onCreate loads two fonts, binds views and helpers in
 * variaveis, then calls makeRequest with the "find" callback for listar-evento-cardapio.
 * montaScrollView turns the response into rows and keeps the chosen id_cardapio values in ids.
 * Each row's click handler updates ids and the row's look, and follows single-choice rules when
 * cardapio_multiplo is "off". The Salvar handler sends ids with the "save" callback; a successful
 * answer returns to MenuController.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardapioController extends Activity {

    Context context;
    Application application;

    Typeface fontEscrita;
    Typeface fontNumeros;

    // Instancia todos os models necessarios
    UsuarioModel usuarioModel = null;

    // Todos os Services
    UsuarioService usuarioService = null;

    ImageView background;
    ImageView btnInfo;

    LinearLayout divInScrollView;

    TextView txtSelecionar;
    TextView txtSalvar;

    RelativeLayout relativeLoader;
    ImageView imgLoader;

    /**
     * Chosen id_cardapio values in click order. Rows the server marks as already chosen are added
     * first, and the save handler reads the list to build its request path.
     */
    ArrayList<String> ids = new ArrayList<String>();
    /**
     * Dialog layout inflated once and reused by showMessage for the info hint and the
     * connection-error message.
     */
    View viewAlert;

    // Evento do ciclo de vida do aplicativo.
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardapio);

        // Fonts are loaded before variaveis because it passes them to the Application helper and
        // applies them to the header texts; in the other order those calls would get null
        // typefaces.
        this.fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        this.fontNumeros = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");

        this.variaveis();

        // An empty user id means nobody is logged in, and the literal segment "null" keeps the
        // path shape. For example, id "" with event 12 gives .../listar-evento-cardapio/12/null.
        String id_usuario = usuarioModel.id.equalsIgnoreCase("") ? "null" : usuarioModel.id;
        String url = application.url + "listar-evento-cardapio/" + MarinaRuschel.getInstance().evento_selected.id + "/" + id_usuario;
        Log.e("e", url);
        this.makeRequest(url, "find");

    }

    /**
     * Must run before the rest of onCreate and before any click, since both read usuarioModel
     * (from UsuarioService.findUsuario) and application.
     */
    public void variaveis() {
        context = this;
        application = new Application(fontEscrita, fontNumeros);
        viewAlert = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null);

        //Instanciando todos os serviços
        usuarioService = new UsuarioService(this);

        //Instanciando todos os models (nessario apenas para alguns)
        usuarioModel = usuarioService.findUsuario();

        relativeLoader = (RelativeLayout) findViewById(R.id.relativeLoader);
        imgLoader = (ImageView) findViewById(R.id.imgLoader);

        background = (ImageView) findViewById(R.id.background);
        divInScrollView = (LinearLayout) findViewById(R.id.divInScrollView);

        btnInfo = (ImageView) findViewById(R.id.btnInfo);

        txtSelecionar = (TextView) findViewById(R.id.txtSelecionar);
        txtSalvar = (TextView) findViewById(R.id.txtSalvar);

        txtSelecionar.setTypeface(fontNumeros);
        txtSalvar.setTypeface(fontEscrita);

        txtSalvar.setOnClickListener(onClickSalvar());
        btnInfo.setOnClickListener(onClickInfo());
    }

    /**
     * Back opens the menu screen and closes this one.
     */
    public void onBackPressed() {
        application.loadController(context, MenuController.class);
        CardapioController.this.finish();
        super.onBackPressed();
    }

    private View.OnClickListener onClickSalvar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id means no logged-in user. Instead of saving, a dialog offers
                // Conectar-se, which opens LoginController while this screen stays open beneath
                // it.
                if (usuarioModel.id.equalsIgnoreCase("")) {
                    View alertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null);
                    TextView txtAppName = (TextView) alertView.findViewById(R.id.txtAppName);
                    TextView txtMensagemDialog = (TextView) alertView.findViewById(R.id.txtMensagemDialog);
                    TextView txtCancelar = (TextView) alertView.findViewById(R.id.txtCancelar);
                    TextView txtConfirmar = (TextView) alertView.findViewById(R.id.txtConfirmar);
                    txtMensagemDialog.setText("Você precisa estar conectado para salvar seus pratos");
                    txtConfirmar.setText("Conectar-se");

                    txtAppName.setTypeface(fontEscrita);
                    txtMensagemDialog.setTypeface(fontNumeros);
                    txtCancelar.setTypeface(fontNumeros);
                    txtConfirmar.setTypeface(fontNumeros);

                    AlertDialog.Builder alert = new AlertDialog.Builder(CardapioController.this.context);
                    alert.setView(alertView);
                    final AlertDialog dialog = alert.create();
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogCalendarAnimation;
                    dialog.show();

                    txtCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    txtConfirmar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            application.loadController(context, LoginController.class);
                        }
                    });
                } else {
                    // Joins every chosen id with a trailing comma. For example, ["3","7"] gives
                    // "3,7,", so event 12 and user 45 give
                    // .../confirmar-evento-cardapio/12/3,7,/45. With nothing chosen the segment
                    // becomes "null".
                    String ids = "";
                    for (String id : CardapioController.this.ids) {
                        ids += id + ",";
                    }

                    ids = ids.equalsIgnoreCase("") ? "null" : ids;

                    String url = application.url + "confirmar-evento-cardapio/" + MarinaRuschel.getInstance().evento_selected.id + "/" + ids + "/" + usuarioModel.id;
                    Log.e("url", url);

                    CardapioController.this.makeRequest(url, "save");
                }
            }
        };
    }

    /**
     * In single-choice mode (cardapio_multiplo "off") every row gets full width and content
     * height, replacing the fixed 130-pixel height set in montaScrollView. Otherwise the button
     * only shows a hint to pick dishes.
     */
    protected View.OnClickListener onClickInfo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MarinaRuschel.getInstance().evento_selected.cardapio_multiplo.equalsIgnoreCase("off")) {
                    int qntdChild = divInScrollView.getChildCount();
                    for (int i = 0; i < qntdChild; i++) {
                        View view = divInScrollView.getChildAt(i);
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    application.showMessage(context, viewAlert, "Selecione os pratos de desejar");
                }

            }
        };
    }

    /**
     * Rebuilds the list from the response's "result" array. Each entry's cardapio.nome and
     * descricao fill a checkbox row, and evento_cardapio_usuario marks the dishes already chosen.
     * A missing key throws JSONException, which ends the build at that entry and leaves the
     * earlier rows in place.
     */
    private void montaScrollView(JSONObject jsonObjectAux) throws JSONException {
        divInScrollView.removeAllViews();
        JSONArray result = jsonObjectAux.getJSONArray("result");
        for (int i = 0; i < result.length(); i++) {
            final JSONObject obj = result.getJSONObject(i);

            final View vTotal = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_checkbox, null);
            // Full width and a fixed height of 130 pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 130);
            vTotal.setLayoutParams(params);

            TextView txtNome = (TextView) vTotal.findViewById(R.id.txtNome);
            txtNome.setTypeface(fontEscrita);
            txtNome.setText(obj.getJSONObject("cardapio").getString("nome"));
            // A dimmed row (0.3 alpha) with its icon turned 180 degrees is the unselected look. A
            // chosen row has alpha 1 and its icon at 0 degrees.
            vTotal.setAlpha(0.3f);

            TextView txtSound = (TextView) vTotal.findViewById(R.id.txtSound);
            txtSound.setText(obj.getString("descricao"));
            txtSound.setTextSize(13);
            txtSound.setTypeface(fontNumeros);

            ImageView imgSound = (ImageView) vTotal.findViewById(R.id.imgSound);
            imgSound.setVisibility(View.INVISIBLE);

            final ImageView imgIcone = (ImageView) vTotal.findViewById(R.id.imgIcone);
            // The icon bitmap is replaced only when the selected event carries one; otherwise the
            // layout's own image stays.
            if (MarinaRuschel.getInstance().evento_selected.select != null) {
                imgIcone.setImageBitmap(MarinaRuschel.getInstance().evento_selected.select);
            }
            imgIcone.animate()
                    .setDuration(1)
                    .rotation(180)
                    .start();

            // A dish the server reports as chosen by this user starts selected and its id goes
            // into ids, so saving without changes sends it back.
            if (obj.getBoolean("evento_cardapio_usuario")) {
                imgIcone.animate()
                        .setDuration(1)
                        .rotation(0)
                        .start();

                vTotal.setAlpha(1f);
                this.ids.add(obj.getString("id_cardapio"));
            }

            vTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clicking a chosen row removes its id and dims it; clicking any other row
                        // selects it.
                        if (ids.contains(obj.getString("id_cardapio"))) {
                            ids.remove(obj.getString("id_cardapio"));

                            vTotal.setAlpha(0.3f);
                        } else {
                            // Single-choice mode: every row, this one included, is dimmed with its
                            // icon turned to 180 degrees, and ids is replaced by an empty list.
                            // After the add below, ids therefore holds only this dish.
                            if (MarinaRuschel.getInstance().evento_selected.cardapio_multiplo.equalsIgnoreCase("off")) {
                                int qntdChild = divInScrollView.getChildCount();
                                for (int i = 0; i < qntdChild; i++) {
                                    View view = divInScrollView.getChildAt(i);

                                    view.setAlpha(0.3f);
                                    view.findViewById(R.id.imgIcone).animate()
                                            .setDuration(300)
                                            .rotation(180)
                                            .start();
                                }

                                ids = new ArrayList<String>();
                            }
                            ids.add(obj.getString("id_cardapio"));

                            vTotal.setAlpha(1f);
                        }

                        // Both branches turn this row's icon by a further 180 degrees, flipping it
                        // between the two positions.
                        imgIcone.animate()
                                .setDuration(500)
                                .rotationBy(180)
                                .start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            divInScrollView.addView(vTotal);
        }
    }
    /**
     * Sends a GET to url on a new Volley queue and shows the loader overlay until an answer or an
     * error arrives. The callback picks what happens next: "find" rebuilds the list and "save"
     * opens MenuController and finishes this screen; any other value only hides the loader.
     */
    public void makeRequest(String url, final String callback) {
        application.bloquearTela(relativeLoader, imgLoader, true);
        StringRequest stringRequest;
        RequestQueue queue = Volley.newRequestQueue(context);

        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue serves just this one request, so it is stopped as soon as the
                        // request answers.
                        queue.stop();
                        application.bloquearTela(relativeLoader, imgLoader, false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (callback.equalsIgnoreCase("find")) {
                                montaScrollView(jsonObject);
                            }

                            if (callback.equalsIgnoreCase("save")) {
                                application.loadController(context, MenuController.class);
                                CardapioController.this.finish();
                            }

                        } catch (JSONException e) {
                            // Unparseable JSON is only printed. The loader is already hidden, so
                            // the screen stays usable and ids is unchanged.
                            e.printStackTrace();
                        }

                        Log.e("a", "Response is: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error hides the loader and shows a retry message; no
                // selection state changes.
                queue.stop();
                application.bloquearTela(relativeLoader, imgLoader, false);
                application.showMessage(context, viewAlert, "Não conseguimos conectar, tente novamente");
            }
        });
        queue.add(stringRequest);
    }
}

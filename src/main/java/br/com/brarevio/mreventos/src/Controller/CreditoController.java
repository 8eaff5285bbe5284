/*
 * Shows a static credits screen. After inflating activity_creditos, variaveis binds the labels,
 * gives Voltar the title font and every other credit line the second font, and wires Voltar to
 * open MenuController and close this activity. The system back key runs the same Voltar listener.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;

public class CreditoController extends Activity {

    Context context;

    ImageView background;
    TextView txtDesenvolvedor;
    TextView txtNomeEmpresa;
    TextView txtEmailEmpresa;
    TextView txtFoneEmpresa;
    TextView txtDesenvolvedor2;
    TextView txtNomeEmpresa2;
    TextView txtSiteEmpresa;
    TextView txtVoltar;

    TextView txtDesignerGrafico;
    TextView txtCauberto;
    TextView txtNetCauberto;

    // Evento do ciclo de vida do aplicativo.
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditos);

        this.variaveis();
    }

    public void variaveis() {
        this.context = this;

        background = (ImageView) findViewById(R.id.background);

        txtDesenvolvedor = (TextView) findViewById(R.id.txtDesenvolvedor);
        txtNomeEmpresa = (TextView) findViewById(R.id.txtNomeEmpresa);
        txtEmailEmpresa = (TextView) findViewById(R.id.txtEmailEmpresa);
        txtFoneEmpresa = (TextView) findViewById(R.id.txtFoneEmpresa);

        txtDesenvolvedor2 = (TextView) findViewById(R.id.txtDesenvolvedor2);
        txtNomeEmpresa2 = (TextView) findViewById(R.id.txtNomeEmpresa2);
        txtSiteEmpresa = (TextView) findViewById(R.id.txtSiteEmpresa);

        txtVoltar = (TextView) findViewById(R.id.txtVoltar);
        txtDesignerGrafico = (TextView) findViewById(R.id.txtDesignerGrafico);
        txtCauberto = (TextView) findViewById(R.id.txtCauberto);
        txtNetCauberto = (TextView) findViewById(R.id.txtNetCauberto);

        // Only Voltar gets the title font; each of the other ten labels gets the subtitle font.
        Typeface fontTitulo = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        txtVoltar.setTypeface(fontTitulo);

        Typeface fontSubtitulo = Typeface.createFromAsset(getAssets(), "fonts/josefin.ttf");
        txtDesenvolvedor.setTypeface(fontSubtitulo);
        txtNomeEmpresa.setTypeface(fontSubtitulo);
        txtEmailEmpresa.setTypeface(fontSubtitulo);
        txtFoneEmpresa.setTypeface(fontSubtitulo);
        txtDesenvolvedor2.setTypeface(fontSubtitulo);
        txtNomeEmpresa2.setTypeface(fontSubtitulo);
        txtSiteEmpresa.setTypeface(fontSubtitulo);
        txtDesignerGrafico.setTypeface(fontSubtitulo);
        txtCauberto.setTypeface(fontSubtitulo);
        txtNetCauberto.setTypeface(fontSubtitulo);

        txtVoltar.setOnClickListener(onClickVoltar());
    }

    public void onBackPressed() {
        // Back runs the Voltar listener first, so it also starts MenuController and finishes this
        // screen before the default back handling.
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    protected View.OnClickListener onClickVoltar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Intent launches the menu screen, and finish then removes the credits
                // screen from the back stack.
                Intent intent = new Intent(context, MenuController.class);
                startActivity(intent);
                CreditoController.this.finish();
            }
        };
    }


}

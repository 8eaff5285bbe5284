/*
 * Shows the selected event's "about us" text in the custom font and returns to the menu from
 * either the Voltar text or the back key.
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
import br.com.brarevio.mreventos.config.MarinaRuschel;

public class SobreNosController extends Activity {

    Context context;
    TextView txtDescTela, txtSobre, txtVoltar;

    ImageView background;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sobre);
        
        variaveis();
        
    }
    
    /**
     * Must run after setContentView, since the views are looked up in activity_sobre. The font is
     * loaded locally, as no other method in this class uses it.
     */
    public void variaveis() {
        context = this;
        
        background = (ImageView) findViewById(R.id.background);

        txtDescTela = (TextView) findViewById(R.id.txtDescTela);
        txtSobre = (TextView) findViewById(R.id.txtSobre);
        txtVoltar = (TextView) findViewById(R.id.txtVoltar);
        
        Typeface fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        
        txtDescTela.setTypeface(fontEscrita);
        txtSobre.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);
        txtVoltar.setOnClickListener(onClickVoltar());
        
        // The text comes from the selected event held by the singleton, so that event must already
        // be set when this screen opens.
        txtSobre.setText(MarinaRuschel.getInstance().evento_selected.descricao_sobre_nos);

    }

    /**
     * The back key runs the Voltar handler first, so the menu is started and this screen finished
     * before the default back handling.
     */
    public void onBackPressed() {
        txtVoltar.callOnClick();
        super.onBackPressed();
    }
    
    protected View.OnClickListener onClickVoltar() {
        return new View.OnClickListener() {
            
            public void onClick(View v) {
                
                // Starts a fresh menu screen and then finishes this one, so "about us" does not
                // stay on the back stack.
                Intent intent = new Intent(context, MenuController.class);
                startActivity(intent);
                finish();

            }
        };
    }
    
}

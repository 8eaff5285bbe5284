/*
 * Shows the selected event's dress-code text in the custom font and returns to the menu from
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

public class VestimentasController extends Activity {

    Context context;
    TextView txtDescTela, txtVestimentas, txtVoltar;

    ImageView background;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vestimentas);
        
        variaveis();
        
    }
    
    /**
     * Must run after setContentView, because the views are looked up in activity_vestimentas. The
     * font is created here and only applied to the three text views.
     */
    public void variaveis() {
        context = this;
        
        background = (ImageView) findViewById(R.id.background);

        txtDescTela = (TextView) findViewById(R.id.txtDescTela);
        txtVestimentas = (TextView) findViewById(R.id.txtVestimentas);
        txtVoltar = (TextView) findViewById(R.id.txtVoltar);
        
        Typeface fontEscrita = Typeface.createFromAsset(getAssets(), "fonts/fonte_regular.otf");
        
        txtDescTela.setTypeface(fontEscrita);
        txtVestimentas.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);
        txtVoltar.setOnClickListener(onClickVoltar());
        
        // Reads the dress-code text from the singleton's selected event, which must already be set
        // when this screen opens.
        txtVestimentas.setText(MarinaRuschel.getInstance().evento_selected.descricao_vestimenta);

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
                
                // Starts a new menu screen and finishes this one, so the dress-code screen is not
                // left on the back stack.
                Intent intent = new Intent(context, MenuController.class);
                startActivity(intent);
                finish();

            }
        };
    }
    
}

/*
 * Shows the selected event's photos one at a time, loading each one from the server in a
 * background task. Previous and next buttons step through the photos and wrap around at either
 * end. onCreate binds the views through variaveis, sets the event name as the title and loads
 * photo 1 unless the event has no photos. contFotos is the one piece of state the two button
 * listeners share: each click changes it, then starts a DownloadImageTask for that number, whose
 * result replaces the image on the main thread.
 */
package br.com.brarevio.mreventos.src.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarevio.mreventos.Class.Application;
import br.com.brarevio.mreventos.R;
import br.com.brarevio.mreventos.config.MarinaRuschel;

import java.io.InputStream;
import java.net.URL;

public class FotosController extends Activity {

    ImageView background,imgCasal,btnPrevious,btnNext;
    TextView txtVoltar,txtDescTela;
    Context context;
    Typeface fontEscrita,fontNumeros;
    Application application;
    View viewAlert;
    /**
     * 1-based number of the photo shown. It stays within 1 to ctn_fotos, the selected event's
     * photo count, and becomes the image file name.
     */
    int contFotos = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotos);
        fontEscrita =Typeface.createFromAsset(getAssets(),"fonts/fonte_regular.otf");
        fontNumeros =Typeface.createFromAsset(getAssets(),"fonts/josefin.ttf");

        variaveis();
        txtDescTela.setText(MarinaRuschel.getInstance().evento_selected.nome);

        // With zero photos nothing is requested and only a message is shown; the buttons show the
        // same message when clicked.
        if(MarinaRuschel.getInstance().evento_selected.ctn_fotos==0){
            application.showMessage(context,viewAlert,"Nenhuma foto disponível");
        }else{
            // The photo address is the application URL with "mobile/" swapped for the upload
            // folder, then the event id, the photo number and ".jpg". For event 7 and photo 1 the
            // path ends in "evento_icone/7/1.jpg". No button is passed, so there is no fade to
            // restore.
            new DownloadImageTask(imgCasal,
                    null)
                    .execute(application.url.replace("mobile/", "assets/images/upload/evento_icone/")+MarinaRuschel.getInstance().evento_selected.id+"/"+contFotos+".jpg");



        }
    }


    public void variaveis(){
        context=this;
        application = new Application(fontEscrita,fontNumeros);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewAlert  = layoutInflaterAndroid.inflate(R.layout.layout_dialog, null);

        background = findViewById(R.id.background);
        imgCasal   = findViewById(R.id.imgCasal);

        btnPrevious   = findViewById(R.id.btnPrevious);
        btnNext   = findViewById(R.id.btnNext);

        txtDescTela = findViewById(R.id.txtDescTela);
        txtVoltar   = findViewById(R.id.txtVoltar);

        txtDescTela.setTypeface(fontEscrita);
        txtVoltar.setTypeface(fontEscrita);

        btnPrevious.setOnClickListener(onClickPrevious());
        btnNext.setOnClickListener(onClickNext());
        txtVoltar.setOnClickListener(onClickVoltar());

    }

    /**
     * Runs the back link's handler, which opens the menu screen and finishes this activity, before
     * the default back handling.
     */
    public void onBackPressed() {
        txtVoltar.callOnClick();
        super.onBackPressed();
    }

    protected View.OnClickListener onClickPrevious(){
        return (new View.OnClickListener() {
            public void onClick(final View v) {
                if(MarinaRuschel.getInstance().evento_selected.ctn_fotos==0){
                    application.showMessage(context,viewAlert,"Nenhuma foto disponível");
                }else{
                    // Dims the pressed button while its image loads; DownloadImageTask brings it
                    // back to full opacity when done.
                    v.animate().alpha(0.3f).setDuration(300).start();
                    // Wraps from the first photo to the last: with 3 photos and contFotos at 1, it
                    // is set to 4 and the decrement below leaves 3.
                    if(contFotos==1){
                        contFotos =MarinaRuschel.getInstance().evento_selected.ctn_fotos+1;
                    }

                    contFotos--;
                    new DownloadImageTask(imgCasal,v)
                            .execute(application.url.replace("mobile/", "assets/images/upload/evento_icone/")+MarinaRuschel.getInstance().evento_selected.id+"/"+contFotos+".jpg");
                }
            }
        });
    }

    protected View.OnClickListener onClickNext(){
        return (new View.OnClickListener() {
            public void onClick(final View v) {
                if(MarinaRuschel.getInstance().evento_selected.ctn_fotos==0){
                    application.showMessage(context,viewAlert,"Nenhuma foto disponível");
                }else{
                    v.animate().alpha(0.3f).setDuration(300).start();
                    // Wraps from the last photo to the first: with 3 photos and contFotos at 3, it
                    // is set to 0 and the increment below gives 1.
                    if(contFotos == MarinaRuschel.getInstance().evento_selected.ctn_fotos){
                        contFotos =0;
                    }

                    contFotos++;
                    new DownloadImageTask(imgCasal,v)
                            .execute(application.url.replace("mobile/", "assets/images/upload/evento_icone/")+MarinaRuschel.getInstance().evento_selected.id+"/"+contFotos+".jpg");
                }
            }
        });
    }

    protected View.OnClickListener onClickVoltar(){
        return (new View.OnClickListener() {
            public void onClick(final View v) {
                Intent intent = new Intent(context, MenuController.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Downloads one image by URL off the main thread and shows it in the given ImageView. view,
     * when not null, is the button to restore to full opacity afterwards.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;View view;

        public DownloadImageTask(ImageView bmImage,View view) {
            this.bmImage = bmImage;this.view =view;
        }

        /**
         * Only the first URL is used. On any exception the error is logged and null is returned,
         * so onPostExecute sets a null bitmap and the image view shows nothing.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap imagem = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                imagem = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return imagem;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
            if(view!=null){
                view.animate().alpha(1f).setDuration(300).start();
            }
        }
    }

}

package br.com.brarevio.mreventos.Class;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brarevio.mreventos.R;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The helper every screen makes with its two fonts: the server's address, navigation, the loading
 * overlay, the message dialog, date and temperature rules, and image downloads.
 */
public class Application {

    /**
     * The server API's base address, ending in "mobile/". The setting mreventos.url points it
     * elsewhere, e.g. at the server stand-in on this machine.
     */
    public String url = System.getProperty("mreventos.url", "https://www.eventos-app.example/mobile/");

    Typeface fontEscrita;
    Typeface fontNumeros;

    private static final String[] DIAS_SEMANA = {"Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sábado"};
    private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
            "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    public Application(Typeface fontEscrita, Typeface fontNumeros) {
        this.fontEscrita = fontEscrita;
        this.fontNumeros = fontNumeros;
    }

    public void loadController(Context context, Class<?> controller) {
        context.startActivity(new Intent(context, controller));
    }

    /**
     * true shows the loading overlay over the whole screen, where it takes the touches, and spins
     * imgLoader; false hides it.
     */
    public void bloquearTela(RelativeLayout relativeLoader, ImageView imgLoader, boolean bloquear) {
        if (bloquear) {
            relativeLoader.setVisibility(View.VISIBLE);
            relativeLoader.bringToFront();
            RotateAnimation rotacao = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotacao.setDuration(1000);
            rotacao.setRepeatCount(Animation.INFINITE);
            imgLoader.startAnimation(rotacao);
        } else {
            imgLoader.clearAnimation();
            relativeLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the layout_dialog view with the app's name and the message; OK closes it. The same
     * viewAlert may come again, so it is taken off its last dialog first.
     */
    public void showMessage(Context context, View viewAlert, String mensagem) {
        if (viewAlert.getParent() != null) {
            ((ViewGroup) viewAlert.getParent()).removeView(viewAlert);
        }

        TextView txtAppName = (TextView) viewAlert.findViewById(R.id.txtAppName);
        TextView txtMensagemDialog = (TextView) viewAlert.findViewById(R.id.txtMensagemDialog);
        TextView txtCancelar = (TextView) viewAlert.findViewById(R.id.txtCancelar);
        TextView txtConfirmar = (TextView) viewAlert.findViewById(R.id.txtConfirmar);

        txtAppName.setText(context.getString(R.string.app_name));
        txtMensagemDialog.setText(mensagem);
        txtConfirmar.setText("OK");
        txtCancelar.setVisibility(View.GONE);

        txtAppName.setTypeface(fontEscrita);
        txtMensagemDialog.setTypeface(fontNumeros);
        txtConfirmar.setTypeface(fontNumeros);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(viewAlert);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogCalendarAnimation;
        dialog.show();

        txtConfirmar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" as "25/12/2026 às 20:00". A value that does not parse is
     * returned as given.
     */
    public String dataToString(String data_hora) {
        try {
            Date data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(data_hora);
            return new SimpleDateFormat("dd/MM/yyyy 'às' HH:mm", Locale.US).format(data);
        } catch (ParseException e) {
            Log.e("dataToString", data_hora);
            return data_hora;
        }
    }

    /**
     * The day as "Sexta, 25 de Dezembro".
     */
    public String dateToString(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return DIAS_SEMANA[c.get(Calendar.DAY_OF_WEEK) - 1] + ", " + c.get(Calendar.DAY_OF_MONTH) + " de "
                + MESES[c.get(Calendar.MONTH)];
    }

    /**
     * Whole calendar days from today to the day of data_hora: 0 today, 1 tomorrow, negative once
     * past. The hours are not counted.
     */
    public long lastDays(String data_hora) throws ParseException {
        Calendar evento = Calendar.getInstance();
        evento.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(data_hora));

        Calendar hoje = Calendar.getInstance();
        hoje.set(Calendar.HOUR_OF_DAY, 0);
        hoje.set(Calendar.MINUTE, 0);
        hoje.set(Calendar.SECOND, 0);
        hoje.set(Calendar.MILLISECOND, 0);

        // Rounded, so a day of 23 or 25 hours (daylight saving) still counts as one.
        return Math.round((evento.getTimeInMillis() - hoje.getTimeInMillis()) / 86400000.0);
    }

    public int convertFahrenheitToCelcius(float fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9);
    }

    /**
     * Downloads an image off the main thread and shows it in the view; "circle" crops it to a
     * circle. A failed download leaves the view as it was.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        String formato;

        public DownloadImageTask(ImageView imageView, String formato) {
            this.imageView = imageView;
            this.formato = formato;
        }

        protected Bitmap doInBackground(String... urls) {
            try {
                InputStream in = new URL(urls[0]).openStream();
                Bitmap imagem = BitmapFactory.decodeStream(in);
                in.close();
                if (imagem != null && "circle".equalsIgnoreCase(formato)) {
                    imagem = circulo(imagem);
                }
                return imagem;
            } catch (Exception e) {
                Log.e("DownloadImageTask", String.valueOf(e.getMessage()));
                return null;
            }
        }

        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }

        private Bitmap circulo(Bitmap imagem) {
            int lado = Math.min(imagem.getWidth(), imagem.getHeight());
            Bitmap saida = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(imagem, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(saida).drawCircle(lado / 2f, lado / 2f, lado / 2f, paint);
            return saida;
        }
    }
}

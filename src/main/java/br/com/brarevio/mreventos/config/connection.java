package br.com.brarevio.mreventos.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. The table usuario holds the single local user row that
 * UsuarioService reads and writes, always as serial '1'.
 */
public class connection extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "mreventos.db";
    private static final int VERSAO_BANCO = 1;

    public connection(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE usuario (serial TEXT PRIMARY KEY, token TEXT, id TEXT, id_facebook TEXT, "
                + "id_evento TEXT, nome TEXT, email TEXT, senha TEXT, tipo_usuario TEXT, confirmacao TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}

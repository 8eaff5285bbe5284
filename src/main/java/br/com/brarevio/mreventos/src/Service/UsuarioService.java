/*
 * Reads and writes the app's user record in the local SQLite table usuario; reads and updates
 * address the row with serial '1'. The constructor opens the database through connection, and
 * every method shares that handle. inserirToken creates the row with a token and placeholders,
 * atualizarUsuario and updateToken change it, and logoutUser empties the table and recreates the
 * row keeping the token.
 */
package br.com.brarevio.mreventos.src.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.brarevio.mreventos.config.connection;
import br.com.brarevio.mreventos.src.Model.UsuarioModel;

public class UsuarioService {
    
    private SQLiteDatabase db;
    private connection connection;
    
    public UsuarioService(Context context) {
        
        connection = new connection(context);
        db = connection.getDatabase();
        
    }
    
    /**
     * Returns "" when no serial '1' row exists, such as before inserirToken has run.
     */
    public String findToken() {
        
        String result = "";
        
        String sql = "select token from usuario where serial = '1'";
        
        Cursor res = db.rawQuery(sql, null);
        
        if (res.getCount() == 0) {
            res.close();
            return "";
        }
        else {
            res.moveToFirst();
            result = res.getString(res.getColumnIndexOrThrow("token"));
        }
        res.close();
        
        return result;
    }
    
    /**
     * Never returns null: with no row, or when the query throws, the caller gets a model holding
     * the defaults, plus any fields read before the failure.
     */
    public UsuarioModel findUsuario() {
        
        UsuarioModel usuarioModel = new UsuarioModel();
        
        try {
            String sql = "select * from usuario where serial = '1'";
            
            Cursor res = db.rawQuery(sql, null);
            
            res.moveToFirst();
             if (res.getCount() == 0) {
                 Log.e("result nulo", "0");
                 res.close();
                 return usuarioModel;
            }
            else {
                // getColumnIndexOrThrow throws when a column is missing; the catch below logs it.
                usuarioModel.id = res.getString(res.getColumnIndexOrThrow("id"));
                usuarioModel.id_facebook = res.getString(res.getColumnIndexOrThrow("id_facebook"));
                usuarioModel.id_evento = res.getString(res.getColumnIndexOrThrow("id_evento"));
                usuarioModel.nome = res.getString(res.getColumnIndexOrThrow("nome"));
                usuarioModel.email = res.getString(res.getColumnIndexOrThrow("email"));
                usuarioModel.senha = res.getString(res.getColumnIndexOrThrow("senha"));
                usuarioModel.tipo_usuario = res.getString(res.getColumnIndexOrThrow("tipo_usuario"));
                usuarioModel.token = res.getString(res.getColumnIndexOrThrow("token"));
                usuarioModel.confirmacao = res.getString(res.getColumnIndexOrThrow("confirmacao"));
            }
            res.close();
            
        }
        catch (Exception e) {
            Log.e("erro banco", e.getMessage());
        }
        
        Log.e("res", usuarioModel.nome);
        
        return usuarioModel;
    }
    
    /**
     * SQLiteDatabase.insert signals a failed insert with a -1 return instead of throwing.
     */
    public void inserirToken(String token) throws SQLiteException {
        
        ContentValues cv = new ContentValues();
        
        // Serial '1' is the key that every lookup and update in this class uses to find the row.
        cv.put("serial", "1");
        cv.put("token", token);
        cv.put("id", "");
        cv.put("id_facebook", "0");
        cv.put("id_evento", "");
        cv.put("nome", "");
        cv.put("email", "");
        cv.put("senha", "");
        cv.put("tipo_usuario", "");
        cv.put("confirmacao", "");
        
        Log.e("inseriu token", cv.keySet().toString());
        
        db.insert("usuario", null, cv);
    }
    
    /**
     * Writes every column except serial. If no serial '1' row exists, the update matches zero rows
     * and nothing is stored.
     */
    public void atualizarUsuario(UsuarioModel usuarioModel) {
        
        ContentValues cv = new ContentValues();
        
        cv.put("token", usuarioModel.token);
        cv.put("id", usuarioModel.id);
        cv.put("id_facebook", usuarioModel.id_facebook);
        cv.put("id_evento", usuarioModel.id_evento);
        cv.put("nome", usuarioModel.nome);
        cv.put("email", usuarioModel.email);
        cv.put("senha", usuarioModel.senha);
        cv.put("tipo_usuario", usuarioModel.tipo_usuario);
        cv.put("confirmacao", usuarioModel.confirmacao);
        
        db.update("usuario", cv, "serial = '1'", null);
        Log.e("atualizou", cv.keySet().toString());
        
    }
    
    public void updateToken(String token) {
        
        String sql = "UPDATE usuario SET token=? WHERE serial = '1'";
        
        // The token is bound to the ? placeholder, so quotes in it cannot change the statement.
        db.execSQL(sql, new Object[]{token});
        
        Log.e("atualizou token", sql);
        
    }
    
    /**
     * The token must be read before the delete, or it would be lost; a token "abc" ends up in a
     * new serial '1' row whose other fields are placeholders.
     */
    public void logoutUser() {
        
        String token = this.findToken();
        
        db.execSQL("DELETE FROM usuario");
        
        Log.e("logout", "DELETE FROM usuario");
        
        this.inserirToken(token);
        
    }
    
}

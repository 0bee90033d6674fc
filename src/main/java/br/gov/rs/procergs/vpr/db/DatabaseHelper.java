/*
 * Opens the app's one SQLite database file and creates its tables. getInstance builds a helper
 * from the application context once and keeps the writable database it opens in a static field, so
 * callers of getInstance share that one object. When the file does not exist yet, SQLiteOpenHelper
 * calls onCreate, and createTables issues one CREATE TABLE statement per table. When the stored
 * version is lower than DATABASE_VERSION, onUpgrade runs instead and only writes a log line.
 */
package br.gov.rs.procergs.vpr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String TAG = "DatabaseHelper";

    private static String DATABASE_NAME = "vpr.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file to choose between
     * onCreate, onUpgrade or neither.
     */
    private static int DATABASE_VERSION = 7;

    /**
     * Set on the first getInstance call and reused after that; only the opened database is kept,
     * not the helper.
     */
    private static SQLiteDatabase mInstance = null;

    public static SQLiteDatabase getInstance(Context context) {
        if (mInstance == null) {
            // Using the application context keeps the static field from holding on to an Activity.
            // getWritableDatabase is the call inside which onCreate or onUpgrade actually run.
            mInstance = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
        }
        return mInstance;
    }

    /**
     * Private, so a helper can only be built through getInstance.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        Log.d(TAG, "Criando o banco de dados");

        // One buffer serves every statement. setLength(0) empties it before each table so one
        // statement is not appended to the last, since each execSQL call runs a single statement.
        StringBuffer sb = new StringBuffer();
        // With IF NOT EXISTS, running createTables against an existing file leaves tables that are
        // already there, and their rows, untouched.
        sb.append("CREATE TABLE IF NOT EXISTS [corede] ( ");
        // This _id is a plain NOT NULL column, not a primary key, so the schema accepts two rows
        // with the same id. Only cedula and voto declare a primary key.
        sb.append("[_id] INTEGER NOT NULL, ");
        // SQLite gives a column declared STRING numeric affinity, so text in such columns that
        // reads as a number may be stored as a number.
        sb.append("[name] STRING NOT NULL);");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela corede criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [cidade] ( ");
        sb.append("[_id] INTEGER NOT NULL, ");
        sb.append("[ibge_code] INTEGER NOT NULL, ");
        sb.append("[cod_sefa] INTEGER NOT NULL, ");
        sb.append("[name] STRING NOT NULL, ");
        sb.append("[is_capital] STRING NOT NULL, ");
        sb.append("[corede_id] INTEGER NOT NULL); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela cidade criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [categoria] ( ");
        sb.append("[_id] INTEGER NOT NULL, ");
        sb.append("[name] STRING NOT NULL, ");
        sb.append("[sorting] INTEGER NOT NULL,");
        sb.append("[title_bg] STRING NOT NULL,");
        sb.append("[icon_bg] STRING NOT NULL,");
        sb.append("[option_bg] STRING NOT NULL,");
        sb.append("[etapa_id] INTEGER NOT NULL); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela categoria criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [urna] ( ");
        sb.append("[_id] INTEGER NOT NULL, ");
        sb.append("[name] STRING, ");
        sb.append("[public_key] TEXT, ");
        sb.append("[private_key] TEXT, ");
        sb.append("[address] TEXT NOT NULL, ");
        sb.append("[votacao_id] INTEGER NOT NULL, ");
        sb.append("[opening_time] TEXT, ");
        sb.append("[closing_time] TEXT, ");
        sb.append("[cidade_id] INTEGER, ");
        sb.append("[pin] INTEGER, ");
        sb.append("[closed] INTEGER DEFAULT 0, ");
        sb.append("[data_hora_encerramento] STRING, ");
        sb.append("[data_hora_transmissao] STRING); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela urna criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [votacao] ( ");
        sb.append("[_id] INTEGER NOT NULL, ");
        sb.append("[name] STRING NOT NULL, ");
        sb.append("[opening_time] TEXT, ");
        sb.append("[closing_time] TEXT, ");
        sb.append("[description] TEXT, ");
        sb.append("[public_key] TEXT, ");
        sb.append("[urna_id] INTEGER NOT NULL, ");
        sb.append("[cidade_id] INTEGER NOT NULL); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela votacao criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [cedula] (");
        // AUTOINCREMENT makes SQLite hand out ids that never reuse those of deleted rows.
        sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sb.append("[ballot_box_id] INTEGER NOT NULL, ");
        sb.append("[corede_id] INTEGER NOT NULL, ");
        sb.append("[city_id] INTEGER NOT NULL, ");
        sb.append("[signature] STRING NOT NULL, ");
        sb.append("[passphrase] STRING NOT NULL, ");
        sb.append("[auth_type] STRING NOT NULL, ");
        sb.append("[login_cidadao_id] STRING NULL, ");
        sb.append("[nfg_cpf] STRING NULL, ");
        sb.append("[voter_registration] STRING NOT NULL, ");
        sb.append("[transmitido] INTEGER DEFAULT 0, ");
        sb.append("[data_hora_voto] STRING NOT NULL); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela c\u00e9dula criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [voto] (");
        // These columns match the keys VotoDAO.toContentValue writes. An insert whose
        // ContentValues lacks any NOT NULL column here fails.
        sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sb.append("[urna_id] INTEGER NOT NULL, ");
        sb.append("[cedula_id] INTEGER NOT NULL, ");
        sb.append("[pin] INTEGER NOT NULL, ");
        sb.append("[titulo_eleitor] STRING NOT NULL, ");
        sb.append("[opcao_id] INTEGER NOT NULL, ");
        sb.append("[title] STRING NOT NULL, ");
        sb.append("[etapa_id] INTEGER NOT NULL, ");
        sb.append("[corede_id] INTEGER NOT NULL, ");
        sb.append("[categoria_id] INTEGER NOT NULL, ");
        // Rows inserted without this column get 0.
        sb.append("[transmitido] INTEGER DEFAULT 0); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela voto criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [etapa] ( ");
        sb.append("[_id] INTEGER NOT NULL, ");
        sb.append("[name] STRING NOT NULL, ");
        sb.append("[sorting] INTEGER, ");
        sb.append("[max_selections] INTEGER, ");
        sb.append("[votacao_id] INTEGER NOT NULL); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela etapa criada com sucesso!");

        sb.setLength(0);
        sb.append("CREATE TABLE IF NOT EXISTS [opcao] ( ");
        sb.append("[_id] INTEGER NOT NULL, ");
        sb.append("[title] STRING NOT NULL, ");
        sb.append("[description] TEXT, ");
        sb.append("[scope] String, ");
        sb.append("[cost] INTEGER, ");
        sb.append("[category_sorting] INTEGER, ");
        sb.append("[categoria_id] INTEGER NOT NULL, ");
        sb.append("[etapa_id] INTEGER NOT NULL); ");
        db.execSQL(sb.toString());
        Log.d("ITEM", "tabela opcao criada com sucesso!");
    }

    /**
     * Only writes a log line. The tables of an existing file stay as they are when
     * DATABASE_VERSION rises, and createTables is not run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Atualizando o banco de dados");
    }
}

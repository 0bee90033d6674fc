/*
 * Stores an Urna downloaded for voting, and the data reachable from it, in local SQLite tables,
 * and reads an urna back from them. Each insert method builds ContentValues from the Urna's object
 * graph through a matching toContentValue method and writes the result to one table.
 * synchronizeAll empties the tables and then runs all those inserts. getById, getByPIN and
 * getLastOne all select the same thirteen columns in the same order, because cursorToObject reads
 * them by position. cursorToObject then loads the votacao and the cidade through their own DAOs.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.entity.Urna;

import java.util.ArrayList;
import java.util.List;

public class UrnaDAO extends DAO<Urna> {

    private static String TABLE = "urna";
    /**
     * Kept so that cursorToObject can open a VotacaoDAO and a CidadeDAO on the same context.
     */
    private final Context ctx;

    public UrnaDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    protected ContentValues toContentValue(Urna o) {
        return null;
    }

    @Override
    public long insert(Urna object) {
        return 0;
    }

    /**
     * Returns the new row id that SQLiteDatabase.insert gives back, or -1 if the row could not be
     * inserted.
     */
    public long insertUrna(Urna object) {
        return getDb().insert(TABLE, null, toContentValueUrna(object));
    }

    /**
     * The urna must have a non-null votacao and cidade, since their ids are read directly into the
     * foreign-key columns; a null one throws NullPointerException here.
     */
    protected ContentValues toContentValueUrna(Urna o) {
        ContentValues values = new ContentValues();

        values.put("_id", o.getId());
        values.put("name", o.getName());
        values.put("public_key", o.getPublicKey());
        values.put("private_key", o.getPrivateKey());
        values.put("address", o.getAddress());
        values.put("opening_time", o.getOpeningTime());
        values.put("closing_time", o.getClosingTime());

        values.put("votacao_id", o.getVotacao().getId());
        values.put("cidade_id", o.getCidade().getId());

        values.put("pin", o.getPIN());

        Log.d("ITEM", "Urna sincronizada com sucesso!");

        return values;
    }

    @Override
    public long update(Urna object) {
        // Only the transmission time, closing time and closed columns are rewritten, on the row
        // whose _id equals the urna's id. The result is the number of rows that changed, so 0
        // means no stored urna has that id.
        return getDb().update(TABLE, toContentValueTransmitidos(object), "_id=?", new String[]{String.valueOf(object.getId())});
    }

    protected ContentValues toContentValueTransmitidos(Urna o) {
        ContentValues values = new ContentValues();

        values.put("data_hora_transmissao", o.getDataHoraTransmissao());
        values.put("data_hora_encerramento", o.getDataHoraEncerramento());

        // The boolean is stored as 1 or 0, which is the form cursorToObject expects when it tests
        // column 10 against 1.
        values.put("closed", o.isClosed());

        return values;
    }

    public long insertVotacao(Urna urna) {
        return getDb().insert("votacao", null, toContentValueVotacao(urna));
    }

    /**
     * Builds the votacao row from the urna's votacao. It links the row back through urna_id and
     * takes cidade_id from the votacao's own cidade, which may differ from the urna's cidade.
     */
    protected ContentValues toContentValueVotacao(Urna o) {
        ContentValues values = new ContentValues();

        values.put("_id", o.getVotacao().getId());
        values.put("name", o.getVotacao().getName());
        values.put("opening_time", o.getVotacao().getOpeningTime());
        values.put("closing_time", o.getVotacao().getClosingTime());
        values.put("description", o.getVotacao().getDescription());
        values.put("public_key", o.getVotacao().getPublicKey());

        values.put("urna_id", o.getId());

        values.put("cidade_id", o.getVotacao().getCidade().getId());

        Log.d("ITEM", "Votação sincronizada com sucesso!");

        return values;
    }

    public void insertOpcoes(Urna urna) {
        for (ContentValues values : toContentValuesOpcoes(urna)) {
            getDb().insert("opcao", null, values);
        }
    }

    /**
     * Walks the etapas of the votacao, not the urna's own etapa list. Each opcao becomes one row
     * under the etapa that lists it, so an opcao that appears under two etapas yields two rows
     * with the same _id.
     */
    protected List<ContentValues> toContentValuesOpcoes(Urna o) {
        List<Opcao> opcoes;
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (Etapa e : o.getVotacao().getEtapas()) {
            opcoes = e.getOpcoes();
            for (Opcao opcao : opcoes) {
                // Ids are compared as parsed integers, so "3" and "03" match. A non-numeric id on
                // either side throws NumberFormatException and stops the whole list.
                if (Integer.parseInt(opcao.getEtapa().getId()) == Integer.parseInt(e.getId())) {
                    ContentValues values = new ContentValues();

                    values.put("_id", opcao.getId());
                    values.put("title", opcao.getTitle());
                    values.put("description", opcao.getDescription());
                    values.put("scope", opcao.getScope());
                    values.put("cost", opcao.getCost());
                    values.put("category_sorting", opcao.getCategorySorting());
                    values.put("categoria_id", opcao.getCategoria().getId());
                    values.put("etapa_id", opcao.getEtapa().getId());

                    contentValues.add(values);
                }
            }
        }
        Log.d("ITEM", "Opções sincronizadas com sucesso!");
        return contentValues;
    }

    public void insertEtapas(Urna urna) {
        List<ContentValues> contentValues = toContentValuesEtapas(urna);
        for (ContentValues values : contentValues) {
            getDb().insert("etapa", null, values);
        }
        // The count in the log is the number of rows attempted; a failed insert returns -1 without
        // throwing, so it is still counted.
        Log.d("ITEM", "Etapas sincronizadas com sucesso! " + contentValues.size() + " registros");
    }

    protected List<ContentValues> toContentValuesEtapas(Urna urna) {
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        // Unlike the opcoes, the etapas come from the urna itself; a null list simply produces no
        // rows.
        List<Etapa> etapas = urna.getEtapas();

        if (etapas != null) {
            for (Etapa etapa : etapas) {
                ContentValues values = new ContentValues();

                values.put("_id", etapa.getId());
                values.put("name", etapa.getNome());
                values.put("sorting", etapa.getSorting());
                values.put("max_selections", etapa.getMaxSelections());

                // Every etapa is tied to the urna's votacao, so the votacao must be non-null
                // whenever etapas are present.
                values.put("votacao_id", urna.getVotacao().getId());

                contentValues.add(values);
            }
        }

        return contentValues;
    }

    public long insertCOREDES(Urna urna) {
        return getDb().insert("corede", null, toContentValueCOREDE(urna));
    }

    /**
     * Produces a single row for the corede of the urna's cidade, which the cidade row then
     * references through corede_id.
     */
    protected ContentValues toContentValueCOREDE(Urna o) {
        ContentValues values = new ContentValues();

        values.put("_id", o.getCidade().getCorede().getId());
        values.put("name", o.getCidade().getCorede().getName());

        Log.d("ITEM", "COREDE sincronizada com sucesso!");

        return values;
    }

    public long insertCidade(Urna urna) {
        return getDb().insert("cidade", null, toContentValueCidade(urna));
    }

    protected ContentValues toContentValueCidade(Urna o) {
        ContentValues values = new ContentValues();

        values.put("_id", o.getCidade().getId());
        values.put("ibge_code", o.getCidade().getCodIBGE());
        values.put("cod_sefa", o.getCidade().getCodSEFA());
        values.put("name", o.getCidade().getName());
        values.put("is_capital", o.getCidade().getCapital());
        values.put("corede_id", o.getCidade().getCorede().getId());

        Log.d("ITEM", "Cidade sincronizada com sucesso!");

        return values;
    }

    public void insertCategorias(Urna urna) {
        for (ContentValues values : toContentValuesCategorias(urna)) {
            getDb().insert("categoria", null, values);
        }
    }

    protected List<ContentValues> toContentValuesCategorias(Urna o) {
        // There is no null check here, unlike toContentValuesEtapas: a null categoria list throws
        // NullPointerException, and an empty one writes nothing.
        List<Categoria> categorias = o.getCategorias();
        List<ContentValues> contentValues = new ArrayList<ContentValues>();

        for (Categoria cat : categorias) {
            ContentValues values = new ContentValues();

            values.put("_id", cat.getId());
            values.put("name", cat.getName());
            values.put("sorting", cat.getSorting());
            values.put("title_bg", cat.getTitleColor());
            values.put("icon_bg", cat.getIconColor());
            values.put("option_bg", cat.getOptionColor());

            values.put("etapa_id", cat.getEtapa().getId());

            contentValues.add(values);
        }

        Log.d("ITEM", "Categorias sincronizadas com sucesso!");
        return contentValues;
    }

    @Override
    public long delete(Urna object) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public Cursor getAll(Urna object) {
        return null;
    }

    @Override
    public List<Urna> list(Urna object) {
        return null;
    }

    @Override
    public Urna cursorToObject(Cursor cursor) {
        Urna o = new Urna();
        VotacaoDAO votacaoDAO = new VotacaoDAO(ctx);
        CidadeDAO cidadeDAO = new CidadeDAO(ctx);

        if (cursor.moveToFirst()) {
            o.setId(cursor.getString(0));
            o.setName(cursor.getString(1));
            o.setPublicKey(cursor.getString(2));
            o.setPrivateKey(cursor.getString(3));
            o.setAddress(cursor.getString(4));
            o.setOpeningTime(cursor.getString(5));
            o.setClosingTime(cursor.getString(6));

            o.setVotacao(votacaoDAO.getById(cursor.getInt(7)));
            o.setCidade(cidadeDAO.getById(cursor.getInt(8)));
            // VotacaoDAO returns null when no votacao row matches, so etapas are copied only when
            // one was found.
            if (o.getVotacao() != null) {
                o.setEtapas(o.getVotacao().getEtapas());
            }

            o.setPIN(cursor.getInt(9));
            // A pin counts as valid only when it is positive; for example 0 or -5 marks it
            // invalid.
            o.setIsValidPin(!(cursor.getInt(9) <= 0));

            o.setIsClosed(cursor.getInt(10) == 1);

            o.setDataHoraEncerramento(cursor.getString(11));
            o.setDataHoraTransmissao(cursor.getString(12));
        }

        return o;
    }

    public Urna getByPIN(long pin) {
        // No ordering is given, so if several urnas share a pin, the one returned is whichever row
        // the cursor yields first.
        Cursor cursor = getDb().query(
                TABLE,
                new String[]{"_id", "name", "public_key", "private_key", "address", "opening_time", "closing_time",
                        "votacao_id", "cidade_id", "pin", "closed", "data_hora_encerramento", "data_hora_transmissao"},
                "pin=?", new String[]{Long.toString(pin)}, null, null, null, null);

        Urna object = cursorToObject(cursor);
        cursor.close();
        return object;
    }

    /**
     * Counts the cedula rows for the given ballot box. A count query always yields one row, so the
     * result is 0 rather than null when no cedula matches.
     */
    public Integer getTotVotos(String ballotBoxId) {
        String sql = "select count(_id) from cedula where ballot_box_id = ?";
        Cursor c = this.getDb().rawQuery(sql, new String[]{String.valueOf(ballotBoxId)});

        Integer qtd = null;

        if (c.moveToFirst()) {
            qtd = c.getInt(0);
        }

        c.close();

        return qtd;
    }

    public Urna getLastOne() {
        // The urna with the highest _id is treated as the latest. An empty table gives back an
        // unfilled Urna, as cursorToObject does for any empty cursor.
        String sql = "select _id, name, public_key, private_key, address, opening_time, closing_time, votacao_id, cidade_id, pin, closed, data_hora_encerramento, data_hora_transmissao from urna order by _id desc limit 1";
        Cursor c = this.getDb().rawQuery(sql, null);
        Urna urna = cursorToObject(c);
        c.close();
        return urna;
    }

    @Override
    public Urna getById(long id) {
        Cursor cursor = getDb().query(
                TABLE,
                new String[]{"_id", "name", "public_key", "private_key", "address", "opening_time", "closing_time",
                        "votacao_id", "cidade_id", "pin", "closed", "data_hora_encerramento", "data_hora_transmissao"},
                "_id=?", new String[]{Long.toString(id)}, null, null, null, null);

        Urna object = cursorToObject(cursor);
        cursor.close();
        return object;
    }

    /**
     * The clearing and all the inserts commit together. setTransactionSuccessful must come before
     * endTransaction, or everything is rolled back, as when an insert step throws. The steps
     * depend on truncate running first, so that primary keys from the previous urna do not clash
     * with the new rows.
     */
    public void synchronizeAll(Urna urna) {
        getDb().beginTransaction();
        try {
            // Clearing runs inside the same transaction, so a failed insert also brings back the
            // rows that were deleted.
            truncate();

            insertUrna(urna);
            insertEtapas(urna);
            insertVotacao(urna);
            insertOpcoes(urna);
            insertCOREDES(urna);
            insertCidade(urna);
            insertCategorias(urna);
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }

    }

    /**
     * Deletes every row from nine tables, including cedula and voto, so the ballots and votes held
     * under the previous urna are lost on each synchronization. SQLite matches table names
     * regardless of case, so the uppercase names reach the same tables that the inserts use.
     */
    private void truncate() {
        StringBuilder bb = new StringBuilder();

        // Limpa as coisas da urna anterior.
        bb.append("DELETE").append(" FROM ").append("CEDULA").append(";");
        // Each statement runs through its own execSQL call, and the builder is emptied in between,
        // because execSQL runs only one statement per call.
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("VOTO").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("URNA").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("VOTACAO").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("ETAPA").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("COREDE").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("CIDADE").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("OPCAO").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);

        bb.append("DELETE").append(" FROM ").append("CATEGORIA").append(";");
        this.getDb().execSQL(bb.toString());
        bb.setLength(0);
    }
}

/*
 * Reads voting stages from the "Etapa" table. getById returns one stage with its Votacao loaded
 * through VotacaoDAO. getEtapasByVotacaoId returns every stage of a vote, each filled with its
 * categories from CategoriaDAO and, through them, their options, but without the Votacao. Both
 * paths read the same five columns by position.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Etapa;

import java.util.ArrayList;
import java.util.List;

public class EtapaDAO extends DAO<Etapa> {

    private final Context ctx;
    private static String TABLE = "Etapa";

    public EtapaDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public long insert(Etapa obj) {
        return 0;
    }

    @Override
    public long update(Etapa obj) {
        return 0;
    }

    @Override
    public long delete(Etapa obj) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public List<Etapa> list(Etapa obj) {
        return null;
    }

    @Override
    public Cursor getAll(Etapa obj) {
        return null;
    }

    @Override
    public Etapa cursorToObject(Cursor cursor) {
        Etapa e = null;
        VotacaoDAO v = new VotacaoDAO(ctx);
        // Only the first row is mapped, and an empty cursor gives null. votacao_id at index 4
        // drives a further lookup through VotacaoDAO.
        if (cursor.moveToFirst()) {
            e = new Etapa();
            e.setId(cursor.getString(0));
            e.setNome(cursor.getString(1));
            e.setSorting(cursor.getInt(2));
            e.setMaxSelections(cursor.getInt(3));
            e.setVotacao(v.getById(cursor.getInt(4)));
        }
        return e;
    }

    @Override
    protected ContentValues toContentValue(Etapa obj) {
        return null;
    }

    @Override
    public Etapa getById(long id) {
        Etapa etapa;
        String columns[] = {"_id", "name", "sorting", "max_selections", "votacao_id"};
        String args[] = {Long.toString(id)};
        Cursor c = getDb().query(TABLE, columns, "_id=?", args, null, null, null, null);
        etapa = cursorToObject(c);
        // Closed here because cursorToObject reads the cursor but does not close it.
        c.close();
        return etapa;
    }

    /**
     * Returns an empty list when no stage has this votacaoId. The cost grows with the data: one
     * query for the stages, one per stage for its categories, and one per category for its
     * options. For example, 2 stages with 3 categories each run 1 + 2 + 6 = 9 queries.
     */
    public List<Etapa> getEtapasByVotacaoId(int votacaoId) {
        List<Etapa> e = new ArrayList<>();
        CategoriaDAO c = new CategoriaDAO(ctx);
        String columns[] = {"_id", "name", "sorting", "max_selections", "votacao_id"};
        String args[] = {String.valueOf(votacaoId)};
        Cursor cursor = getDb().query(TABLE, columns, "votacao_id=?", args, null, null, null, null);
        while (cursor.moveToNext()) {
            Etapa etapa = new Etapa();
            etapa.setId(cursor.getString(0));
            etapa.setNome(cursor.getString(1));
            etapa.setSorting(cursor.getInt(2));
            etapa.setMaxSelections(cursor.getInt(3));
            // Column 0, the stage's own _id, is passed as the stage id. Column 4 is selected but
            // not copied, so stages built here carry no Votacao.
            etapa.setCategorias(c.categoriasByEtapaId(cursor.getInt(0)));
            e.add(etapa);
        }
        cursor.close();
        return e;
    }

}

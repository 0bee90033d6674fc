/*
 * Reads a single votacao back from the local votacao table. getById and getByUrnaId select the
 * same eight columns in the same order, which cursorToObject reads by position. The cidade is
 * filled in through CidadeDAO and the etapas through EtapaDAO, both opened on the context given to
 * the constructor.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Votacao;

import java.util.List;

public class VotacaoDAO extends DAO<Votacao> {

    private static String TABLE = "votacao";
    private final Context ctx;

    public VotacaoDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    protected ContentValues toContentValue(Votacao o) {
        return null;
    }

    @Override
    public long insert(Votacao object) {
        return 0;
    }

    @Override
    public long update(Votacao object) {
        return 0;
    }

    @Override
    public long delete(Votacao object) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public Cursor getAll(Votacao object) {
        return null;
    }

    @Override
    public List<Votacao> list(Votacao object) {
        return null;
    }

    @Override
    public Votacao cursorToObject(Cursor cursor) {
        Votacao o = null;
        CidadeDAO cidadeDAO = new CidadeDAO(ctx);
        EtapaDAO etapaDAO = new EtapaDAO(ctx);

        if (cursor.moveToFirst()) {
            o = new Votacao();
            o.setId(cursor.getString(0));
            o.setName(cursor.getString(1));
            o.setOpeningTime(cursor.getString(2));
            o.setClosingTime(cursor.getString(3));
            o.setDescription(cursor.getString(4));
            o.setPublicKey(cursor.getString(5));
            o.setUrnaId(cursor.getInt(6));

            o.setCidade(cidadeDAO.getById(cursor.getInt(7)));

            // The etapas are looked up by this votacao's own _id, which is read again from column
            // 0 as an integer.
            o.setEtapas(etapaDAO.getEtapasByVotacaoId(cursor.getInt(0)));
        }

        return o;
    }

    @Override
    public Votacao getById(long id) {
        Cursor cursor = getDb().query(
                TABLE,
                new String[]{"_id", "name", "opening_time", "closing_time", "description", "public_key", "urna_id", "cidade_id"},
                "_id=?", new String[]{Long.toString(id)}, null, null, null, null);

        Votacao object = cursorToObject(cursor);
        cursor.close();
        return object;
    }

    /**
     * Finds the votacao by the urna it points back to through its urna_id column, rather than by
     * its own _id.
     */
    public Votacao getByUrnaId(int id) {
        Cursor cursor = getDb().query(
                TABLE,
                new String[]{"_id", "name", "opening_time", "closing_time", "description", "public_key", "urna_id", "cidade_id"},
                "urna_id=?", new String[]{Long.toString(id)}, null, null, null, null);

        Votacao object = cursorToObject(cursor);
        cursor.close();
        return object;
    }
}

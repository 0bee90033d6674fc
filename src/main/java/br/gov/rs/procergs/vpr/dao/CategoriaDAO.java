/*
 * Reads category rows from the "Categoria" table and turns them into Categoria objects, pulling
 * related data in through the other DAOs. A lookup by id builds one category from the first
 * matching row and attaches its full Etapa through EtapaDAO. A lookup by stage id builds every
 * matching category and fills each one with its options from OpcaoDAO. Both paths read the same
 * seven columns by position, so the column arrays and the getter indexes must change together.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriaDAO extends DAO<Categoria>{

    private static String TABLE = "Categoria";
    /**
     * Kept so that the nested DAOs created inside each call use the same context, and so the same
     * database from DatabaseHelper.
     */
    private Context ctx;

    public CategoriaDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public long insert(Categoria obj) {
        return 0;
    }

    @Override
    public long update(Categoria obj) {
        return 0;
    }

    @Override
    public long delete(Categoria obj) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public List<Categoria> list(Categoria obj) {
        return null;
    }

    @Override
    public Cursor getAll(Categoria obj) {
        return null;
    }

    @Override
    public Categoria cursorToObject(Cursor cursor) {
        // Only the first row is read, and moveToFirst is false on an empty cursor, so an unknown
        // id yields null. Index 6 is read twice: once as the stored id and once to load the whole
        // Etapa, which in turn loads its Votacao, so one call here runs several queries.
        Categoria c = null;
        EtapaDAO e = new EtapaDAO(ctx);
        if (cursor.moveToFirst()) {
            c = new Categoria();
            c.setId(cursor.getString(0));
            c.setName(cursor.getString(1));
            c.setSorting(cursor.getString(2));
            c.setTitleColor(cursor.getString(3));
            c.setIconColor(cursor.getString(4));
            c.setOptionColor(cursor.getString(5));
            c.setEtapaId(cursor.getInt(6));
            c.setEtapa(e.getById(cursor.getInt(6)));
        }
        return c;
    }

    @Override
    protected ContentValues toContentValue(Categoria obj) {
        return null;
    }

    @Override
    public Categoria getById(long id) {
        String columns[] = {"_id", "name", "sorting", "title_bg", "icon_bg", "option_bg", "etapa_id"};
        String args[] = {Long.toString(id)};
        Cursor c = getDb().query(TABLE, columns, "_id=?", args, null, null, null, null);
        // The cursor is mapped before it is closed, because cursorToObject reads it but does not
        // close it.
        Categoria categoria = cursorToObject(c);
        c.close();
        return categoria;
    }

    /**
     * Returns an empty list, not null, when no row has this etapaId. Unlike cursorToObject, only
     * the stage id is stored on each category and no Etapa object is attached, but each category
     * costs one extra query for its options, keyed by its own _id (column 0) and its stage (column
     * 6).
     */
    public List <Categoria> categoriasByEtapaId(int etapaId) {
        List<Categoria> categorias = new ArrayList<>();
        OpcaoDAO o = new OpcaoDAO(ctx);
        String cols[] = {"_id", "name", "sorting", "title_bg", "icon_bg", "option_bg", "etapa_id"};
        String args[] = {Long.toString(etapaId)};
        Cursor cursor = getDb().query(TABLE, cols,"etapa_id=?",args,null,null, null, null);
        // The cursor starts before the first row, so moveToNext visits each row exactly once and
        // stops after the last.
        while (cursor.moveToNext()) {
            Categoria c = new Categoria();

            c.setId(cursor.getString(0));
            c.setName(cursor.getString(1));
            c.setSorting(cursor.getString(2));
            c.setTitleColor(cursor.getString(3));
            c.setIconColor(cursor.getString(4));
            c.setOptionColor(cursor.getString(5));
            c.setEtapaId(cursor.getInt(6));
            c.setOpcoes(o.getOpcoesByCategoriaAndEtapaId(cursor.getInt(0), cursor.getInt(6)));
            categorias.add(c);
        }

        cursor.close();

        return categorias;

    }

}

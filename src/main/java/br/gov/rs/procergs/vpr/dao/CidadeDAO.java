/*
 * Looks up a city in the "cidade" table by id and builds a Cidade with its Corede loaded through
 * CoredeDAO. getById selects six columns in a fixed order, and cursorToObject reads them by
 * position from the first row. An unknown id returns null.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Cidade;
import br.gov.rs.procergs.vpr.entity.Corede;

import java.util.List;

public class CidadeDAO extends DAO<Cidade>{

    private final Context ctx;
    /**
     * Replaced with a new instance on every cursorToObject call rather than kept between calls.
     */
    private CoredeDAO coredeDAO;
    private static String TABLE = "cidade";

    public CidadeDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public long insert(Cidade obj) {
        return 0;
    }

    @Override
    public long update(Cidade obj) {
        return 0;
    }

    @Override
    public long delete(Cidade obj) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public List<Cidade> list(Cidade obj) {
        return null;
    }

    @Override
    public Cursor getAll(Cidade obj) {
        return null;
    }

    @Override
    public Cidade cursorToObject(Cursor cursor) {
        Cidade cidade=null;
        coredeDAO = new CoredeDAO(ctx);
        if(cursor.moveToFirst()){
            Cidade c = new Cidade();
            c.setId(cursor.getString(0));
            c.setCodIBGE(cursor.getString(1));
            c.setCodSEFA(cursor.getString(2));
            c.setName(cursor.getString(3));
            // is_capital is stored as an integer, and any value above zero counts as true: 1 gives
            // true, 0 gives false.
            c.setCapital(cursor.getInt(4) > 0);
            // corede_id at index 5 triggers a second query through CoredeDAO; when no corede row
            // has that id, the city gets a null Corede.
            Corede c1 = coredeDAO.getById(cursor.getInt(5));
            c.setCorede(c1);

            cidade= c;
        }
        return cidade;
    }

    @Override
    protected ContentValues toContentValue(Cidade obj) {
        return null;
    }

    @Override
    public Cidade getById(long id) {
        Cidade cidade;
        String[] columns = {"_id", "ibge_code", "cod_sefa", "name", "is_capital", "corede_id"};
        String args[] = {Long.toString(id)};
        Cursor c = getDb().query(TABLE, columns, "_id=?", args, null, null, null, null);
        cidade = cursorToObject(c);
        // Closed here because cursorToObject reads the cursor but does not close it.
        c.close();

        return cidade;
    }
}

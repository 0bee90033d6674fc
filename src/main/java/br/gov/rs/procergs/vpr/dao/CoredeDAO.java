/*
 * Reads and writes regional council rows in the "corede" table, each holding an id and a name.
 * insert writes both columns, and getById reads them back through cursorToCoredeObject rather than
 * cursorToObject.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Corede;

import java.util.List;

public class CoredeDAO extends DAO<Corede> {

    private static String TABLE = "corede";

    public CoredeDAO(Context context) {
        super(context);
    }

    @Override
    public long insert(Corede obj) {
        // Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
        return getDb().insert(TABLE, null, toContentValue(obj));
    }

    @Override
    public long update(Corede obj) {
        return 0;
    }

    @Override
    public long delete(Corede obj) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public List<Corede> list(Corede obj) {
        return null;
    }

    @Override
    public Cursor getAll(Corede obj) {
        return null;
    }

    @Override
    public Corede cursorToObject(Cursor cursor) {
        return null;
    }

    @Override
    protected ContentValues toContentValue(Corede obj) {
        ContentValues values = new ContentValues();
        // _id is taken from the object, so the stored id is the caller's value rather than one
        // assigned by the database.
        values.put("_id", obj.getId());
        values.put("name", obj.getName());
        return values;
    }

    /**
     * Reads columns 0 and 1 of the first row only and returns null on an empty cursor. This is the
     * mapper that getById and CidadeDAO's lookups actually go through.
     */
    public Corede cursorToCoredeObject(Cursor cursor) {
        Corede c = null;
        if(cursor.moveToFirst()){
            c = new Corede();
            c.setId(cursor.getString(0));
            c.setName(cursor.getString(1));
        }
        return c;
    }


    @Override
    public Corede getById(long id) {
        Corede c;
        String[] columns = {"_id", "name"};
        String[] args=new String[]{Long.toString(id)};
        Cursor cursor = getDb().query(TABLE, columns, "_id=?", args, null, null, null, null);
        c = cursorToCoredeObject(cursor);
        // Closed here because cursorToCoredeObject reads the cursor but does not close it.
        cursor.close();
        return c;
    }
}

package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.rs.procergs.vpr.db.DatabaseHelper;

import java.util.List;

/**
 * Common operations over database.
 * <p/>
 * All database access objects extend this class.
 */
public abstract class DAO<T> {

    /**
     * Kept for the life of the object and handed to DatabaseHelper on every getDb call.
     */
    private Context context;

    public DAO(Context context) {
        this.context = context;
    }

    /**
     * Method to insert a record
     *
     * @param obj
     * @return long id
     */
    public abstract long insert(T obj);

    /**
     * Method to update a record
     *
     * @param obj
     */
    public abstract long update(T obj);

    public abstract long delete(T obj);

    public abstract long deleteAll();

    public abstract List <T> list(T obj);

    public abstract Cursor getAll(T obj);

    public abstract T cursorToObject(android.database.Cursor cursor);

    /**
     * Method to build a content value of a object
     *
     * @param obj
     */
    protected abstract ContentValues toContentValue(T obj);

    /**
     * All subclass queries and writes go through this. The database comes from DatabaseHelper
     * using the context given to the constructor.
     */
    public SQLiteDatabase getDb(){
        return DatabaseHelper.getInstance(this.context);
    }

    /**
     * Returns a entity by its ID
     *
     * @param id
     */
    public abstract T getById(long id);

}

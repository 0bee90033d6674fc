/*
 * Reads voting options from the "opcao" table. getById returns one option with its Categoria and
 * Etapa objects resolved by two further lookups, each of which pulls in more nested data.
 * getOpcoesByCategoriaAndEtapaId returns every option matching both a category and a stage and
 * stores only their ids; CategoriaDAO uses it to fill each category's options. Both paths read the
 * same eight columns by position.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Opcao;

import java.util.ArrayList;
import java.util.List;

public class OpcaoDAO extends DAO<Opcao>{

    private Context ctx;
    private static String TABLE = "opcao";

    public OpcaoDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public long insert(Opcao obj) {
        return 0;
    }

    @Override
    public long update(Opcao obj) {
        return 0;
    }

    @Override
    public long delete(Opcao obj) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public List<Opcao> list(Opcao obj) {
        return null;
    }

    @Override
    public Cursor getAll(Opcao obj) {
        return null;
    }

    @Override
    public Opcao cursorToObject(Cursor cursor) {
        Opcao o = null;
        CategoriaDAO categoriaDAO = new CategoriaDAO(ctx);
        EtapaDAO etapaDAO = new EtapaDAO(ctx);
        // Maps the first row only and returns null on an empty cursor. CategoriaDAO.getById itself
        // loads that category's Etapa and its Votacao, and EtapaDAO.getById then loads the stage
        // at index 7 again, so one call runs several queries.
        if (cursor.moveToFirst()) {
            o = new Opcao();
            o.setId(cursor.getString(0));
            o.setTitle(cursor.getString(1));
            o.setDescription(cursor.getString(2));
            o.setScope(cursor.getString(3));
            o.setCost(cursor.getString(4));
            o.setCategorySorting(cursor.getString(5));
            o.setCategoria(categoriaDAO.getById(cursor.getInt(6)));
            o.setEtapa(etapaDAO.getById(cursor.getInt(7)));
        }
        return o;
    }

    @Override
    protected ContentValues toContentValue(Opcao obj) {
        return null;
    }

    @Override
    public Opcao getById(long id) {
        Opcao opcao;
        String[] columns = {"_id", "title", "description", "scope", "cost", "category_sorting", "categoria_id", "etapa_id"};
        String args[] = {Long.toString(id)};
        Cursor c = getDb().query(TABLE, columns, "_id=?", args, null, null, null, null);
        opcao = cursorToObject(c);
        // Closed here because cursorToObject reads the cursor but does not close it.
        c.close();
        return opcao;
    }

    public List <Opcao> getOpcoesByCategoriaAndEtapaId(int categoriaId, int etapaId) {
        List<Opcao> o = new ArrayList<>();
        String cols[] = {"_id", "title", "description", "scope", "cost", "category_sorting", "categoria_id", "etapa_id"};
        // Both values must match, since the selection joins them with AND; categoriaId 5 and
        // etapaId 2 bind "5" and "2". When nothing matches, the result is an empty list.
        String args[] = {Long.toString(categoriaId), Long.toString(etapaId)};
        Cursor cursor = getDb().query(TABLE, cols,"categoria_id=? AND etapa_id=?",args,null,null, null, null);
        while (cursor.moveToNext()) {
            Opcao opcao = new Opcao();
            opcao.setId(cursor.getString(0));
            opcao.setTitle(cursor.getString(1));
            opcao.setDescription(cursor.getString(2));
            opcao.setScope(cursor.getString(3));
            opcao.setCost(cursor.getString(4));
            opcao.setCategorySorting(cursor.getString(5));
            // Only the raw ids are stored, with no nested lookups, so this path stays at one query
            // and never calls back into CategoriaDAO.
            opcao.setCategoriaId(cursor.getInt(6));
            opcao.setEtapaId(cursor.getInt(7));
            o.add(opcao);
        }

        cursor.close();

        return o;
    }

}

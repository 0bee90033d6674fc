/*
 * Stores and reads the rows of the voto table, one row for each option a voter chose on a ballot.
 * Writes flatten a Voto into columns, copying ids and values reached through its ballot box,
 * option and ballot. Reads go the other way: stored ids are turned back into objects by the other
 * DAOs, which each call builds from the saved context. The single-row lookups share cursorToObject
 * and depend on its column order, while the list queries map their own columns inline.
 * getCategoriasPorVotos nests three queries to group one ballot's votes by stage and then by
 * category.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Voto;

import java.util.ArrayList;
import java.util.List;

public class VotoDAO extends DAO<Voto> {

    private static final String TABLE = "voto";
    /**
     * Kept alongside the superclass so the read methods can build UrnaDAO, OpcaoDAO and the other
     * DAOs they use to resolve stored ids into objects.
     */
    private Context ctx = null;

    public VotoDAO(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, as SQLiteDatabase.insert does.
     */
    @Override
    public long insert(Voto obj) {
        return getDb().insert(TABLE, null, toContentValue(obj));
    }

    @Override
    public long update(Voto obj) {
        return 0;
    }

    @Override
    public long delete(Voto obj) {
        // Matches option, voter and ballot, so a title's earlier ballots keep their votes; returns
        // the number of rows deleted.
        String where = "opcao_id=? AND titulo_eleitor=? AND cedula_id=?";
        String[] wargs = new String[]{String.valueOf(obj.getOpcao().getId()), String.valueOf(obj.getTituloEleitor()), String.valueOf(obj.getCedula().getId())};
        return getDb().delete(TABLE, where, wargs);
    }

    @Override
    public long deleteAll() {
        return 0;
    }

    @Override
    public Cursor getAll(Voto obj) {
        return null;
    }

    /**
     * The obj argument is not used; every row of the table is read, with no filter and no
     * ordering.
     */
    @Override
    public List<Voto> list(Voto obj) {
        List<Voto> lista = new ArrayList<>();
        UrnaDAO urnaDAO = new UrnaDAO(ctx);
        OpcaoDAO opcaoDAO = new OpcaoDAO(ctx);
        CoredeDAO coredeDAO = new CoredeDAO(ctx);

        // This column list leaves out cedula_id, so the indexes below are one lower than in the
        // other queries: titulo_eleitor is index 3 here but 4 in getById.
        String[] cols = {"_id", "urna_id", "pin", "titulo_eleitor", "opcao_id", "title", "etapa_id", "corede_id", "categoria_id"};
        Cursor cursor = getDb().query(TABLE, cols, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Voto v = new Voto();
            v.setId(cursor.getInt(0));
            // Only ballot box, voter title, option and region are resolved; ballot, stage and
            // category stay unset on these votes.
            v.setUrna(urnaDAO.getById(cursor.getInt(1)));
            v.setTituloEleitor(cursor.getString(3));
            v.setOpcao(opcaoDAO.getById(cursor.getInt(4)));
            v.setCorede(coredeDAO.getById(cursor.getInt(7)));
            lista.add(v);
        }
        cursor.close();
        return lista;
    }

    /**
     * Every value is reached through the vote's ballot box, ballot or option. Those objects, the
     * option's stage and category, and the box's city and its region must all be set, or a
     * NullPointerException is thrown. transmitido is not written, so a new row takes the column
     * default of 0.
     */
    @Override
    protected ContentValues toContentValue(Voto obj) {
        ContentValues cv = new ContentValues();
        cv.put("urna_id", obj.getUrna().getId());
        cv.put("cedula_id", obj.getCedula().getId());
        cv.put("pin", obj.getUrna().getPIN());
        cv.put("titulo_eleitor", obj.getTituloEleitor());
        cv.put("opcao_id", obj.getOpcao().getId());
        cv.put("title", obj.getOpcao().getTitle());
        cv.put("etapa_id", obj.getOpcao().getEtapa().getId());
        cv.put("corede_id", obj.getUrna().getCidade().getCorede().getId());
        cv.put("categoria_id", obj.getOpcao().getCategoria().getId());
        return cv;
    }

    /**
     * Reads only the cursor's first row and ignores any others. The indexes follow the ten-column
     * list used by getById, skipping pin (3) and title (6). Six DAOs are created on every call,
     * even when the cursor is empty.
     */
    @Override
    public Voto cursorToObject(Cursor c) {
        Voto v = null;
        UrnaDAO urnaDAO = new UrnaDAO(ctx);
        CedulaDAO cedulaDAO = new CedulaDAO(ctx);
        EtapaDAO etapaDAO = new EtapaDAO(ctx);
        OpcaoDAO opcaoDAO = new OpcaoDAO(ctx);
        CoredeDAO coredeDAO = new CoredeDAO(ctx);
        CategoriaDAO categoriaDAO = new CategoriaDAO(ctx);
        // moveToFirst is false on an empty cursor, so a missing vote yields null rather than an
        // exception.
        if (c.moveToFirst()) {
            v = new Voto();
            v.setId(c.getInt(0));
            v.setUrna(urnaDAO.getById(c.getInt(1)));
            v.setCedula(cedulaDAO.getById(c.getInt(2)));
            v.setTituloEleitor(c.getString(4));
            v.setOpcao(opcaoDAO.getById(c.getInt(5)));
            v.setEtapa(etapaDAO.getById(c.getInt(7)));
            v.setCorede(coredeDAO.getById(c.getInt(8)));
            v.setCategoria(categoriaDAO.getById(c.getInt(9)));
        }
        return v;
    }

    @Override
    public Voto getById(long id) {
        // cursorToObject reads this column order by index, so adding or moving a column here means
        // changing it too; the two lookups below use the same list.
        String[] cols = {"_id", "urna_id", "cedula_id", "pin", "titulo_eleitor", "opcao_id", "title", "etapa_id", "corede_id", "categoria_id"};
        String where = "_id=?";
        String[] wargs = new String[]{Long.toString(id)};
        Cursor c = getDb().query(TABLE, cols, where, wargs, null, null, null, null);
        Voto v = cursorToObject(c);
        c.close();
        return v;
    }

    /**
     * Looks up by the same three keys that delete matches on and returns null if that option was
     * not chosen on that ballot. If several rows match, only the first is returned.
     */
    public Voto getById(long idOpcao, String tituloEleitor, int cedulaId) {
        String[] cols = {"_id", "urna_id", "cedula_id", "pin", "titulo_eleitor", "opcao_id", "title", "etapa_id", "corede_id", "categoria_id"};
        String where = "opcao_id=? AND titulo_eleitor=? AND cedula_id=?";
        String[] wargs = new String[]{Long.toString(idOpcao), tituloEleitor, Long.toString(cedulaId)};
        Cursor c = getDb().query(TABLE, cols, where, wargs, null, null, null, null);
        Voto v = cursorToObject(c);
        c.close();
        return v;
    }

    /**
     * Returns the first row stored for this voter title across all ballots, in whatever order
     * SQLite yields without ORDER BY, or null if the title has no vote.
     */
    public Voto getByTitulo(String tituloEleitor) {
        String[] cols = {"_id", "urna_id", "cedula_id", "pin", "titulo_eleitor", "opcao_id", "title", "etapa_id", "corede_id", "categoria_id"};
        String where = "titulo_eleitor=?";
        String[] wargs = new String[]{tituloEleitor};
        Cursor c = getDb().query(TABLE, cols, where, wargs, null, null, null, null);
        Voto v = cursorToObject(c);
        c.close();
        return v;
    }

    /**
     * Counts the options a voter picked in one stage of one ballot. For example, three rows for
     * one title with stage 2 and ballot 5 give 3.
     */
    public int getQtdeSelecionados(String eleitor, int etapa_id, int cedulaId) {
        int qtd = 0;
        String sql = "SELECT count(*) as total FROM " + TABLE
                + " WHERE titulo_eleitor = ? AND etapa_id = ? AND cedula_id = ? ";
        Cursor c = getDb().rawQuery(sql, new String[]{eleitor, String.valueOf(etapa_id), String.valueOf(cedulaId)});
        // A count without GROUP BY always returns exactly one row, so qtd stays 0 only through
        // this row reading 0.
        if (c.moveToFirst()) {
            qtd = c.getInt(0);
        }
        c.close();
        return qtd;
    }

    /**
     * Loads every vote of one ballot with option, stage, region and category resolved. The ballot
     * box and the ballot itself are not set on the returned votes. The four lookups run once per
     * row.
     */
    public List<Voto> getVotosByCedula(Cedula cedula) {
        List<Voto> votos = new ArrayList<>();
        EtapaDAO etapaDAO = new EtapaDAO(ctx);
        OpcaoDAO opcaoDAO = new OpcaoDAO(ctx);
        CoredeDAO coredeDAO = new CoredeDAO(ctx);
        CategoriaDAO categoriaDAO = new CategoriaDAO(ctx);

        String[] cols = {"_id", "urna_id", "cedula_id", "pin", "titulo_eleitor", "opcao_id", "title", "etapa_id", "corede_id", "categoria_id"};
        String where = "cedula_id=?";
        String[] wargs = new String[]{String.valueOf(cedula.getId())};
        Cursor cursor = getDb().query(TABLE, cols, where, wargs, null, null, null, null);
        while (cursor.moveToNext()) {
            Voto v = new Voto();
            v.setId(cursor.getInt(0));
            v.setTituloEleitor(cursor.getString(4));
            v.setOpcao(opcaoDAO.getById(cursor.getInt(5)));
            v.setEtapa(etapaDAO.getById(cursor.getInt(7)));
            v.setCorede(coredeDAO.getById(cursor.getInt(8)));
            v.setCategoria(categoriaDAO.getById(cursor.getInt(9)));
            votos.add(v);
        }
        cursor.close();
        return votos;
    }

    /**
     * Each returned Voto carries only its option; id, voter and everything else are left unset.
     */
    public List<Voto> getVotosByCedulaId(int cedulaId) {
        List<Voto> votos = new ArrayList<>();
        OpcaoDAO opcaoDAO = new OpcaoDAO(ctx);

        String[] cols = {"_id", "urna_id", "cedula_id", "pin", "titulo_eleitor", "opcao_id", "title", "etapa_id", "corede_id", "categoria_id"};
        String where = "cedula_id=?";
        String[] wargs = new String[]{String.valueOf(cedulaId)};
        Cursor cursor = getDb().query(TABLE, cols, where, wargs, null, null, null, null);
        while (cursor.moveToNext()) {
            Voto voto = new Voto();
            voto.setOpcao(opcaoDAO.getById(cursor.getInt(5)));
            votos.add(voto);
        }
        cursor.close();
        return votos;
    }

    /**
     * Fills the given ballot with a list of stages and returns that same object. Stages come from
     * this ballot's votes, sorted by the stage's sorting column. Under each stage are the
     * categories voted in, sorted by the category's sorting, and under each category are its
     * votes. Stages or categories without a vote on this ballot do not appear.
     */
    public Cedula getCategoriasPorVotos(Cedula cedula) {
        List<Etapa> etapas = new ArrayList<Etapa>();
        Etapa etapa = null;
        Voto voto = null;
        OpcaoDAO opcaoDAO = new OpcaoDAO(ctx);
        CoredeDAO coredeDAO = new CoredeDAO(ctx);

        // GROUP BY only removes duplicates here. For example, five votes in stage 2 still give one
        // Etapa for stage 2.
        Cursor cEtapas = getDb().rawQuery("select a1.etapa_id, a2.name from voto a1 inner join etapa a2 on a1.etapa_id = a2._id where a1.cedula_id = " + String.valueOf(cedula.getId()) + " group by a1.etapa_id, a2.name order by a2.sorting", null);
        while (cEtapas.moveToNext()) {
            etapa = new Etapa();
            etapa.setId(cEtapas.getString(0));
            etapa.setNome(cEtapas.getString(1));
            etapa.setCategorias(new ArrayList<Categoria>());

            // Runs once per stage. Each category also keeps the colour columns read here, for the
            // caller's display.
            Cursor cCategorias = getDb().rawQuery("select a1.categoria_id, a2.name, a2.sorting, a2.title_bg, a2.icon_bg, a2.option_bg from voto a1 inner join categoria a2 on a1.categoria_id = a2._id where a1.cedula_id = " + String.valueOf(cedula.getId()) + " and a1.etapa_id = " + etapa.getId() + " group by a1.categoria_id, a2.name, a2.sorting, a2.title_bg, a2.icon_bg, a2.option_bg order by a2.sorting", null);
            while (cCategorias.moveToNext()) {
                Categoria categoria = new Categoria();
                categoria.setId(cCategorias.getString(0));
                categoria.setName(cCategorias.getString(1));
                categoria.setSorting(cCategorias.getString(2));
                categoria.setTitleColor(cCategorias.getString(3));
                categoria.setIconColor(cCategorias.getString(4));
                categoria.setOptionColor(cCategorias.getString(5));
                categoria.setVotos(new ArrayList<Voto>());
                etapa.getCategorias().add(categoria);

                // Runs once per category of each stage. Each vote gets its id, voter title, option
                // and region, but no ballot box, stage or category.
                Cursor cVotos = getDb().rawQuery("select _id, urna_id, cedula_id, pin, titulo_eleitor, opcao_id, title, etapa_id, corede_id, categoria_id from voto a1 where a1.cedula_id = " + String.valueOf(cedula.getId()) + " and a1.etapa_id = " + etapa.getId() + " and a1.categoria_id = " + categoria.getId(), null);
                while (cVotos.moveToNext()) {
                    voto = new Voto();
                    voto.setId(cVotos.getInt(0));
                    voto.setTituloEleitor(cVotos.getString(4));
                    voto.setOpcao(opcaoDAO.getById(cVotos.getInt(5)));
                    voto.setCorede(coredeDAO.getById(cVotos.getInt(8)));
                    categoria.getVotos().add(voto);
                }
                cVotos.close();
            }
            cCategorias.close();
            etapas.add(etapa);
        }
        cEtapas.close();
        // Replaces any stage list the ballot already held.
        cedula.setEtapas(etapas);
        return cedula;
    }
}

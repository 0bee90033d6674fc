/*
 * Stores ballots in the "cedula" table and reads them back with their votes. insert writes a new
 * row, normalising the voter registration through Format.titulo and stamping the vote time from
 * Format.hoje, while update only sets the transmitido flag to 1. Reads either list every ballot
 * already flagged as transmitted, or find one ballot by id or by voter registration. Each mapped
 * ballot loads its votes from VotoDAO with one query per ballot. The column arrays fix the
 * positions the mappers read, so index 10 is the transmitido flag and index 11 the vote time.
 */
package br.gov.rs.procergs.vpr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.utils.Format;

import java.util.ArrayList;
import java.util.List;

public class CedulaDAO extends DAO<Cedula> {

    private static final String TABLE = "cedula";
    private Context ctx;

    public CedulaDAO(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public long insert(Cedula cedula) {
        return getDb().insert(TABLE, null, toContentValue(cedula));
    }

    @Override
    public long update(Cedula cedula) {
        // Only the id of the given ballot is used, to pick the row; the result is the number of
        // rows changed, so 0 means no row had that id.
        return getDb().update(TABLE, toContentValueTransmitidos(cedula), "_id=?", new String[]{String.valueOf(cedula.getId())});
    }

    @Override
    public long delete(Cedula obj) {
        return 0;
    }

    @Override
    public long deleteAll() {
        return 0;
    }


    @Override
    public List<Cedula> list(Cedula obj) {
        UrnaDAO urnaDAO = new UrnaDAO(ctx);
        CoredeDAO coredeDAO = new CoredeDAO(ctx);
        CidadeDAO cidadeDAO = new CidadeDAO(ctx);
        VotoDAO votoDAO = new VotoDAO(ctx);
        List<Cedula> cedulas = new ArrayList<>();
        String columns[] = {"_id", "ballot_box_id", "corede_id", "city_id", "signature", "passphrase", "auth_type", "login_cidadao_id", "nfg_cpf", "voter_registration", "transmitido", "data_hora_voto"};
        // The bound "1" restricts the list to rows that update has flagged; a row that was
        // inserted but never updated is left out.
        String[] args = new String[]{"1"};
        Cursor c = getDb().query(TABLE, columns, "transmitido=?", args  , null, null, null, null);
        while (c.moveToNext()) {
            Cedula cedula = new Cedula();
            cedula.setId(c.getInt(0));
            cedula.setBallotBoxId(c.getInt(1));
            cedula.setCoredeId(c.getInt(2));
            cedula.setCidadeId(c.getInt(3));
            // Runs one VotoDAO query per ballot row, so listing N ballots costs N + 1 queries.
            cedula.setVotos(votoDAO.getVotosByCedulaId(c.getInt(0)));
            cedula.setSignature(c.getString(4));
            cedula.setPassphrase(c.getString(5));
            cedula.setAuthType(c.getString(6));
            cedula.setLoginCidadaoId(c.getString(7));
            cedula.setNfgCpf(c.getString(8));
            cedula.setVoterRegistration(c.getString(9));
            // Index 11 is data_hora_voto; index 10, the transmitido flag, is selected but not
            // copied onto the ballot.
            cedula.setDataHoraVoto(c.getString(11));
            cedulas.add(cedula);
        }
        c.close();
        return cedulas;
    }

    @Override
    public Cursor getAll(Cedula obj) {
        String columns[] = {"_id", "ballot_box_id", "corede_id", "city_id",
                "signature", "passphrase", "auth_type", "login_cidadao_id", "nfg_cpf", "voter_registration", "transmitido", "data_hora_voto"};
        // Returns an open cursor over every row, transmitted or not; the caller owns it and must
        // close it.
        Cursor c = getDb().query(TABLE, columns, null, null , null, null, null , null);
        return c;
    }


    /**
     * Maps the row the cursor is already on without moving it, so the caller must position the
     * cursor first. It expects the same twelve-column order as list and getAllRetransmissao.
     */
    public Cedula cursorToCedulaDeprecated(android.database.Cursor cursor, VotoDAO votoDAO){
        Cedula cedula = new Cedula();
        cedula.setId(cursor.getInt(0));
        cedula.setBallotBoxId(cursor.getInt(1));
        cedula.setCoredeId(cursor.getInt(2));
        cedula.setCidadeId(cursor.getInt(3));
        cedula.setVotos(votoDAO.getVotosByCedulaId(cursor.getInt(0)));
        cedula.setSignature(cursor.getString(4));
        cedula.setPassphrase(cursor.getString(5));
        cedula.setAuthType(cursor.getString(6));
        cedula.setLoginCidadaoId(cursor.getString(7));
        cedula.setNfgCpf(cursor.getString(8));
        cedula.setVoterRegistration(cursor.getString(9));
        cedula.setDataHoraVoto(cursor.getString(11));
        return cedula;
    }

    /**
     * Uses the same transmitido filter as list but returns the raw cursor; the caller closes it
     * and can map each row with cursorToCedulaDeprecated.
     */
    public Cursor getAllRetransmissao(Cedula obj) {
        String columns[] = {"_id", "ballot_box_id", "corede_id", "city_id",
                "signature", "passphrase", "auth_type", "login_cidadao_id", "nfg_cpf", "voter_registration", "transmitido", "data_hora_voto"};
        String[] args = new String[]{"1"};
        return getDb().query(TABLE, columns, "transmitido=?", args  , null, null, null, null);
    }

    @Override
    protected ContentValues toContentValue(Cedula obj) {
        // No _id is put, so the database assigns one, and insert returns that row id.
        ContentValues values = new ContentValues();
        values.put("ballot_box_id", obj.getBallotBoxId());
        values.put("corede_id", obj.getCoredeId());
        values.put("city_id", obj.getCidadeId());
        values.put("signature", obj.getSignature());
        values.put("passphrase", obj.getPassphrase());
        values.put("auth_type", obj.getAuthType());
        values.put("login_cidadao_id", obj.getLoginCidadaoId());
        values.put("nfg_cpf", obj.getNfgCpf());
        // The registration is stored in its Format.titulo form. getByTitulo binds its argument as
        // given, so a match needs a value written in that same form.
        values.put("voter_registration", Format.titulo(obj.getVoterRegistration()));
        // The vote time is set from Format.hoje when the row is inserted; no time held on the
        // object is used.
        values.put("data_hora_voto", Format.hoje());
        return values;
    }

    protected ContentValues toContentValueTransmitidos(Cedula cedula){
        ContentValues values = new ContentValues();
        // This is the only column put, so update leaves every other field of the row unchanged.
        values.put("transmitido", 1);
        return values;
    }


    @Override
    public Cedula cursorToObject(Cursor cursor) {
        // Reads only the first row and returns null when the cursor is empty. Only columns 0–9 are
        // read, matching the ten-column selects in getById and getByTitulo, so the vote time is
        // not set on ballots built here.
        Cedula cedula = null;
        VotoDAO votoDAO = new VotoDAO(ctx);
        if (cursor.moveToFirst()) {
            cedula = new Cedula();
            cedula.setId(cursor.getInt(0));
            cedula.setBallotBoxId(cursor.getInt(1));
            cedula.setCoredeId(cursor.getInt(2));
            cedula.setCidadeId(cursor.getInt(3));
            cedula.setVotos(votoDAO.getVotosByCedulaId(cursor.getInt(0)));
            cedula.setSignature(cursor.getString(4));
            cedula.setPassphrase(cursor.getString(5));
            cedula.setAuthType(cursor.getString(6));
            cedula.setLoginCidadaoId(cursor.getString(7));
            cedula.setNfgCpf(cursor.getString(8));
            cedula.setVoterRegistration(cursor.getString(9));
        }
        return cedula;
    }

    @Override
    public Cedula getById(long id) {
        Cedula cedula;
        String[] columns = {"_id", "ballot_box_id", "corede_id", "city_id",
                "signature", "passphrase", "auth_type", "login_cidadao_id", "nfg_cpf", "voter_registration"};
        String[] args = {Long.toString(id)};
        // Ordering by _id makes the first row, which is the only one mapped, fixed even if several
        // rows match.
        Cursor c = getDb().query(TABLE, columns, "_id=?", args, null, null, "_id", null);
        cedula = cursorToObject(c);
        c.close();
        return cedula;
    }

    public Cedula getByTitulo(String titulo) {
        Cedula cedula;
        String[] columns = {"_id", "ballot_box_id", "corede_id", "city_id",
                "signature", "passphrase", "auth_type", "login_cidadao_id", "nfg_cpf", "voter_registration"};
        String[] args = {titulo};
        // There is no ordering, so if several ballots share a registration, which one is mapped
        // depends on the order the database returns them in.
        Cursor c = getDb().query(TABLE, columns, "voter_registration=?", args, null, null, null, null);
        cedula = cursorToObject(c);
        c.close();
        return cedula;
    }


}

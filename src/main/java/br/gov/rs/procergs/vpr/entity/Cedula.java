/*
 * Holds one ballot as a serializable bean: the ids of its ballot box, corede and cidade, its list
 * of Voto, the signature, passphrase and authType strings, voter identification fields, and the
 * Categoria and Etapa lists it covers. Every field is set and read through plain getters and
 * setters with no checks, so any field may stay null or zero until a caller fills it.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "unused"})

public class Cedula implements Serializable {

    // Unset ints default to 0, so a 0 here cannot be told apart from an id that was never set.
    private int id;
    private int ballotBoxId;
    private int coredeId;
    private int cidadeId;
    // Each Voto points back through its own cedula field, and setVotos does not set that link, so
    // callers must keep both sides in step.
    private List<Voto> votos;
    private String signature;
    private String passphrase;
    private String authType;
    private String loginCidadaoId;
    private String nfgCpf;
    private String voterRegistration;
    private List<Categoria> categorias;
    private List<Etapa> etapas;
    // Kept as free text, and this class neither parses nor checks its format.
    private String dataHoraVoto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBallotBoxId() {
        return ballotBoxId;
    }

    public void setBallotBoxId(int ballotBoxId) {
        this.ballotBoxId = ballotBoxId;
    }

    public int getCoredeId() {
        return coredeId;
    }

    public void setCoredeId(int coredeId) {
        this.coredeId = coredeId;
    }

    public int getCidadeId() {
        return cidadeId;
    }

    public void setCidadeId(int cidadeId) {
        this.cidadeId = cidadeId;
    }

    public List<Voto> getVotos() {
        return votos;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show through
    // getVotos.
    public void setVotos(List<Voto> votos) {
        this.votos = votos;
    }

    public String getSignature() {return signature;}

    public void setSignature(String signature) {this.signature = signature;}

    public String getPassphrase() {return passphrase;}

    public void setPassphrase(String passphrase) {this.passphrase = passphrase;}

    public String getAuthType() {return authType;}

    public void setAuthType(String authType) {this.authType = authType;}

    public String getLoginCidadaoId() { return loginCidadaoId;}

    public void setLoginCidadaoId(String loginCidadaoId) {this.loginCidadaoId = loginCidadaoId;}

    public String getNfgCpf() {return nfgCpf;}

    public void setNfgCpf(String nfgCpf) {this.nfgCpf = nfgCpf;}

    public String getVoterRegistration() {return voterRegistration;}

    public void setVoterRegistration(String voterRegistration) {this.voterRegistration = voterRegistration;}

    public List<Categoria> getCategorias() {
        return categorias;
    }

    // Like setVotos, this keeps the given list reference, and setEtapas does the same.
    public void setCategorias(List<Categoria> categorias) {
        this.categorias = categorias;
    }

    public List<Etapa> getEtapas() {
        return etapas;
    }

    public void setEtapas(List<Etapa> etapas) {
        this.etapas = etapas;
    }

    public String getDataHoraVoto() {
        return dataHoraVoto;
    }

    public void setDataHoraVoto(String dataHoraVoto) {
        this.dataHoraVoto = dataHoraVoto;
    }

    @Override
    public String toString() {
        // Each Voto in votos prints this ballot only by its id, so printing does not loop between
        // the two objects.
        return "Cedula{" +
                "id=" + id +
                ", ballotBoxId=" + ballotBoxId +
                ", coredeId=" + coredeId +
                ", cidadeId=" + cidadeId +
                ", votos=" + votos +
                ", signature='" + signature + '\'' +
                ", passphrase='" + passphrase + '\'' +
                ", authType='" + authType + '\'' +
                ", loginCidadaoId='" + loginCidadaoId + '\'' +
                ", nfgCpf='" + nfgCpf + '\'' +
                ", voterRegistration='" + voterRegistration + '\'' +
                ", categorias=" + categorias +
                ", dataHoraVoto='" + dataHoraVoto + '\'' +
                '}';
    }
}

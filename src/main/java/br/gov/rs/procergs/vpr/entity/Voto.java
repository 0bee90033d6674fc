/*
 * Records a single vote as a serializable bean that ties an urna, the chosen Opcao, its Cedula,
 * Corede, Etapa and Categoria to a long id and a tituloEleitor string. Fields are filled only
 * through setters, so any link may be null.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "unused"})

public class Voto implements Serializable {

    // Voto does not override equals or hashCode, so votes are compared by identity.
    private long id;
    private String tituloEleitor;
    private Urna urna;
    private Opcao opcao;
    // Back link to the ballot, and setting it does not add this vote to that Cedula's votos list,
    // so callers keep both sides matched.
    private Cedula cedula;
    private Corede corede;
    private Etapa etapa;
    private Categoria categoria;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTituloEleitor() {
        return tituloEleitor;
    }

    public void setTituloEleitor(String tituloEleitor) {
        this.tituloEleitor = tituloEleitor;
    }

    public Etapa getEtapa() {
        return etapa;
    }

    public void setEtapa(Etapa etapa) {
        this.etapa = etapa;
    }

    public Urna getUrna() {
        return urna;
    }

    public void setUrna(Urna urna) {
        this.urna = urna;
    }

    // VotoComparator calls getOpcao() on every vote it compares, so votes sorted that way need
    // this field set.
    public Opcao getOpcao() {
        return opcao;
    }

    public void setOpcao(Opcao opcao) {
        this.opcao = opcao;
    }

    public Corede getCorede() {
        return corede;
    }

    public void setCorede(Corede corede) {
        this.corede = corede;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    @Override
    public String toString() {
        // Prints urna, opcao and the cedula's id, since the cedula's votes print this vote, but not
        // corede, etapa or categoria.
        return "Voto{" +
                "id=" + id +
                ", tituloEleitor='" + tituloEleitor + '\'' +
                ", urna=" + urna +
                ", opcao=" + opcao +
                ", cedula=" + (cedula == null ? null : cedula.getId()) +
                '}';
    }

    public Cedula getCedula() {
        return cedula;
    }

    public void setCedula(Cedula cedula) {
        this.cedula = cedula;
    }
}

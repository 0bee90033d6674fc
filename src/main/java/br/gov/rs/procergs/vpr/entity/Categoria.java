/*
 * Plain data holder for one category: text id, name, sort key and three colour strings, plus links
 * to its stage and to the options and votes filed under it. The stage is held twice, as an Etapa
 * reference and as an int etapaId. Equality and hashing read only the int and the id, so etapaId
 * has to be set before a category is used in a set or as a map key.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Category of options within one stage, with its three display colours. A category that appears
 * in two stages is two categories: equality takes the id and the stage id.
 */
public class Categoria implements Serializable {

    private String id;
    private String name;
    private String sorting;
    private String titleColor;
    private String iconColor;
    private String optionColor;
    /**
     * Not read by equals, hashCode or toString, so categories pointing at different Etapa objects
     * but with the same etapaId still compare equal.
     */
    private Etapa etapa;
    /**
     * Stays 0 unless setEtapaId is called, because neither constructor assigns it; categories
     * built without it all fall in stage 0 for equals.
     */
    private int etapaId;
    private List<Opcao> opcoes;
    private List<Voto> votos;

    public Categoria() {
        // nothing to do
    }

    public Categoria(String id, String name, String sorting, String titleColor, String iconColor, String optionColor) {
        this.id = id;
        this.name = name;
        this.sorting = sorting;
        this.titleColor = titleColor;
        this.iconColor = iconColor;
        this.optionColor = optionColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getOptionColor() {
        return optionColor;
    }

    public void setOptionColor(String optionColor) {
        this.optionColor = optionColor;
    }

    public Etapa getEtapa() {
        return etapa;
    }

    public void setEtapa(Etapa etapa) {
        this.etapa = etapa;
    }

    public int getEtapaId() {
        return etapaId;
    }

    public void setEtapaId(int etapaId) {
        this.etapaId = etapaId;
    }

    public List<Opcao> getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(List<Opcao> opcoes) {
        this.opcoes = opcoes;
    }

    public List<Voto> getVotos() {
        return votos;
    }

    public void setVotos(List<Voto> votos) {
        this.votos = votos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Categoria)) return false;

        Categoria that = (Categoria) o;

        // Null ids match each other, so two categories with a null id and etapaId 3 are equal.
        return etapaId == that.etapaId && (id != null ? id.equals(that.id) : that.id == null);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: id "5" in stage 1 hashes to 31 * 53 + 1 = 1644, and in stage 2 to
        // 1645. A null id hashes to just etapaId.
        return 31 * (id != null ? id.hashCode() : 0) + etapaId;
    }

    @Override
    public String toString() {
        // Leaves out the colours, the stage reference and both lists.
        return "Categoria{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sorting='" + sorting + '\'' +
                ", etapaId=" + etapaId +
                '}';
    }
}

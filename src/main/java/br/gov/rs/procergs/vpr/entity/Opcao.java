/*
 * Data holder for one option: text id, title, description, scope, cost and category sort key, with
 * its category and stage each kept both as a reference and as an int id. Hashing, like equality,
 * rests on the id alone, so the same option reached through different categories or stages counts
 * once in a set. The cost is text; Format.currency turns it into reais and gives "" when it does
 * not parse as a number.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;

/**
 * One option of a stage, listed under its category. Two options with the same id are equal.
 */
public class Opcao implements Serializable {

    private String id;
    private String title;
    private String description;
    private String scope;
    /**
     * Kept as text; a value that parses to 1500000 shows through Format.currency as R$
     * 1.500.000,00, the form RulesTest expects in the vote list.
     */
    private String cost;
    private String categorySorting;
    private Categoria categoria;
    /**
     * Zero unless set, because neither constructor assigns this or etapaId.
     */
    private int categoriaId;
    private Etapa etapa;
    private int etapaId;

    public Opcao() {
        // nothing to do
    }

    public Opcao(String id, String title, String description, String scope, String cost, String categorySorting) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.scope = scope;
        this.cost = cost;
        this.categorySorting = categorySorting;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCategorySorting() {
        return categorySorting;
    }

    public void setCategorySorting(String categorySorting) {
        this.categorySorting = categorySorting;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Opcao)) return false;

        Opcao that = (Opcao) o;

        // Options with null ids are all equal to one another.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: only the id feeds the hash, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Shows the int ids rather than the linked category and stage objects.
        return "Opcao{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", cost='" + cost + '\'' +
                ", categoriaId=" + categoriaId +
                ", etapaId=" + etapaId +
                '}';
    }
}

/*
 * Data holder for a stage: text id, name, an int sort position and the selection limit, with links
 * to its poll and to the categories and options it contains. It defines no equality, so stages
 * compare by identity. Nothing here links the lists back to this stage; Categoria and Opcao carry
 * their own etapaId for that.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One stage of a voting, with the number of options a voter may choose in it.
 */
public class Etapa implements Serializable {

    private String id;
    private String nome;
    /**
     * An int here, while Categoria keeps its own sorting as text.
     */
    private int sorting;
    /**
     * Zero unless set, since only the four-argument constructor and the setter assign it.
     */
    private int maxSelections;
    private Votacao votacao;
    private List<Categoria> categorias;
    private List<Opcao> opcoes;

    public Etapa() {
        // nothing to do
    }

    public Etapa(String id, String nome, int sorting, int maxSelections) {
        this.id = id;
        this.nome = nome;
        this.sorting = sorting;
        this.maxSelections = maxSelections;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public int getMaxSelections() {
        return maxSelections;
    }

    public void setMaxSelections(int maxSelections) {
        this.maxSelections = maxSelections;
    }

    public Votacao getVotacao() {
        return votacao;
    }

    public void setVotacao(Votacao votacao) {
        this.votacao = votacao;
    }

    public List<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<Categoria> categorias) {
        this.categorias = categorias;
    }

    public List<Opcao> getOpcoes() {
        return opcoes;
    }

    public void setOpcoes(List<Opcao> opcoes) {
        this.opcoes = opcoes;
    }

    @Override
    public String toString() {
        // Prints the scalar fields only, not the poll or the lists.
        return "Etapa{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", sorting=" + sorting +
                ", maxSelections=" + maxSelections +
                '}';
    }
}

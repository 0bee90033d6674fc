/*
 * Data holder for a poll: text id, name, opening and closing times, description and public key,
 * plus its stages, its city and the int id of its box. The nine-argument constructor sets every
 * field at once. The empty one leaves every field null or 0 for the setters to fill. No equality
 * is defined, so polls compare by identity.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The poll a ballot box belongs to: its times, its stages and the city it runs in.
 */
public class Votacao implements Serializable {

    private String id;
    private String name;
    /**
     * Kept as text exactly as given; nothing here parses or compares the two times.
     */
    private String openingTime;
    private String closingTime;
    private String description;
    private String publicKey;
    /**
     * The list is stored as passed, so later changes made through the caller's reference show here
     * too.
     */
    private List<Etapa> etapas;
    private Cidade cidade;
    /**
     * An int, while Urna keeps its own id as text.
     */
    private int urnaId;

    public Votacao() {
        // nothing to do
    }

    public Votacao(String id, String name, String openingTime, String closingTime, String description,
                   String publicKey, List<Etapa> etapas, Cidade cidade, int urnaId) {
        this.id = id;
        this.name = name;
        this.openingTime = openingTime;
        this.closingTime = closingTime;
        this.description = description;
        this.publicKey = publicKey;
        this.etapas = etapas;
        this.cidade = cidade;
        this.urnaId = urnaId;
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

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public List<Etapa> getEtapas() {
        return etapas;
    }

    public void setEtapas(List<Etapa> etapas) {
        this.etapas = etapas;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    public int getUrnaId() {
        return urnaId;
    }

    public void setUrnaId(int urnaId) {
        this.urnaId = urnaId;
    }

    @Override
    public String toString() {
        // Prints id, name, times and urnaId, leaving out description, key, stages and city.
        return "Votacao{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", openingTime='" + openingTime + '\'' +
                ", closingTime='" + closingTime + '\'' +
                ", urnaId=" + urnaId +
                '}';
    }
}

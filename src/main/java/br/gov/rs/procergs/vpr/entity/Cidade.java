/*
 * Describes a city as a serializable bean: a string id, a name, two codes kept as strings, a
 * capital flag and the Corede it belongs to. It can be built empty and filled through setters, or
 * built in one call with every field.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})

public class Cidade implements Serializable {

    // Cidade does not override equals or hashCode, so two instances with the same id are still
    // distinct in sets and maps.
    private String id;
    private String name;
    private String codIBGE;
    private String codSEFA;
    // Boxed Boolean, so it can be null when unset, and unboxing a null into a boolean throws
    // NullPointerException.
    private Boolean capital;

    // Held by reference, so every Cidade built with the same Corede object shares it.
    private Corede corede;

    // Leaves every field null, so values arrive only through later setter calls.
    public Cidade() {
        // nothing to do
    }

    public Cidade(String id, String name, String codIBGE, String codSEFA, Boolean capital, Corede corede) {
        this.id = id;
        this.name = name;
        this.codIBGE = codIBGE;
        this.codSEFA = codSEFA;
        this.capital = capital;
        this.corede = corede;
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

    public String getCodIBGE() {
        return codIBGE;
    }

    public void setCodIBGE(String codIBGE) {
        this.codIBGE = codIBGE;
    }

    public String getCodSEFA() {
        return codSEFA;
    }

    public void setCodSEFA(String codSEFA) {
        this.codSEFA = codSEFA;
    }

    public Boolean getCapital() {
        return capital;
    }

    public void setCapital(Boolean capital) {
        this.capital = capital;
    }

    public Corede getCorede() {

        return corede;
    }

    public void setCorede(Corede corede) {

        this.corede = corede;
    }

    @Override
    public String toString() {
        // Embeds the Corede's own toString, so this output depends on that class.
        return "Cidade{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", codIBGE='" + codIBGE + '\'' +
                ", codSEFA='" + codSEFA + '\'' +
                ", capital=" + capital +
                ", corede=" + corede +
                '}';
    }
}

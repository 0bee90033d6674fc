/*
 * Holds a council's text id and name and nothing else; with no equals or hashCode override, two
 * instances with the same id stay distinct in collections.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;

/**
 * Regional development council (COREDE) that a city belongs to.
 */
public class Corede implements Serializable {

    private String id;
    private String name;

    public Corede() {
        // nothing to do
    }

    public Corede(String id, String name) {
        this.id = id;
        this.name = name;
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

    @Override
    public String toString() {
        return "Corede{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

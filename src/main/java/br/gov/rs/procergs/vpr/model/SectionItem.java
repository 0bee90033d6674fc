/*
 * Heads a list section with an id, a title and a Categoria, and answers true only to isSection.
 * Equality, hashing and ordering rely on title alone, so title must not be null.
 */
package br.gov.rs.procergs.vpr.model;

import br.gov.rs.procergs.vpr.entity.Categoria;

public class SectionItem implements Item, Comparable<SectionItem> {

    private final String id;
    private final String title;
    private final Categoria categoria;

    public SectionItem(String id, String title, Categoria categoria) {
        this.id = id;
        this.title = title;
        this.categoria = categoria;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SectionItem)) return false;

        SectionItem that = (SectionItem) o;

        // Ignores id and categoria, so two headers with the same title are equal even with
        // different categories, and a HashSet keeps only one of them.
        return title.equals(that.title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public int compareTo(SectionItem other) {

        int c;
        // String.compareTo orders by character codes, so "Ab" against "B" is negative because 'A'
        // comes before 'B'.
        c = this.title.compareTo(other.title);
        if (c == 0) {
            c = this.title.compareTo(other.title);
        }
        return c;
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isItem() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}

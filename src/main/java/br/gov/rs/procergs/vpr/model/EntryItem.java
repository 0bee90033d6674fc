/*
 * Represents one selectable row of a sectioned list, with isItem as its only true Item flag. Its
 * constructors fill different subsets of the public fields: plain text with an optional subitem,
 * text with an icon, or an Opcao or Voto together with its Categoria and selection limit. Equality
 * and hashing go through item and fall back to indice when item is null, while ordering uses item
 * alone.
 */
package br.gov.rs.procergs.vpr.model;

import android.graphics.drawable.Drawable;

import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.entity.Voto;

import java.io.Serializable;
import java.util.Comparator;

public class EntryItem implements Item, Serializable, Comparable<EntryItem> {
    /**
     * These fields are public and mutable, and changing item after the entry is in a HashSet or
     * HashMap changes its hash and strands it there.
     */
    public int indice;
    public String item;
    public String subitem;
    public Categoria category;
    /**
     * Stays 0 when a constructor does not take it, as with the text-and-subitem and icon forms.
     */
    public int maxSelections;
    public Opcao opcao;
    public Voto voto;
    /**
     * Set only by the icon constructor, and every other form leaves it null.
     */
    public Drawable drawIcon;

    @SuppressWarnings("unused")
    public EntryItem(int indice, String item, String subitem, int maxSelections) {
        this.indice = indice;
        this.item = item;
        this.subitem = subitem;
        this.maxSelections = maxSelections;
        this.category = null;
    }

    @SuppressWarnings("unused")
    public EntryItem(int indice, String item, String subitem) {
        this.indice = indice;
        this.item = item;
        this.subitem = subitem;
        this.category = null;
    }

    @SuppressWarnings("unused")
    public EntryItem(int indice, String item, int maxSelections) {
        // Sets subitem to an empty string, whereas the icon, Opcao and Voto forms leave it null.
        this.indice = indice;
        this.item = item;
        this.subitem = "";
        this.maxSelections = maxSelections;
        this.category = null;
    }

    public EntryItem(int indice, String item, Drawable drawIcon) {
        this.indice = indice;
        this.item = item;
        this.subitem = null;
        this.drawIcon = drawIcon;
        this.category = null;
    }

    /**
     * Leaves item null, so equality and hashing go through indice and such entries sort first.
     */
    public EntryItem(int indice, Opcao opcao, int maxSelections, Categoria categoria) {
        this.indice = indice;
        this.item = null;
        this.opcao = opcao;
        this.subitem = null;
        this.maxSelections = maxSelections;
        this.category = categoria;
    }

    /**
     * Mirrors the Opcao form with a Voto in place of the option, and opcao stays null.
     */
    public EntryItem(int indice, Voto voto, int maxSelections, Categoria categoria) {
        this.indice = indice;
        this.item = null;
        this.voto = voto;
        this.subitem = null;
        this.maxSelections = maxSelections;
        this.category = categoria;
    }

    @Override
    public String toString() {
        // Leaves out opcao and voto, so rows built from them print with a null item and subitem.
        return "EntryItem{" +
                "indice=" + indice +
                ", item='" + item + '\'' +
                ", subitem='" + subitem + '\'' +
                ", category='" + category + '\'' +
                ", maxSelections=" + maxSelections +
                ", drawIcon=" + drawIcon +
                '}';
    }

    /**
     * Equality and hash use only item, so two entries with the same text are equal whatever their
     * indice, option or vote; entries without text (Opcao or Voto) are equal by indice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntryItem)) return false;

        EntryItem that = (EntryItem) o;

        // Example: two entries with null item and indice 3 are equal, but an entry with item "x"
        // never equals one with a null item from either side, since "x".equals(null) is false and
        // the null side requires that.item to be null.
        return item != null ? item.equals(that.item) : that.item == null && indice == that.indice;
    }

    @Override
    public int hashCode() {
        // Matches equals, because a null item hashes to indice, so null-item entries with the same
        // indice share a hash.
        return item != null ? item.hashCode() : indice;
    }

    /**
     * Uses String natural order, which is case-sensitive, so "Z" sorts before "a"; entries without
     * text sort first.
     */
    @Override
    public int compareTo(EntryItem other) {

        int c;
        // nullsFirst ranks a null item below any text, so null against "A" gives a negative result
        // and "B" against "A" gives a positive one.
        c = Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(this.item, other.item);
        if (c == 0) {
            c = Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(this.item, other.item);
        }
        return c;
    }

    /**
     * Only isItem answers true, which marks this as a row and not a section header or bottom.
     */
    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isItem() {
        return true;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}

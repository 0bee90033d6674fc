/*
 * Orders Categoria objects by their sorting string read as an integer, so "9" comes before "10",
 * unlike plain text order.
 */
package br.gov.rs.procergs.vpr.entity;

import java.util.Comparator;

public class CategoriaComparator implements Comparator<Categoria> {

    @Override
    public int compare(Categoria cat1, Categoria cat2) {

        // Integer.parseInt throws NumberFormatException when a sorting value is null or not
        // numeric.
        if (Integer.parseInt(cat1.getSorting()) < Integer.parseInt(cat2.getSorting())) return -1;
        if (Integer.parseInt(cat1.getSorting()) == Integer.parseInt(cat2.getSorting())) return 0;
        return 1;
    }
}

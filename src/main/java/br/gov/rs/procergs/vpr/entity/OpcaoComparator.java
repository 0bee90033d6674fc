/*
 * Orders Opcao objects by their categorySorting string parsed as an integer, so "9" sorts ahead of
 * "10".
 */
package br.gov.rs.procergs.vpr.entity;

import java.util.Comparator;

public class OpcaoComparator implements Comparator<Opcao> {

    @Override
    public int compare(Opcao opcao1, Opcao opcao2) {

        // A null or non-numeric categorySorting makes Integer.parseInt throw
        // NumberFormatException.
        if(Integer.parseInt(opcao1.getCategorySorting()) < Integer.parseInt(opcao2.getCategorySorting())) return -1;
        if(Integer.parseInt(opcao1.getCategorySorting()) == Integer.parseInt(opcao2.getCategorySorting())) return 0;
        return 1;
    }
}

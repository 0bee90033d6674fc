/*
 * Orders votes by the categorySorting of each vote's opcao, parsed as an integer, so both votes
 * must carry an opcao.
 */
package br.gov.rs.procergs.vpr.entity;

import java.util.Comparator;

public class VotoComparator  implements Comparator<Voto> {

    @Override
    public int compare(Voto o1, Voto o2) {

        if (Integer.parseInt(o1.getOpcao().getCategorySorting()) < Integer.parseInt(o2.getOpcao().getCategorySorting()))
            return -1;
        // Ties return 0, so a stable sort such as List.sort keeps tied votes in their earlier
        // order.
        if (Integer.parseInt(o1.getOpcao().getCategorySorting()) == Integer.parseInt(o2.getOpcao().getCategorySorting()))
            return 0;
        return 1;
    }
}

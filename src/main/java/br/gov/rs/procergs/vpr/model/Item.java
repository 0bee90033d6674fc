/*
 * Lets list rows report which of four kinds they are.
 */
package br.gov.rs.procergs.vpr.model;

public interface Item {

    boolean isBottom();
    boolean isItem();
    boolean isRoot();
    boolean isSection();
}

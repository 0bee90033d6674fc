/*
 * Marks the end of a list section as an Item with a fixed title, set once in the constructor,
 * whose only true flag is isBottom.
 */
package br.gov.rs.procergs.vpr.model;

public class SectionBottom implements Item {

    private final String title;


    public SectionBottom(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isBottom() {
        return true;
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
        return false;
    }
}

package br.gov.rs.procergs.vpr.model;

/**
 * Header row at the top of a list, naming the stage. Only isRoot is true.
 */
public class SectionRoot implements Item {

    private final String id;
    private final String title;

    public SectionRoot(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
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
        return true;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}

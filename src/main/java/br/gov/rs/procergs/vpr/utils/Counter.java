package br.gov.rs.procergs.vpr.utils;

/**
 * How many options are selected in the current stage.
 */
public class Counter {

    private int counter;

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}

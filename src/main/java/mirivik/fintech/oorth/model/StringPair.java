/*
 * Holds two independent strings, first and second, each set and read on its own.
 */
package mirivik.fintech.oorth.model;

public class StringPair {
    private String second;
    private String first;

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public void setSecond(String str) {
        this.second = str;
    }

    public void setFirst(String str) {
        this.first = str;
    }

    /**
     * Reports only first and turns null into "", so second never appears in the text.
     */
    public String toString() {
        String str = this.first;
        return str == null ? "" : str;
    }
}

/*
 * Groups a long timestamp with a label and a value string, all changeable through setters.
 */
package mirivik.fintech.oorth.model;

public class KeyedValue {
    private long timestamp;
    private String label;
    private String value;

    /**
     * Leaves the timestamp 0 and both strings null until the setters or the three-argument
     * constructor supply them.
     */
    public KeyedValue() {
    }

    public String getLabel() {
        return this.label;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getValue() {
        return this.value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KeyedValue(long timestamp, String label, String value) {
        this.timestamp = timestamp;
        this.label = label;
        this.value = value;
    }
}

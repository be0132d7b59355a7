package mirivik.fintech.oorth.model;

/**
 * Pairs a key and label fixed at construction with an int value that can be changed later.
 */
public class NamedValue {

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /**
     * @param value the value the individual is to be set to
     */
    public void setValue(int value) {
        this.value = value;
    }

    private int value;
    private String label;
    private String key;

    /**
     * With this constructor key and label stay null and value is 0.
     */
    public NamedValue () {

    }

    public NamedValue(String key, String label) {
        this.key = key;
        this.label = label;
    }
}

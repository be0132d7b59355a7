/*
 * A simple name, code and value triple with getters and setters.
 */
package mirivik.fintech.oorth.model;

public class Option {
    private String name;
    private String code;
    private String value;

    public Option() { }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Argument order is code, name, value, unlike the field order; since all three are Strings, a
     * swapped call compiles and stores values in the wrong fields.
     */
    public Option(String code
            , String name
            ,String value) {
        this.name = name;
        this.code = code;
        this.value = value;
    }
}

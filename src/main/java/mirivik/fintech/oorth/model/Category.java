package mirivik.fintech.oorth.model;

/**
 * A category chip of a product or commodity list (id, its name and its parent's name, as the
 * server's kategori rows carry them); selected is 1 for the chip the list is filtered by.
 */
public class Category {

    private long id;
    private String name = "";
    private String parentName = "";
    private int selected;
    private int level;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /** Its depth among the categories (0 = top level), as the popular-search list records it. */
    public void setLevel(int level) {
        this.level = level;
    }
}

/*
 * Plain holder for an item's attributes, filled once through the long constructor and read back
 * through getters. Only title and description have setters. The constructor does not assign them,
 * so they are null until set.
 */
package mirivik.fintech.oorth.model;

public class OorthItem {
    private String label;
    private String code;
    private String category;
    private String owner;
    private boolean active;
    private int level;
    private String type;
    private boolean verified;
    private String url;
    private String note;
    private boolean enabled;
    private String title;
    private String description;

    public OorthItem() { }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getOwner() {
        return owner;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Parameters follow the order code, label, category, owner, latitude, longitude, then the
     * flags and strings. code comes before label although the fields declare label first, and both
     * are Strings, so swapped arguments compile and silently trade values. The level argument and
     * the three booleans are stored as given with no range checks.
     */
    public OorthItem(String code, String label, String category, String owner, double latitude, double longitude, boolean active, int level, String type, boolean verified, String url, String note, boolean enabled) {
        this.code = code;
        this.label = label;
        this.category = category;
        this.owner = owner;
        this.active = active;
        this.level = level;
        this.type = type;
        this.verified = verified;
        this.url = url;
        this.note = note;
        this.enabled = enabled;
    }
}

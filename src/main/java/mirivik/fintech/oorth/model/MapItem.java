package mirivik.fintech.oorth.model;

/**
 * A help offer on the SiapBantu map. It is the same positional map item as NearbyItem, read
 * through the same generic names (code the user id, label the author id the marker is titled
 * with, category the English category name the marker shows, owner the photo URL, level the chat
 * id, active the online state, type the description, url the Indonesian category name), plus the
 * help id (title) and the transaction status (description) the marker card needs.
 */
public class MapItem extends NearbyItem {

    private String title = "";
    private String description = "";

    public MapItem(String code, String label, String category, String owner, double latitude,
                   double longitude, boolean active, int level, String type, boolean friend,
                   String url, String communityName, boolean employee) {
        super(code, label, category, owner, latitude, longitude, active, level, type, friend, url,
                communityName, employee);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

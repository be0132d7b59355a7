package mirivik.fintech.oorth.helper;

/**
 * One cell of ImageListAdapter's grid: the image it shows.
 */
public class ListItem {
    private final String imageUrl;

    public ListItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

/*
 * Holds the four values a news search row displays: id, title, image URL and source.
 */
package mirivik.fintech.oorth.dianwijayaputra.news;

public class NewsItem {
    private String id;
    private String title;
    private String imageUrl;
    private String source;


    /**
     * Leaves every field null.
     */
    public NewsItem() {

    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    /**
     * Accepts every field of a news entry but keeps only four: post becomes the title and
     * sourceCaption becomes the source.
     */
    public NewsItem(String id, String categoryid, String editor, String source, String sourcePic, String captionPic, String post, String imgUrl, String likeCount, String commentCount, String categoryName, String mylike, String sourceCaption) {
        this.id = id;
        this.title = post;
        this.imageUrl = imgUrl;
        this.source = sourceCaption;
    }
}

package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link holding a full URL and a low-resolution URL. The text value is read but not stored.
 */
public class MediaLink {

    private String lowUrl;
    private String url;

    public MediaLink() {
    }

    public String getLowUrl() {
        return lowUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setLowUrl(String lowUrl) {
        this.lowUrl = lowUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {

    }

    /**
     * None of the keys are guarded. A JSONException from text skips both URLs, and one from url leaves
     * lowUrl null.
     */
    public MediaLink(JSONObject link) {

        try {
            setText(link.getString("text"));
            setUrl(link.getString("url"));
            setLowUrl(link.getString("lowUrl"));
        } catch (JSONException e) {
        }
    }
}

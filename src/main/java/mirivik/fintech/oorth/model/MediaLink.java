package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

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
     * None of the keys are guarded. A b_2 from text skips both URLs, and one from url leaves
     * lowUrl null.
     */
    public MediaLink(c_2 link) {

        try {
            setText(link.h("text"));
            setUrl(link.h("url"));
            setLowUrl(link.h("lowUrl"));
        } catch (b_2 e) {
            e.toString();
        }
    }
}

/*
 * Maps a funding record from JSON into string fields for the amount, the amounts disbursed and
 * collected, and the related post. Every number is kept as the text it arrived as.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFunding {
    private String amount;
    private String id;
    private String disbursedAmount;
    private String collectedAmount;
    private String post;

    public String getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public String getDisbursedAmount() {
        return disbursedAmount;
    }

    public String getCollectedAmount() {
        return collectedAmount;
    }

    public String getPost() {
        return post;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdPost(String idPost) {
    }

    public void setDisbursedAmount(String disbursedAmount) {
        this.disbursedAmount = disbursedAmount;
    }

    public void setCollectedAmount(String collectedAmount) {
        this.collectedAmount = collectedAmount;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * id is the only required key; if it is missing the JsonException reaches the caller.
     */
    public PostFunding(JSONObject json) throws JSONException {
        this.setId(json.getString("id"));
        this.setIdPost(json.has("id_post") ? json.getString("id_post") : "");
        this.setPost(json.has("post") ? json.getString("post") : "");
        this.setAmount(json.has("amount") ? json.getString("amount") : "");
        // The optional keys fall back to an empty string. A record such as {"id":"7"} therefore
        // ends with id "7" and with amount, disbursedAmount, collectedAmount and post all "",
        // never null.
        this.setDisbursedAmount(json.has("jumlah_pencairan") ? json.getString("jumlah_pencairan") : "");
        this.setCollectedAmount(json.has("jumlah_terkumpul") ? json.getString("jumlah_terkumpul") : "");
    }

    /**
     * Leaves every field null, so callers using this constructor must set id and the amounts
     * themselves.
     */
    public PostFunding() {
    }
}

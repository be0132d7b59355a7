/*
 * Holds the close and date of one price bar read from a JSONObject. Of the six keys the
 * constructor reads, only close and date are kept; tanggal, high, low and open go to setters that
 * discard what they receive.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceBar {
    private String date, close;

    public PriceBar() {
    }

    public String getClose() {
        return close;
    }

    public String getDate() {
        return date;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHigh(String high) {

    }

    public void setLow(String low) {

    }

    public void setOpen(String open) {

    }

    public void setTanggal(String tanggal) {

    }

    /**
     * A missing key gives an empty string. A JSONException thrown partway leaves the later fields null, and
     * date is set last.
     */
    public PriceBar(JSONObject pricebar) {
        try {
            setTanggal(pricebar.has("tanggal") ? pricebar.getString("tanggal") : "");
            // close is read second, right after tanggal, so a JSONException on tanggal leaves both
            // close and date null even though tanggal itself is never stored.
            setClose(pricebar.has("close") ? pricebar.getString("close") : "");
            setHigh(pricebar.has("high") ? pricebar.getString("high") : "");
            setLow(pricebar.has("low") ? pricebar.getString("low") : "");
            setOpen(pricebar.has("open") ? pricebar.getString("open") : "");
            setDate(pricebar.has("date") ? pricebar.getString("date") : "");
        } catch (JSONException e) {
        }
    }
}

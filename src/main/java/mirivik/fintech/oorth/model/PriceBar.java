package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

/**
 * Price point holding only the date and the closing value, both as strings. The open, high, low
 * and tanggal values are read but not stored.
 */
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
     * A missing key gives an empty string. A b_2 thrown partway leaves the later fields null, and
     * date is set last.
     */
    public PriceBar(c_2 pricebar) {
        try {
            setTanggal(pricebar.i("tanggal") ? pricebar.h("tanggal") : "");
            setClose(pricebar.i("close") ? pricebar.h("close") : "");
            setHigh(pricebar.i("high") ? pricebar.h("high") : "");
            setLow(pricebar.i("low") ? pricebar.h("low") : "");
            setOpen(pricebar.i("open") ? pricebar.h("open") : "");
            setDate(pricebar.i("date") ? pricebar.h("date") : "");
        } catch (b_2 e) {
            e.toString();
        }
    }
}

/*
 * Pairs a code with Indonesian and English texts, all starting as "", and prints whichever one
 * matches the app's language.
 */
package mirivik.fintech.oorth.model;

import mirivik.fintech.oorth.app.App;

public class LocalizedText {
    String code = "";
    String indonesian = "";
    String english = "";

    public String getCode() {
        return code;
    }

    public String getEnglish() {
        return english;
    }

    public String getIndonesian() {
        return indonesian;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setIndonesian(String indonesian) {
        this.indonesian = indonesian;
    }

    @Override
    public String toString() {
        // The language is read from App on every call, so after a switch the same object prints
        // differently. Any value other than exactly "en" gets Indonesian.
        if(App.getInstance().getLanguage().equals("en"))
            return this.getEnglish();
        else
            // Default Indonesian :
            return this.getIndonesian();
    }
}

/*
 * Parses a section of posts from JSON, first the section's names and id and then each entry of
 * section_items. Each entry becomes a SectionItem held in a list that this object owns, and every
 * fromJson call clears and refills that list.
 */
package mirivik.fintech.oorth.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostSection {

    private ArrayList<SectionItem> sectionItems = new ArrayList<>();

    private String section = "";
    private String enSection = "";
    private int sectionId;

    /**
     * Returns the live list, not a copy, so changes made by the caller show up here, and the next
     * fromJson call clears them.
     */
    public ArrayList<SectionItem> getSectionItems() {
        return sectionItems;
    }

    public String getSection() {
        return section;
    }

    public String getEnSection() {
        return enSection;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void fromJson(JSONObject json){
        try {
            this.setOrder(json.has("order") ? json.getInt("order") : 0);
            this.setSectionId(json.has("section_id") ? json.getInt("section_id") : 0);

            this.setSection(json.has("section") ? json.getString("section") : "");
            this.setEnSection(json.has("en_section") ? json.getString("en_section") : "");

            // Clearing first stops repeated calls from stacking items. An absent section_items key
            // leaves the list empty.
            sectionItems.clear();
            JSONArray arr = json.has("section_items") ? json.getJSONArray("section_items") : new JSONArray();
            for (int i = 0; i < arr.length(); i++){
                SectionItem sectionItem =  new SectionItem();
                sectionItem.fromJson(arr.getJSONObject(i));
                sectionItems.add(sectionItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrder(int order) {
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setEnSection(String enSection) {
        this.enSection = enSection;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }
}

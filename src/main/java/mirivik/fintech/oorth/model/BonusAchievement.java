/*
 * Holds one bonus achievement as five strings: achievement, activity reached, percent, point name
 * and status. These are filled either through setters or from a JSON object. The JSON constructor
 * sends every key it reads through a setter, and a missing key becomes an empty string. Six of
 * those setters discard their argument, so only the five fields above survive parsing.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusAchievement {

    private String achievement;
    private String activityReached;
    private String percent;
    private String pointName;
    private String status;

    public String getAchievement() {
        return achievement;
    }

    public String getActivityReached() {
        return activityReached;
    }

    public String getPercent() {
        return percent;
    }

    public String getPointName() {
        return pointName;
    }

    public String getStatus() {
        return status;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public void setActivityReached(String activityReached) {
        this.activityReached = activityReached;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BonusAchievement(){
    }
    /**
     * Keys are read in a fixed order, and a JSONException from any getString is swallowed. Fields
     * before the failing key keep their values and later ones stay null; for example, if "point"
     * throws, point name and achievement are set but percent, status and activity reached remain
     * null. Check for null as well as "" when reading a parsed object.
     */
    public BonusAchievement(JSONObject json){
        try {
            setBonusId(json.has("bonus_id") ? json.getString("bonus_id") : "");
            setPointName(json.has("point_name") ? json.getString("point_name") : "");
            setPointId(json.has("point_id") ? json.getString("point_id") : "");
            setAchievement(json.has("achievement") ? json.getString("achievement") : "");
            setPoint(json.has("point") ? json.getString("point") : "");
            setType(json.has("type") ? json.getString("type") : "");
            setCreatedAt(json.has("created_at") ? json.getString("created_at") : "");
            setUpdatedAt(json.has("updated_at") ? json.getString("updated_at") : "");
            setPercent(json.has("percent") ? json.getString("percent") : "");
            setStatus(json.has("status") ? json.getString("status") : "");
            setActivityReached(json.has("activity_reached") ? json.getString("activity_reached") : "");

        } catch (JSONException e) {
        }
    }

    // The following values are accepted but not stored
    public void setBonusId(String i) {
    }
    public void setPointId(String i) {
    }

    public void setPoint(String i) {
    }

    public void setType(String i) {
    }

    public void setCreatedAt(String i) {
    }

    public void setUpdatedAt(String i) {
    }
}

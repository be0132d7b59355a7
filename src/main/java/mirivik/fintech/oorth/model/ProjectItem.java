/*
 * Builds a project list entry (project name, owner name and a "time ago" label) from a JSON
 * object. The constructor reads the keys in order with getString. Most values go to setters that
 * discard them, and only three fields are kept. The language from App.getInstance() picks which
 * time-ago key is read.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.app.App;

public class ProjectItem {

    private String projectName;
    private String ownerName;
    private String timeAgo;

    public String getOwnerName() {
        return ownerName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public ProjectItem() {
    }

    /**
     * Any JSONException thrown by a lookup stops parsing at that key, so the setters after it are skipped
     * and their fields stay null.
     */
    public ProjectItem(JSONObject object) {
        try {
            object.toString();
            setId(object.getString("id"));
            setUserId(object.getString("userId"));
            setProjectId(object.getString("project_id"));
            // Order matters for partial results. If "group_id" is missing, the exception is thrown
            // here after ownerName is set, so projectName and timeAgo stay null.
            setOwnerName(object.getString("nama_pj"));
            setGroupId(object.getString("group_id"));
            setDocUrl(object.getString("urlDoc_proposal"));
            setImgProjectUrl(object.getString("urlImg_project"));
            setImgProposalUrl(object.getString("urlImg_proposal"));
            setProjectName(object.getString("nama_project"));
            setCommunityName(object.getString("nama_komunitas"));
            // Only the exact string "en" selects "time_ago_en". Any other value, including "EN",
            // reads "time_ago_id". If getLanguage() returned null, the resulting
            // NullPointerException is not a JSONException and would propagate out of the
            // constructor.
            if (App.getInstance().getLanguage().equals("en"))
                setTimeAgo(object.getString("time_ago_en"));
                else setTimeAgo(object.getString("time_ago_id"));
        } catch (JSONException e) {
            // The stack trace is only printed; the caller still gets an object and can't tell that
            // parsing stopped early.
            e.printStackTrace();
        }
    }

    // Parsed values that are not kept.
    public void setId(String s) {
    }

    public void setUserId(String s) {

    }

    public void setProjectId(String s) {
    }

    public void setGroupId(String s) {
    }

    public void setDocUrl(String s) {
    }

    public void setImgProposalUrl(String s) {
    }

    public void setCommunityName(String s) {
    }

    public void setImgProjectUrl(String s) {
    }
}

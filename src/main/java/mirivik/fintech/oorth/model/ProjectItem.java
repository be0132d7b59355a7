package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;
import mirivik.fintech.oorth.app.App;

/**
 * Holds the project name, owner name and a relative time text taken from one JSON object; only
 * these three fields are kept.
 */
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
     * Any b_2 thrown by a lookup stops parsing at that key, so the setters after it are skipped
     * and their fields stay null.
     */
    public ProjectItem(c_2 object) {
        try {
            object.toString();
            setId(object.h("id"));
            setUserId(object.h("userId"));
            setProjectId(object.h("project_id"));
            setOwnerName(object.h("nama_pj"));
            setGroupId(object.h("group_id"));
            setDocUrl(object.h("urlDoc_proposal"));
            setImgProjectUrl(object.h("urlImg_project"));
            setImgProposalUrl(object.h("urlImg_proposal"));
            setProjectName(object.h("nama_project"));
            setCommunityName(object.h("nama_komunitas"));
            // The time text follows the app language: "en" reads time_ago_en and every other value
            // reads time_ago_id.
            if (App.getInstance().getLanguage().equals("en"))
                setTimeAgo(object.h("time_ago_en"));
                else setTimeAgo(object.h("time_ago_id"));
        } catch (b_2 e) {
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

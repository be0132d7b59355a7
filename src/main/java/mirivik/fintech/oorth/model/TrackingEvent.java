package mirivik.fintech.oorth.model;

/**
 * One analytics event as TrackingEvents builds it: a category ("In" for the onboarding flows), the
 * user action (Next, Pilih, Input or Back) and a readable label.
 */
public class TrackingEvent {
    private final String category;
    private final String action;
    private final String label;

    public TrackingEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}

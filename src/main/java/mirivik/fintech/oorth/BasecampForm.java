package mirivik.fintech.oorth;

import android.widget.TextView;

/**
 * The basecamp (place on the map) of the community being made. GetLocationMapsActivity, opened
 * with "from" = "new", writes the picked coordinates here and shows them on the label the form put
 * here; NewGroupActivity sends them with the new community.
 */
public class BasecampForm {
    public static String selectedLatitude = "";
    public static String selectedLongitude = "";
    public static TextView locationLabel;
}

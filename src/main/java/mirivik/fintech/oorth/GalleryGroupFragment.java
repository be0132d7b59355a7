package mirivik.fintech.oorth;

import java.util.Map;

import mirivik.fintech.oorth.app.App;

/**
 * The photo album of the community that is open in the app: the photos posted into it.
 */
public class GalleryGroupFragment extends GalleryFragment {

    @Override
    protected void putOwner(Map<String, String> params) {
        params.put("groupId", Long.toString(App.getInstance().getGroupId()));
    }
}

/*
 * Shows a community group's profile screen. It reads a group id from the host activity's intent,
 * fetches the group, and fills in the header, join button, sub-community strip and a tab pager of
 * nine child fragments. Network calls go through App's request queue. Their callbacks write into
 * this fragment's views and into shared App state (current group, author and admin ids, theme
 * color, account type), which loadUnpublishCount and onPrepareOptionsMenu read back later. Join
 * state lives in joinPending, set by updateJoinButton and read by toggleFollow and bindGroupViews.
 * A photo change flows from onActivityResult through the save helpers to uploadGroupPhoto, which
 * reloads the group when it finishes.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.repository.ItemRepository2;
import mirivik.fintech.oorth.dianwijayaputra.DaftarSubKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguActivity;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguAdminActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.PemintaanSubKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanAdminActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanBannerActivity;
import mirivik.fintech.oorth.dianwijayaputra.pengaturan.PengaturanTemaActivity;
import mirivik.fintech.oorth.dialog.ReportReasonDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.CropCircleTransformation;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.v2.notes.ArticleListFragment;
import mirivik.fintech.oorth.v2.notes.EventTabFragment;
import mirivik.fintech.oorth.v2.notes.NotesFragment;

public class GroupFragment extends Fragment implements Refreshable {

    /**
     * Static, so every instance of this fragment shares one reference, and the most recent
     * onCreateView call overwrites it; it is cleared when that view is destroyed.
     */
    public static ViewPager mainViewPager;
    public TabLayout tabLayout;
    /**
     * Tab pages, created anew in each onCreateView and added to the pager in the order
     * setupViewPager lists them; loadGroup's callback also calls produkFragment directly, which
     * after a rebuild is the products page that the child manager restored.
     */
    GroupFeedFragment kirimanFragment;
    MarketplaceFragment produkFragment;
    AlbumFragment albumFragment;
    FollowersFragment anggotaFragment;
    SubCommunityFragment cabangFragment;
    CommunityWalletFragment iuranFragment;
    EventTabFragment acaraFragment;
    NotesFragment catatanFragment;
    ArticleListFragment artikelFragment;
    /**
     * Header views bound in onCreateView; bindGroupViews and bindGroupInfo fill them from group.
     */
    TextView groupNameText, usernameText, locationText, websiteText, descText, mutualFriendText, errorScreenMsg, disabledScreenMsg;
    CircularImageView groupPhoto;
    RelativeLayout loadingScreen, errorScreen, disabledScreen;
    LinearLayout websiteContainer;
    /**
     * The group on screen: onCreate sets a placeholder holding only the id, saved state may
     * restore a parcelled copy, and every successful loadGroup response replaces it.
     */
    UserAccount group;
    Button actionButton;
    /**
     * Read from the intent extra "groupId" with default 0; loadGroup and toggleFollow send this
     * value rather than group.getId().
     */
    public long groupId;

    private ViewPager bannerViewPager;
    private LinearLayout dotsLayout;
    private RelativeLayout bannerLayout;
    /**
     * isContentShown gates the options menu and is set by the show*Screen methods; isLoading is
     * saved and restored so a rotation during an upload reshows the progress dialog.
     */
    private Boolean isContentShown = false;
    private Boolean isLoading = false;
    /**
     * isRestored and isPreloaded are only written to and read from the saved-state bundle.
     */
    private Boolean isRestored = false;
    private Boolean isPreloaded = false;
    /**
     * Filled in onCreateView with a single layout id.
     */
    private List<Integer> bannerLayoutIds = new ArrayList<>();
    /**
     * Shared by reference with subKomunitasAdapter, so loadSubKomunitas refills this same list in
     * place instead of replacing it.
     */
    private ArrayList<UserAccount> subKomunitasList = new ArrayList<UserAccount>();

    /**
     * Count text and panel for admins, shown by loadUnpublishCount when posts await approval.
     */
    private TextView jumlahPersetujuanText;

    private LinearLayout panelJumlahPersetujuan;

    /**
     * Count text and panel for ordinary members, used by loadUnpublishCount in the non-admin case.
     */
    private TextView jumlahKirimanText;
    private LinearLayout panelJumlahKiriman;
    private TextView lihatText;


    /**
     * Request codes for startActivityForResult; onActivityResult also matches the literal codes 1,
     * 4, 10 and 203.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 5;
    private static final int REQUEST_EDIT_GROUP = 3;

    /**
     * Created in onCreate by createProgressDialog; showProgress and dismissProgress assume it is
     * non-null.
     */
    private ProgressDialog progressDialog;

    /**
     * Rebuilt by showImagePicker and pickFromGallery; onActivityResult and
     * onRequestPermissionsResult forward results to whichever instance is current.
     */
    private ImagePicker imagePicker;
    /**
     * Set by takePhoto to the fixed camera output file; the capture branch of onActivityResult
     * rebuilds the same path itself.
     */
    private Uri photoUri; // file url to store image
    private String photoPath; // file path of the stored image
    private ShimmerFrameLayout shimmerContainer;

    private ImageView menuButton;
    private ImageView postingButton;
    private ImageView backButton;

    private ImageView editGroupButton;
    private ImageView pengaturanAdminButton;

    private ImageView copyButton;

    private TextView anggotaDariText;

    /**
     * True when App's current group has this fragment's id; it decides whether the profile menu is
     * inflated and whether the author keeps the action button.
     */
    private boolean isOwnGroup = false;

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together whenever the write check fails.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Overlay shown during shareGroupUrl and loadSubKomunitas; each of those hides it on every
     * outcome.
     */
    private LoadingDialog loadingIndicator;


    private CardView subKomunitasCard;
    private RecyclerView subKomunitasRecycler;
    private ImageView permintaanGabungButton;
    /**
     * Adapter for the horizontal sub-community strip; it holds subKomunitasList itself.
     */
    private GroupListAdapter subKomunitasAdapter;
    private TextView noSubKomunitasText;
    private TextView lihatSemuaText;



    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public GroupFragment() {

    }


    /**
     * The order of the addFragment calls is the tab order, and each title comes from a string
     * resource; the tab fields must already be assigned, which onCreateView does just before
     * calling this.
     */
    private void setupViewPager(ViewPager viewPager) {
        final GroupPagerAdapter adapter = new GroupPagerAdapter(getChildFragmentManager());
        adapter.addFragment(kirimanFragment, getString(R.string.kiriman));
        adapter.addFragment(produkFragment, getString(R.string.produk));
        adapter.addFragment(albumFragment, getString(R.string.album));
        adapter.addFragment(anggotaFragment, getString(R.string.anggota2));
        adapter.addFragment(cabangFragment, getString(R.string.cabang2));
        adapter.addFragment(iuranFragment, getString(R.string.iuran));
        adapter.addFragment(acaraFragment, getString(R.string.acara));
        adapter.addFragment(catatanFragment, getString(R.string.catatan));
        adapter.addFragment(artikelFragment, getString(R.string.artikel));
        viewPager.setAdapter(adapter);
    }


    /**
     * Decodes the content at uri into a bitmap and writes it through saveBitmap under fileName,
     * returning that path. It returns null when the URI has no authority or opening it throws
     * FileNotFoundException; other exceptions reach the caller.
     */
    public static String saveImageFromUri(Context context, Uri uri, String fileName) {
        String imgSaved = "";
        // URIs without an authority skip straight to the null return, and callers test for null
        // before saving or uploading.
        if (uri.getAuthority() != null) {

            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);

                imgSaved = saveBitmap(context, bmp, fileName).toString();
                return imgSaved;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks the server how many posts of the current group are unpublished and shows one of two
     * count panels. Its parameters come from App's current group, not from the group field, so it
     * relies on loadGroup having stored the group first; loadGroup calls it after every response.
     */
    private void loadUnpublishCount() {
        ApiRequest r = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.getCount_item_Unpublish", null, new Response.Listener<org.json.JSONObject>() {
            @Override public void onResponse(final org.json.JSONObject response) {
                // A count arriving after the page was left is dropped: the labels need resources.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (response != null) {
                    try {
                        // Counts are applied only when the check on the "error" key comes back
                        // false; otherwise both panels keep their previous visibility.
                        if (!response.getBoolean("error")) {
                            // Count fetched successfully
                            String isOwner = "false";
                            if (response.has("is_admin")) {
                                isOwner = response.getString("is_admin");
                            }

                            // Defaults to an empty string; if the response has no "count" key, the
                            // labels show without a number, and since "" differs from "0" the
                            // chosen panel is made visible.
                            String numberOfPost = "";
                            if (response.has("count")) {
                                numberOfPost = response.getString("count");

                            }

                            // Both labels are updated every time, although only one panel is shown
                            // below.
                            jumlahPersetujuanText.setText(numberOfPost + " " + getString(R.string.kiriman));
                            jumlahKirimanText.setText(numberOfPost + " " + getString(R.string.label_jumlah_kiriman));


                            // Uses the author and admin ids that loadGroup stored in App: the
                            // author and both admins see the approval panel, and everyone else
                            // sees their own pending-posts panel.
                            if (App.getInstance().getId() == App.getInstance().getGroupAuthorId() || App.getInstance().getId() == App.getInstance().getAdmin1Id() || App.getInstance().getId() == App.getInstance().getAdmin2Id()) {

                                // The count is compared as text, so only the exact string "0"
                                // hides the panel.
                                if (!numberOfPost.equals("0")) {
                                    panelJumlahPersetujuan.setVisibility(View.VISIBLE);
                                } else {
                                    panelJumlahPersetujuan.setVisibility(View.GONE);
                                }
                            } else {
                                if (!numberOfPost.equals("0")) {
                                    panelJumlahKiriman.setVisibility(View.VISIBLE);
                                } else {
                                    panelJumlahKiriman.setVisibility(View.GONE);
                                }
                            }

                        }
                    } catch (org.json.JSONException e) {
                        // JSON error
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(com.android.volley.VolleyError error) {
                // Any transport failure shows the generic no-response toast and leaves the panels
                // as they were, while the page is still shown.
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Sent as form parameters: the signed-in account, its access token and the current
            // group's id from App.
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);

    }

    /**
     * Fetches a join link for this group and hands it to SocialActions for the system share flow,
     * behind the loading overlay.
     */
    private void shareGroupUrl() {
        loadingIndicator.showDialog();
        ApiRequest r = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.getUrlJoin", null, new Response.Listener<org.json.JSONObject>() {
            @Override public void onResponse(final org.json.JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            String urlLink = "";
                            // Without a "urlLink" key the link stays empty and the share sheet is
                            // still opened.
                            if (response.has("urlLink")) {
                                urlLink = response.getString("urlLink");
                            }
                            // Failures while sharing are caught here, so control still reaches
                            // hideDialog below.
                            try {
                                ShareContent sharedContent = new ShareContent();
                                sharedContent.setLink(urlLink);
                                SocialActions socialActions = new SocialActions(getActivity());
                                socialActions.shareContent(sharedContent, getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (org.json.JSONException e) {
                        // JSON error
                        e.printStackTrace();

                    }
                }

                // Placed outside the try, so the overlay is hidden after success, an error flag or
                // a parse exception alike.
                loadingIndicator.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(com.android.volley.VolleyError error) {
                Toast.makeText(getActivity(), getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                // On transport errors the overlay is hidden here, because the response callback
                // never runs.
                loadingIndicator.hideDialog();
            }
        }) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(group.getId()));
                // clientId carries the same value as accountId.
                params.put("clientId", Long.toString(App.getInstance().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);

    }

    /**
     * Loads this group's sub-communities into the horizontal strip, behind the loading overlay. It
     * uses group.getId(), which is set from the intent or from saved state before onCreateView
     * calls this, so it does not wait for loadGroup.
     */
    private void loadSubKomunitas() {
        loadingIndicator.showDialog();
        ApiRequest r = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.subkomunitas", null, new Response.Listener<org.json.JSONObject>() {
            @Override public void onResponse(final org.json.JSONObject response) {
                if (response != null) {
                    try {
                        // The list is cleared before the error check, so a response carrying the
                        // error flag leaves it empty.
                        subKomunitasList.clear();
                        if (!response.getBoolean("error")) {


                            // Groups fetched successfully
                            org.json.JSONArray groupArray = response.getJSONArray("data");

                            int resultsCount = groupArray.length();
                            // A non-empty result shows the card and the "see all" link; an empty
                            // one shows the no-data text and hides the link, leaving the card's
                            // visibility unchanged.
                            if (resultsCount > 0) {
                                subKomunitasCard.setVisibility(View.VISIBLE);
                                lihatSemuaText.setVisibility(View.VISIBLE);
                                noSubKomunitasText.setVisibility(View.GONE);


                                // Each array element is cast and wrapped in a UserAccount, in
                                // server order, and the adapter is notified once after the loop.
                                for (int i = 0; i < groupArray.length(); i++) {
                                    org.json.JSONObject group = (org.json.JSONObject) groupArray.get(i);
                                    UserAccount g = new UserAccount(group);
                                    subKomunitasList.add(g);
                                }

                                subKomunitasAdapter.notifyDataSetChanged();
                            } else {
                                noSubKomunitasText.setVisibility(View.VISIBLE);
                                lihatSemuaText.setVisibility(View.GONE);
                            }

                        }
                    } catch (org.json.JSONException e) {
                        // JSON error
                        e.printStackTrace();
                    }
                }
                loadingIndicator.hideDialog();
            }
        }, new Response.ErrorListener() {
            // A transport failure reuses the no-data text to show the no-response message.
            @Override public void onErrorResponse(com.android.volley.VolleyError error) {
                loadingIndicator.hideDialog();
                noSubKomunitasText.setText(getString(R.string.noresponse));
                noSubKomunitasText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(group.getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);
    }

    /**
     * Applies one visibility to every item currently in the menu; onPrepareOptionsMenu uses it
     * after removing items.
     */
    private void setMenuItemsVisible(Menu menu, boolean visible) {

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(visible);
        }
    }

    /**
     * Returns the view's on-screen bounds. For example, a 24×24 view at screen position (40, 100)
     * gives left 40, top 100, right 64, bottom 124. A null view, or a NullPointerException raised
     * while measuring, yields null.
     */
    public static Rect getViewRect(View v) {
        try {
            final int[] location = new int[2];
            if (v == null) {
                return null;
            }
            v.getLocationOnScreen(location);
            Rect rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + v.getWidth();
            rect.bottom = rect.top + v.getHeight();
            return rect;
        } catch (NullPointerException ne) {
            return null;
        }
    }

    // Shows the leave-group popup below the given view
    private void showLeaveGroupPopup(final ImageView menuButton) {

        // Builds the popup content from popup_leave_group each time the menu button is tapped, so
        // no popup instance is kept between taps.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popup_leave_group, null);

        // Wrap-content sizing lets the popup take its layout's natural size.
        final PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Set an elevation value for popup window
        // Call requires API level 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is only available from API 21, so older devices show the popup flat.
            popupWindow.setElevation(5.0f);
        }


        TextView tinggalkan = (TextView) customView.findViewById(R.id.tinggalkan);

        // Taps on the leave entry call toggleFollow, which in the joined state runs the leave path
        // and finishes the activity; the popup is not dismissed here.
        tinggalkan.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                toggleFollow();
            }
        });


        // Outside touches, focus and a non-null background together let a tap outside the popup,
        // or the back key, dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Anchors the popup's top-left corner at the button's left edge and bottom edge in screen
        // coordinates, so it opens just below the button; with the example above it would appear
        // at (40, 124).
        popupWindow.showAtLocation(menuButton, Gravity.TOP | Gravity.LEFT, getViewRect(menuButton).left, getViewRect(menuButton).bottom);

    }

    private void bindGroupInfo() {
        // An empty display name falls back to the username, so the title is never blank when a
        // username exists.
        if (group.getFullname().length() == 0) {
            groupNameText.setText(group.getUsername());
        } else {
            groupNameText.setText(group.getFullname());
        }

        if (!group.isVerified()) {
            // Unverified groups have every compound drawable of the title cleared; verified groups
            // keep whatever the layout sets.
            groupNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        usernameText.setText("@" + group.getUsername());
    }

    /**
     * Requests both storage permissions when the write-permission check does not return
     * PERMISSION_GRANTED. ActivityCompat.requestPermissions returns at once, so the caller carries
     * on before the user answers.
     */
    public static void requestStoragePermission(Activity activity) {

        // Check if we have write permission

        int writePermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    storagePermissions,
                    REQUEST_EXTERNAL_STORAGE
            );
        }


    }


    /**
     * Writes the bitmap as a quality-100 JPEG into a fixed folder under the external storage root,
     * creating the folder first. The returned path is built the same way as the target file and is
     * returned even when the write failed. FileNotFoundException shows a toast, and other IO
     * errors are only printed.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {

        String fullPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth";
        File dir = new File(fullPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        OutputStream outputStream;

        try {
            outputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + fileName;
    }

    /**
     * One server call handles joining, cancelling a request and leaving. The branch is chosen from
     * joinPending at the time the response arrives, not when the call was made. The join branch
     * updates the follower count and the button. The leave branch may reset App's current group,
     * and it always finishes the host activity.
     */
    public void toggleFollow() {
        showProgress();


            ApiRequest r = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.follow", null, new Response.Listener<org.json.JSONObject>() {
                @Override public void onResponse(final org.json.JSONObject response) {


                    // The response can arrive after the fragment has been detached; getString and
                    // getActivity would then fail, so nothing, including dismissProgress, runs in
                    // that case.
                    if (isAdded() && getActivity() != null) {
                        try {
                            if (!response.getBoolean("error")) {

                                if (!joinPending) {
                                    Toast.makeText(getActivity(), getString(R.string.label_permintaan_komunitas), Toast.LENGTH_SHORT).show();
                                    group.setFollowersCount(response.getInt("followersCount"));

                                    // The "accept" value is parsed as an int; a non-numeric value
                                    // throws NumberFormatException, which the catch below does not
                                    // handle, though the finally still dismisses the dialog.
                                    int acceptValue = Integer.parseInt(response.getString("accept"));

                                    boolean pending = false;
                                    // An accept value of exactly 1 passes pending = true, which
                                    // updateJoinButton turns into the unfollow label when the
                                    // follow flag is also true; any other value gives the
                                    // cancel-request label.
                                    if (acceptValue == 1) {
                                        pending = true;
                                    }

                                    updateJoinButton(pending, response.getBoolean("follow"));

                                }else{
                                    Toast.makeText(getActivity(), getString(R.string.berhasilmeninggalkan), Toast.LENGTH_SHORT).show();

                                    // App-wide state is reset only when the group being left is
                                    // the one App has selected as current; leaving any other group
                                    // just closes the screen.
                                    if(App.getInstance().getCurrentGroup()!=null && App.getInstance().getCurrentGroup().getId() == group.getId()) {
                                        ItemRepository2 itemRepository =
                                                new ItemRepository2(App.getInstance(), false);

                                        UserProfile2 currentUser = new UserProfile2();
                                        currentUser.setId(group.getId());
                                        itemRepository.updateItem(currentUser);

                                        // Returns the app to the default mode with no selected
                                        // group: the current and last group ids become 0 and the
                                        // current group becomes an empty UserAccount.
                                        MainActivity.currentMode = MainActivity.MODE_DEFAULT;
                                        App.getInstance().setGroupId(0L);
                                        App.getInstance().setCurrentGroup(new UserAccount());
                                        App.getInstance().setGroupId(0L);

                                        // MainActivity's static profile image is reset to the
                                        // user's photo, loaded through Picasso with a circular
                                        // crop, or to the bundled avatar when no photo URL is
                                        // stored.
                                        if (App.getInstance().getPhotoUrl() != null &&
                                                !App.getInstance().getPhotoUrl().equals("")) {

                                            RequestCreator r =
                                                    Picasso.get().load(App.getInstance().getPhotoUrl());

                                            r.placeholder(R.drawable.rsz_avatar_komunitas);
                                            r.transform(new CropCircleTransformation());
                                            r.into(MainActivity.profileImage);
                                        } else {
                                            MainActivity.profileImage.setImageResource
                                                    (R.drawable.rsz_avatar_komunitas);
                                        }


                                        // Result code 201 tells the launching activity that the
                                        // current group was left; it is set only in this branch,
                                        // before finish.
                                        getActivity().setResult(201);
                                    }

                                    getActivity().finish();


                                }

                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();

                        } finally {
                            // The finally block dismisses the dialog after success, an error flag
                            // or a parse exception.
                            dismissProgress();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(com.android.volley.VolleyError error) {
                    // On transport errors the dialog is dismissed only while attached, matching
                    // the guard in the success path.
                    if (isAdded() && getActivity() != null) {
                        dismissProgress();
                    }
                }
            }) {
                @Override protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("groupId", Long.toString(groupId));
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(r);


    }

    /**
     * The picker's callback puts the chosen image straight into groupPhoto; the upload path is
     * driven separately from onActivityResult.
     */
    public void showImagePicker() {
        imagePicker = new ImagePicker(getActivity(), null, imageUri -> groupPhoto.setImageURI(imageUri));

        imagePicker.setWithImageCrop(1, 1);
        imagePicker.choosePicture(true);
    }

    // Decodes the image and applies its EXIF rotation
    public Bitmap decodeRotatedBitmap(String path) {
        // A null path returns null before any decoding is attempted.
        if (path == null) {
            return null;
        }
        Bitmap b = null; //bitmap original size
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);

            int IMAGE_MAX_SIZE = 70;
            int scale = 0;
            int width = bounds.outWidth;
            int height = bounds.outHeight;

            //calc max bitmap size without losing quality
            while (true) {
                // Halves both sides while both halves stay at least 70, counting halvings in
                // scale. For example, 1000×800 goes to 500×400, 250×200 and 125×100, then stops
                // because 62 is under 70, giving scale 3.
                if (width / 2 < IMAGE_MAX_SIZE || height / 2 < IMAGE_MAX_SIZE) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale++;
            }


            BitmapFactory.Options opts = new BitmapFactory.Options();
            // BitmapFactory treats inSampleSize values of 1 or less as 1 and rounds others down to
            // a power of two, so a scale of 3 samples by 2.
            opts.inSampleSize = scale;


            b = BitmapFactory.decodeFile(path, opts);

            // The EXIF orientation is read from the same file and defaults to normal when the tag
            // is absent.
            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String message = "rotation =" + rotation;
            Matrix m = new Matrix();


            // Each handled orientation rotates the whole decoded bitmap by its angle through a
            // matrix with filtering and returns the new bitmap; flipped and normal orientations
            // fall through and return the decoded bitmap unchanged.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) { //fix orientation
                m.postRotate(180);
                message = "" + rotation;
                return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
                message = "" + rotation;
                return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
                message = "" + rotation;
                return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            }
            return b;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Fetches the group by groupId and makes it the app's current group. On success it publishes
     * the author, admin ids, member count, account type and theme color to App, applies product
     * settings, and shows either the content or the blocked screen. Whatever the response, it then
     * hides the shimmer and calls loadUnpublishCount; a reply after the page was left is dropped.
     */
    public void loadGroup() {
        // Send request to load the group
        try{
            // Wrapped in try because shimmerContainer is only bound in onCreateView; if it is
            // missing, any failure here is ignored and the request still goes out.
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
        }catch(Exception e){
        }

        ApiRequest r = new ApiRequest(Request.Method.POST, "https://community.example/api/v2/method/group.get", null, new Response.Listener<org.json.JSONObject>() {
            @Override public void onResponse(final org.json.JSONObject response) {

                // A reply arriving after the page was left is dropped, as the error listener does:
                // binding the group needs the views and resources.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {

                    if (!response.getBoolean("error")) {
                        // Group fetched successfully
                        group = new UserAccount(response);

                        App.getInstance().setCurrentGroup(group);
                        App.getInstance().setAccountAuthor(response.getString("accountAuthor"));
                        App.getInstance().setGroupAuthorId(response.getLong("accountAuthor"));

                        // Marks the signed-in account as owner only when it is the group's author.
                        App.getInstance().setGroupOwner(group.getAccountAuthor() == App.getInstance().getId());
                        App.getInstance().setCurrentGroup(group);
                        App.getInstance().setGroupId(group.getId());
                        App.getInstance().setMemberCount(response.getInt("jumlah_anggota"));
                        App.getInstance().setAccountType(response.getString("accountType"));
                        App.getInstance().setAdmin1Id(response.getLong("admin1"));
                        App.getInstance().setAdmin2Id(response.getLong("admin2"));

                        // An empty color string falls back to white as the theme color.
                        if(!response.getString("color").equals("")&& !response.getString("color").equals(null)){
                            App.getInstance().setThemeColor( response.getString("color"));
                        }else{
                            App.getInstance().setThemeColor("#ffffff");
                        }

                        // produkFragment receives the ZIS settings (is_zis, zis_data) from every successful load,
                        // so it must have been created in onCreateView beforehand.
                        produkFragment.setZisData(group.getIsZis(), group.getZisData());

                        if (response.has("accountType")) {
                            App.getInstance().setAccountType(response.getString("accountType"));
                        }

                        // State 0 shows the group; any other state shows the blocked screen with
                        // its message.
                        if (group.getState() == 0) {
                            showContentScreen();
                            // updateJoinButton runs before bindGroupViews because bindGroupViews
                            // reads the joinPending value it sets.
                            updateJoinButton(group.getAccept() == 1, group.getFollow());
                            bindGroupViews();



                            // The author and both admins stored in App see the join-requests
                            // button; non-short-circuit | evaluates all three comparisons but
                            // gives the same result as ||.
                            if(group.getAccountAuthor() == App.getInstance().getId() |
                                    App.getInstance().getAdmin1Id() == App.getInstance().getId()  |
                                    App.getInstance().getAdmin2Id() == App.getInstance().getId()){
                                permintaanGabungButton.setVisibility(View.VISIBLE);
                            }else{
                                permintaanGabungButton.setVisibility(View.GONE);
                            }



                        } else {
                            showBlockedScreen();
                        }
                    }

                } catch (org.json.JSONException e) {
                    // JSON error
                    permintaanGabungButton.setVisibility(View.GONE);

                    e.printStackTrace();
                }
                // Runs after both the success path and the error-flag path, so the shimmer always
                // stops and the count refreshes even when the group failed to load.
                hideLoading();


                loadUnpublishCount();



            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(com.android.volley.VolleyError error) {
                // On transport failure, and only while attached, the shimmer stops and the error
                // screen replaces the content.
                if (isAdded() && getActivity() != null) {

                    hideLoading();

                    showErrorScreen();
                }
            }
        }) {
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(r);
    }


    /**
     * Expects createProgressDialog to have run in onCreate; it dismisses only while the dialog is
     * showing, so calling it twice is harmless.
     */
    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays until dismissProgress runs.
     */
    protected void createProgressDialog() {
        // Create progress dialog
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Stops the shimmer and removes it from layout; loadGroup shows it again on the next load.
     */
    public void hideLoading() {
        shimmerContainer.clearAnimation();
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
    }


    /**
     * Sends the camera's output to a fixed photo.jpg in the app folder under external storage,
     * creating the folder first. The REQUEST_IMAGE_CAPTURE branch of onActivityResult reads that
     * same path back. Any failure, including failure to launch the camera, shows a toast.
     */
    public void takePhoto() {
        Intent launchCameraIntent;
        try {
            // Set up the camera intent
            launchCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "Oorth");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File file = new File(cacheDir, "photo.jpg");

            photoUri = Uri.fromFile(file);
            launchCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(launchCameraIntent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the gallery through a chooser with request code 1, handled by the matching branch of
     * onActivityResult, and also replaces imagePicker with a new instance bound to groupPhoto.
     */
    public void pickFromGallery() {
        // Set up the gallery intent
        Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        choosePhotoIntent = Intent.createChooser(choosePhotoIntent, getText(R.string.label_select_img));
        startActivityForResult(choosePhotoIntent, 1);
        {

            imagePicker = new ImagePicker(getActivity(), null, imageUri -> groupPhoto.setImageURI(imageUri));

            imagePicker.setWithImageCrop(1, 1);
            imagePicker.choosePicture(false);
        }
    }

    /**
     * Shows ReportReasonDialog through the platform fragment manager, with position fixed at 0.
     */
    public void showReportDialog() {

        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment reportItem = new ReportReasonDialog();
        Bundle args = new Bundle();
        args.putInt("position", 0);
        reportItem.setArguments(args);
        reportItem.show(fm, "alert_dialog_profile_report");
    }

    /**
     * Requests storage permission, decodes the image at photoPath with EXIF rotation applied, and
     * writes it as a quality-90 JPEG under name in the app folder. Callers pass the same file as
     * source and target, so the photo is rewritten in place. A null bitmap or any IO failure is
     * caught and ignored, leaving the previous file for the upload.
     */
    public void saveBitmapFile(String photoPath, String name) {
        try {
            requestStoragePermission(getActivity());
            Bitmap bitmap = decodeRotatedBitmap(photoPath);


            File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", name);

            FileOutputStream out = new FileOutputStream(myFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }


        } catch (Exception e) {
            e.getMessage();

        }
    }

    /**
     * One of four mutually exclusive screen states; this one also marks the content as shown and
     * restored, which enables the options menu.
     */
    public void showContentScreen() {
        disabledScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        isContentShown = isRestored = true;
    }

    public void showBlockedScreen() {
        // The blocked message is set only for a non-zero state; otherwise the layout's default
        // text stays.
        if (group.getState() != 0) {
            disabledScreenMsg.setText(getText(R.string.msg_account_blocked));
        }
        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        disabledScreen.setVisibility(View.VISIBLE);
        isContentShown = false;
    }

    public void showErrorScreen() {
        loadingScreen.setVisibility(View.GONE);
        disabledScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.VISIBLE);
        isContentShown = false;
    }

    public void showLoadingScreen() {
        errorScreen.setVisibility(View.GONE);
        disabledScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.VISIBLE);
        isContentShown = false;
    }

    /**
     * Loads the group avatar into groupPhoto: an empty URL shows the bundled avatar, and anything
     * else goes to the app image loader with the smaller avatar as placeholder. A null argument
     * would throw on length().
     */
    public void loadBannerImage(String uri0) {
        if (uri0.length() > 0) {
            App.getInstance().getImageLoader().get(uri0,
                    ImageLoader.getImageListener(groupPhoto, R.drawable.rsz_avatar_komunitas, R.drawable.rsz_avatar_komunitas));
        } else
            groupPhoto.setImageResource(R.drawable.avatar_komunitas);
    }

    /**
     * Shows the dialog only if it is not already visible, so overlapping calls do not stack.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Mirrors the server's follow flag; it is written only by updateJoinButton and decides which
     * branch toggleFollow takes and which buttons bindGroupViews shows.
     */
    private boolean joinPending;

    /**
     * Sets joinPending from request and picks the label: request false shows the join label,
     * request true with pending true shows unfollow, and request true with pending false shows
     * cancel join request.
     */
    public void updateJoinButton(boolean pending, boolean request) {

        joinPending = request;


        if (joinPending) {
            if (pending) {
                actionButton.setText(R.string.action_unfollow);
            } else {
                actionButton.setText(getString(R.string.cancel_join_request));
            }


        } else {
            actionButton.setText(R.string.gabungkomunitasini);
        }

    }

    /**
     * Copies the group's fields into the header and then decides button visibility in a fixed
     * sequence in which later checks override earlier ones. For example, a non-member of a
     * privacy-type 2 or 4 group first gets the action button shown by the joinPending block and
     * then hidden by the final privacy check. It ends by showing content and refreshing the menu.
     */
    public void bindGroupViews() {


        group.getFullname();
        locationText.setText(group.getLocation());
        websiteText.setText(group.getMyPage());
        descText.setText(group.getStatus());
        // Shows the mutual-friend count followed by a localized suffix.
        mutualFriendText.setText((group.getMutualFriend()) + " " + getString(R.string.temanmu));

        // The parent link appears only when both the parent id and the approval value are
        // positive, and a tap opens GroupActivity for the parent; otherwise the text is emptied
        // but keeps any earlier click listener.
        if(group.getParentId()>0 && group.getAcceptParent()>0) {
            anggotaDariText.setText(getResources().getString(R.string.anggota_dari) + " "+group.getParentCommunityName());
            anggotaDariText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent i = new Intent(getActivity(), GroupActivity.class);
                    i.putExtra("groupId", group.getParentId());
                    startActivity(i);
                }
            });
        }else{
            anggotaDariText.setText("");
        }



        // For the author the action button is hidden unless this is the app's current group.
        if (group.getAccountAuthor() == App.getInstance().getId()) { // the author does not need the join button
            if (!isOwnGroup)
                actionButton.setVisibility(View.GONE);
        } else {
            // Privacy types 2 and 4 hide the action button from accounts that do not follow the
            // group.
            if ((group.getIsPrivate() == 2) | (group.getIsPrivate() == 4)) {

                if (!group.getFollow()) {
                    actionButton.setVisibility(View.GONE);
                }
            }
        }


        // Empty or null location, website and description hide their views so no blank rows
        // remain.
        if (group.getLocation() == null || group.getLocation().length() == 0) {
            locationText.setVisibility(View.GONE);
        } else locationText.setVisibility(View.VISIBLE);

        if (group.getMyPage() == null || group.getMyPage().length() == 0) {
            websiteContainer.setVisibility(View.GONE);
        } else websiteContainer.setVisibility(View.VISIBLE);

        if (group.getStatus() == null || group.getStatus().length() == 0) {
            descText.setVisibility(View.GONE);
        } else descText.setVisibility(View.VISIBLE);

        // The author, or either of its two admins, gets the edit and admin-settings buttons
        // and loses the join button.
        if ((group.getAccountAuthor() == App.getInstance().getId()) | (group.getAdmin1() == App.getInstance().getId()) | (group.getAdmin2() == App.getInstance().getId())) {

            editGroupButton.setVisibility(View.VISIBLE);
            pengaturanAdminButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);


        } else {
            editGroupButton.setVisibility(View.GONE);
            pengaturanAdminButton.setVisibility(View.GONE);
        }

        // Joined accounts get the overflow menu (leave popup) and the posting button instead of
        // the join button.
        if (joinPending) {
            menuButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            postingButton.setVisibility(View.VISIBLE);

        } else {
            menuButton.setVisibility(View.GONE);

            // Non-joined authors and admins still get the posting button; everyone else gets the
            // join button.
            if ((group.getAccountAuthor() == App.getInstance().getId()) | (group.getAdmin1() == App.getInstance().getId()) | (group.getAdmin2() == App.getInstance().getId())) {
                actionButton.setVisibility(View.GONE);
                postingButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                postingButton.setVisibility(View.GONE);
            }
        }

        // Repeats the privacy check after the joinPending block so that it overrides the join
        // button shown at the VISIBLE branch above.
        if ((group.getIsPrivate() == 2) | (group.getIsPrivate() == 4)) {

            if (!group.getFollow()) {
                actionButton.setVisibility(View.GONE);

            }
        }


        bindGroupInfo();
        loadBannerImage(group.getLowPhotoUrl());

        showContentScreen();
        // The menu is invalidated only while the fragment is visible, so onPrepareOptionsMenu runs
        // again now that isContentShown is true.
        if(isVisible()) {
            try {
                getActivity().invalidateOptionsMenu();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the file under "uploaded_file" together with accountId, accessToken and groupId to
     * url, with the progress dialog showing. It returns true once the request has been handed off
     * and false if building it throws; the outcome arrives later through the callbacks. photoType
     * is accepted but not sent.
     */
    public Boolean uploadGroupPhoto(String url, final File file, final int photoType) {
        isLoading = true;
        showProgress();
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        try {
            com.squareup.okhttp.MultipartBuilder bodyBuilder = new com.squareup.okhttp.MultipartBuilder();
            bodyBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            bodyBuilder.addFormDataPart("uploaded_file", file.getName(),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
            bodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            bodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            bodyBuilder.addFormDataPart("groupId", Long.toString(group.getId()));
            com.squareup.okhttp.RequestBody body = bodyBuilder.build();

            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            requestBuilder.url(App.serverUrl(url));
            requestBuilder.post(body);
            client.newCall(requestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String responseBody = response.body().string();
                    try {
                        org.json.JSONObject r = new org.json.JSONObject(responseBody);
                        // On a response without the error flag, the group's three photo URLs are
                        // replaced with the new ones.
                        if (!r.getBoolean("error")) {

                            // Photo uploaded

                                group.setLowPhotoUrl(r.getString("lowPhotoUrl"));
                                group.setBigPhotoUrl(r.getString("bigPhotoUrl"));
                                group.setNormalPhotoUrl(r.getString("normalPhotoUrl"));

                        }

                    } catch (Throwable t) {
                        String message = "Could not parse malformed JSON: \"" + response.body().string() + "\"";

                    } finally {
                        // The finally block clears the loading flag, dismisses the dialog and
                        // reloads the group whether or not the body could be parsed, so the header
                        // always comes from a fresh server copy.
                        isLoading = false;
                        dismissProgress();

                        loadGroup();
                    }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException error) {
                    // A failed transfer only clears the loading state; the group is not reloaded.
                    isLoading = false;
                    dismissProgress();
                    request.toString();
                }
            });

        } catch (Exception e) {
            isLoading = false;
            dismissProgress();
            return false;
        }

        return true;
    }

    /**
     * Forwards every result to imagePicker first and then dispatches on the request code. Codes
     * 203, 1 and REQUEST_IMAGE_CAPTURE end in a photo upload, 10 goes to the posts tab,
     * REQUEST_EDIT_GROUP applies the edited fields, and 4 reloads the group.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }

        if (requestCode == 203 && resultCode == Activity.RESULT_OK) { // result of the crop screen
            try {
                // Takes the File the picker returns, copies it through saveImageFromUri to
                // photo.jpg and uses the returned path.
                Uri uri1 = Uri.fromFile(imagePicker.getImageFile());
                String uriPath = saveImageFromUri(getActivity(), uri1, "photo.jpg");

                photoPath = uriPath;
                if (photoPath != null) {

                    // Rewrites photo.jpg with rotation applied and then uploads that same file;
                    // skipped when saveImageFromUri returned null.
                    saveBitmapFile(photoPath, "photo.jpg");

                    // Upload the photo; a successful upload reloads the group
                    uploadGroupPhoto("https://community.example/api/v2/method/group.uploadPhoto", new File(Environment
                            .getExternalStorageDirectory() + File.separator + "Oorth", "photo.jpg"), 0);

                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 10) {
            // Forward the result to the posts tab
            if (resultCode == getActivity().RESULT_OK) {
                // Results for code 10 are passed to the posts tab only when they report RESULT_OK.
                kirimanFragment.onActivityResult(10, getActivity().RESULT_OK, data);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == getActivity().RESULT_OK) {


                try {


                    // Save the photo
                    photoPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "photo.jpg";

                    // Save bitmap to file
                    saveBitmapFile(photoPath, "photo.jpg");

                    // Upload the photo; a successful upload reloads the group
                    uploadGroupPhoto("https://community.example/api/v2/method/group.uploadPhoto", new File(Environment
                            .getExternalStorageDirectory() + File.separator + "Oorth", "photo.jpg"), 0);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        } else if (requestCode == 1) {

            // Gallery results need both RESULT_OK and a non-null intent, whose URI is copied to
            // photo.jpg before the upload.
            if (resultCode == getActivity().RESULT_OK && data != null) {
                Uri uri = data.getData();
                String uriPath = saveImageFromUri(getActivity(), uri, "photo.jpg");

                photoPath = uriPath;
                if (photoPath != null) {

                    saveBitmapFile(photoPath, "photo.jpg");

                    // Upload the photo; a successful upload reloads the group
                    uploadGroupPhoto("https://community.example/api/v2/method/group.uploadPhoto", new File(Environment
                            .getExternalStorageDirectory() + File.separator + "Oorth", "photo.jpg"), 0);

                }
            }
        } else if (requestCode == REQUEST_EDIT_GROUP) {
            if (resultCode == getActivity().RESULT_OK) {

                // Missing string extras come back as null and missing int extras as 0, and they
                // overwrite the group fields as they are.
                String group_name = data.getStringExtra("group_name");
                String group_location = data.getStringExtra("group_location");
                String group_site = data.getStringExtra("group_site");
                String group_desc = data.getStringExtra("group_desc");
                int group_category = data.getIntExtra("group_category", 0);
                int allow_posts = data.getIntExtra("group_allow_posts", 0);
                int allow_comments = data.getIntExtra("group_allow_comments", 0);
                int year = data.getIntExtra("year", 0);
                int month = data.getIntExtra("month", 0);
                int date = data.getIntExtra("day", 0);
                int group_type = data.getIntExtra("group_private", 0);
                int show_map = data.getIntExtra("show_map", 0);
                String NamaAurthor = data.getStringExtra("username");
                String urlPhoto = data.getStringExtra("url_photo");

                group.setFullname(group_name);
                group.setLocation(group_location);
                group.setMyPage(group_site);
                group.setStatus(group_desc);
                group.setAccountCategory(group_category);
                group.setAllowPosts(allow_posts);
                group.setAllowComments(allow_comments);
                group.setYear(year);
                group.setMonth(month);
                group.setDay(date);
                group.setIsPrivate(group_type);
                group.setShowMap(show_map);
                group.setUsername(NamaAurthor);
                group.setLowPhotoUrl(urlPhoto);
                // Rebinds the views from the locally edited values first, then loadGroup replaces
                // them with the server's copy.
                bindGroupViews();

                loadGroup();

            }
        } else if (requestCode == 4) {
            if (resultCode == getActivity().RESULT_OK) {
                // Code 4 triggers a plain reload on RESULT_OK.
                loadGroup();
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Registers this screen with App, keeps the instance across configuration changes and enables
     * the options menu. It then creates the progress dialog and sets a placeholder group holding
     * only the intent's groupId. App's current group is made non-null before it is compared with
     * groupId to set isOwnGroup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(GroupFragment.class);
        loadingIndicator = new LoadingDialog(getActivity());
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // Has options menu
        setHasOptionsMenu(true);

        createProgressDialog();

        groupId = getActivity().getIntent().getLongExtra("groupId", 0);

        group = new UserAccount();
        group.setAccountId(groupId);

        loadingIndicator = new LoadingDialog(getActivity());

        // Guarantees a non-null current group so the id comparison below cannot throw.
        if (App.getInstance().getCurrentGroup() == null)
            App.getInstance().setCurrentGroup(new UserAccount());

        if (App.getInstance().getCurrentGroup() != null && App.getInstance().getCurrentGroup().getId() == groupId) {
            isOwnGroup = true;
        }


    }

    /**
     * Clears the host's items and inflates the profile menu only for the app's current group; for
     * any other group the menu stays empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu items for use in the action bar
        menu.clear();
        if (isOwnGroup)
            inflater.inflate(R.menu.menu_profile, menu);
    }

    /**
     * Binds the views, wires every click listener, starts the sub-community and group loads, and
     * builds the tab pager. A saved bundle restores the flags and the group, which decides whether
     * content can be shown at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_group, container, false);
        shimmerContainer = v.findViewById(R.id.shimmer_view_container);

        if (savedInstanceState != null) {
            isRestored = savedInstanceState.getBoolean("restore");
            isLoading = savedInstanceState.getBoolean("loading");
            isPreloaded = savedInstanceState.getBoolean("preload");
            // The parcelled group replaces onCreate's placeholder, so a restored screen already
            // has a name and skips the loading screen below.
            group = savedInstanceState.getParcelable("groupObj");
        } else
            isRestored = isLoading = isPreloaded = false;

        // An upload that was running when state was saved brings the progress dialog back.
        if (isLoading)
            showProgress();

        loadingScreen = (RelativeLayout) v.findViewById(R.id.loadingScreen2);
        errorScreen = (RelativeLayout) v.findViewById(R.id.errorScreen2);
        disabledScreen = (RelativeLayout) v.findViewById(R.id.disabledScreen2);
        errorScreenMsg = (TextView) v.findViewById(R.id.profileErrorScreenMsg);
        disabledScreenMsg = (TextView) v.findViewById(R.id.profileDisabledScreenMsg);
        actionButton = (Button) v.findViewById(R.id.groupActionBtn2);
        groupNameText = (TextView) v.findViewById(R.id.groupName2);
        usernameText = (TextView) v.findViewById(R.id.profileUsername2);
        locationText = (TextView) v.findViewById(R.id.groupLocation2);
        websiteText = (TextView) v.findViewById(R.id.groupWebsite2);
        websiteContainer = v.findViewById(R.id.websiteContainer);
        descText = (TextView) v.findViewById(R.id.groupDesc2);
        anggotaDariText = (TextView) v.findViewById(R.id.anggotaDari2);

        bannerViewPager = v.findViewById(R.id.view_pagerbanner2);
        dotsLayout = v.findViewById(R.id.layoutDots2);
        bannerLayout = v.findViewById(R.id.banner2);
        mutualFriendText = (TextView) v.findViewById(R.id.mutual_friend2);

        editGroupButton = (ImageView) v.findViewById(R.id.editgroup);
        pengaturanAdminButton = (ImageView) v.findViewById(R.id.pengaturanadmin);

        menuButton = (ImageView) v.findViewById(R.id.menutitik);
        backButton = v.findViewById(R.id.back);
        postingButton = (ImageView) v.findViewById(R.id.posting);

        // The posting button opens NewItemActivity in normal-community mode with request code 8,
        // which no branch of onActivityResult matches beyond the picker forwarding.
        postingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), NewItemActivity.class);
                i.putExtra("normal_community", true);
                startActivityForResult(i, 8);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        pengaturanAdminButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent i = new Intent(getActivity(), PengaturanAdminActivity.class);
                startActivity(i);
            }
        });



        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                showLeaveGroupPopup(menuButton);
            }
        });

        // Sends the whole group to GroupSettingsActivity under the same keys that the
        // REQUEST_EDIT_GROUP branch of onActivityResult reads back.
        editGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent i = new Intent(getActivity(), GroupSettingsActivity.class);
                i.putExtra("group_id", group.getId());
                i.putExtra("username", group.getUsername());
                i.putExtra("group_name", group.getFullname());
                i.putExtra("group_location", group.getLocation());
                i.putExtra("group_site", group.getMyPage());
                i.putExtra("year", group.getYear());
                i.putExtra("day", group.getDay());
                i.putExtra("month", group.getMonth());
                i.putExtra("group_allow_comments", group.getAllowComments());
                i.putExtra("group_allow_posts", group.getAllowPosts());
                i.putExtra("group_private", group.getIsPrivate());
                i.putExtra("group_category", group.getAccountCategory());
                i.putExtra("group_desc", group.getStatus());
                i.putExtra("show_map", group.getShowMap());
                i.putExtra("author", String.valueOf(group.getAccountAuthor()));
                i.putExtra("nama_author", group.getAuthorName());
                i.putExtra("url_photo", group.getLowPhotoUrl());
                i.putExtra("parentCommunityId",group.getParentId());
                i.putExtra("parentCommunityName", group.getParentCommunityName());
                i.putExtra("group_allow_posts",group.getAllowPosts());

                startActivityForResult(i, REQUEST_EDIT_GROUP);
            }
        });


        // Share join link button
        copyButton = v.findViewById(R.id.copyoorth2);
        // The copy button shares the join link through shareGroupUrl.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                shareGroupUrl();
            }
        });


        bannerLayoutIds.add(R.layout.slide_banner);



        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                if (!group.getMyPage().startsWith("https://") && !group.getMyPage().startsWith("http://")) {
                    group.setMyPage("http://" + group.getMyPage());
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(group.getMyPage()));
                startActivity(intent);
            }

        });



        subKomunitasCard = (CardView) v.findViewById(R.id.cardSubKomunitas);

        // Sub-communities scroll horizontally, with the default item animations.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subKomunitasRecycler = (RecyclerView) v.findViewById(R.id.recyclerSubKomunitas);
        subKomunitasRecycler.setLayoutManager(llm);
        subKomunitasRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps the same list object that loadSubKomunitas refills.
        subKomunitasAdapter = new GroupListAdapter(getActivity(), subKomunitasList);
        subKomunitasRecycler.setAdapter(subKomunitasAdapter);

        noSubKomunitasText = (TextView) v.findViewById(R.id.nodatasubkomunitas);

        lihatSemuaText = (TextView) v.findViewById(R.id.lihatsemuasubkomuitas);



        // Join-request and see-all entries open their own activities; loadGroup decides whether
        // the join-request button is visible.
        permintaanGabungButton = v.findViewById(R.id.permintaangabungsub);
        permintaanGabungButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(),PemintaanSubKomunitasActivity.class);
                i.putExtra("groupId", groupId);
                startActivity(i);
            }
        });
        lihatSemuaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), DaftarSubKomunitasActivity.class);
                i.putExtra("AuthorIdGroupUtama", group.getAccountAuthor());
                startActivity(i);
            }
        });


        // The callback reads groupPhoto only when it fires, after the field has been assigned a
        // few lines below.
        imagePicker = new ImagePicker(getActivity(), null, imageUri -> groupPhoto.setImageURI(imageUri));
        imagePicker.setWithImageCrop(1, 1);

        // Started here, before loadGroup, since it needs only the group id already known from the
        // intent or saved state.
        loadSubKomunitas();


        groupPhoto = (CircularImageView) v.findViewById(R.id.groupPhoto2);


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // Both branches call toggleFollow; the response handler picks join or leave from
                // joinPending.
                if (!joinPending) {
                    toggleFollow();

                } else if (joinPending) {
                    toggleFollow();
                }
            }
        });

        groupPhoto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // The full-size viewer opens only when a big photo URL exists, with mode 1234 and
                // the group id.
                if (group.getBigPhotoUrl().length() > 0) {
                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    intent.putExtra("imgUrl", group.getBigPhotoUrl());

                    intent.putExtra("mode", 1234);
                    intent.putExtra("id", group.getId());

                    startActivity(intent);

                }
            }
        });


        // With no name yet, the loading screen is shown and the group is fetched, or the error
        // screen if offline. A restored group with state 0 is shown at once and refreshed in the
        // background. Other states show the blocked screen, and being offline shows the error
        // screen.
        if (group.getFullname() == null || group.getFullname().length() == 0) {
            if (App.getInstance().isConnected()) {
                showLoadingScreen();
                loadGroup();
            } else {

                showErrorScreen();
            }
        } else {
            if (App.getInstance().isConnected()) {
                if (group.getState() == 0) {

                    showContentScreen();

                    hideLoading();

                    loadGroup();
                } else {



                    showBlockedScreen();
                }

            }else{
                showErrorScreen();
            }
        }


        // The nine tab fragments are created on every view creation and handed to setupViewPager
        // in this order.
        kirimanFragment = new GroupFeedFragment();
        albumFragment = new AlbumFragment();
        anggotaFragment = new FollowersFragment();
        cabangFragment = new SubCommunityFragment();
        produkFragment = new MarketplaceFragment();
        // After a rebuild (a turn of the screen) the pager shows the products page that the child
        // manager restored under the pager's tag, shown or detached, not this new one, so loadGroup
        // must feed the restored page.
        Fragment restoredProducts = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        if (restoredProducts instanceof MarketplaceFragment) produkFragment = (MarketplaceFragment) restoredProducts;
        iuranFragment = new CommunityWalletFragment();
        acaraFragment = new EventTabFragment();
        catatanFragment = new NotesFragment();
        artikelFragment = new ArticleListFragment();


        mainViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        setupViewPager(mainViewPager);

        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // The tabs take their titles and order from the pager's adapter.
        tabLayout.setupWithViewPager(mainViewPager);

        jumlahPersetujuanText = (TextView) v.findViewById(R.id.jumlahpersetujuan);
        jumlahKirimanText = (TextView) v.findViewById(R.id.jumlahkiriman);
        lihatText = (TextView) v.findViewById(R.id.lihat);

        panelJumlahPersetujuan = (LinearLayout) v.findViewById(R.id.paneljumlahpersetujuan);
        // Both count panels start hidden until loadUnpublishCount decides which one to show.
        panelJumlahPersetujuan.setVisibility(View.GONE);

        panelJumlahKiriman = (LinearLayout) v.findViewById(R.id.paneljumlahkiriman);
        panelJumlahKiriman.setVisibility(View.GONE);

        // The member panel's link opens the member's own pending posts; tapping the admin count
        // opens the approval list.
        lihatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), KirimanMenungguActivity.class);
                startActivity(i);
            }
        });

        jumlahPersetujuanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), KirimanMenungguAdminActivity.class);
                startActivity(i);
            }
        });


        return v;
    }

    /**
     * Dismisses the progress dialog together with the view so it does not stay on screen after the
     * view is gone, and lets go of the static pager if it is this view's.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
        if (mainViewPager == getView().findViewById(R.id.viewpager)) {
            mainViewPager = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Two switches run in sequence: the first handles the profile items, consuming edit-cover,
     * block and settings without any action; the second handles the community settings items.
     * Anything unmatched goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_pengaturan_admin:
                Intent i = new Intent(getActivity(), PengaturanAdminActivity.class);
                startActivity(i);
                return true;
            case R.id.action_profile_edit_photo:
                showImagePicker();
                return true;



            case R.id.action_profile_edit_cover:
                return true;
            case R.id.action_profile_block:
                return true;
            case R.id.action_profile_report:
                showReportDialog();
                return true;
            case R.id.action_profile_settings:
                return true;
            case R.id.action_profile_refresh:
                loadGroup();

                return true;
        }

        switch (item.getItemId()){
            // Opens group settings with the same extras as the edit button, apart from the photo
            // URL and parent fields, and uses the same request code.
            case R.id.action_ubah_profil:{
                Intent intent = new Intent(getActivity(), GroupSettingsActivity.class);
                intent.putExtra("group_id", group.getId());
                intent.putExtra("username", group.getUsername());
                intent.putExtra("group_name", group.getFullname());
                intent.putExtra("group_location", group.getLocation());
                intent.putExtra("group_site", group.getMyPage());
                intent.putExtra("year", group.getYear());
                intent.putExtra("day", group.getDay());
                intent.putExtra("month", group.getMonth());
                intent.putExtra("group_allow_comments", group.getAllowComments());
                intent.putExtra("group_allow_posts", group.getAllowPosts());
                intent.putExtra("group_private", group.getIsPrivate());
                intent.putExtra("group_category", group.getAccountCategory());
                intent.putExtra("group_desc", group.getStatus());
                intent.putExtra("show_map", group.getShowMap());
                intent.putExtra("author", String.valueOf(group.getAccountAuthor()));
                intent.putExtra("nama_author", group.getAuthorName());
                startActivityForResult(intent, REQUEST_EDIT_GROUP);
                return true;
            }
            case R.id.action_ubah_banner:{
                Intent intent = new Intent(getActivity(), PengaturanBannerActivity.class); startActivity(intent);
                return true;
            }
            case R.id.action_ubah_tema:{
                Intent intent = new Intent(getActivity(), PengaturanTemaActivity.class); startActivity(intent);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Trims the menu by role while content is shown and hides every item otherwise. Account type
     * "4" decides whether the profile, banner and theme items survive. Settings and refresh are
     * always removed, then the remaining items are made visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (isContentShown) {
            if (group.getState() != 0) {
                setMenuItemsVisible(menu, false);
            }




            // Accounts that are neither the group author nor listed in App.adminIds lose the
            // editing and admin entries; the author and listed admins lose report instead.
            if (App.getInstance().getId() != group.getAccountAuthor() && !App.adminIds.contains((int)App.getInstance().getId())) {
                menu.removeItem(R.id.action_profile_edit_photo);
                menu.removeItem(R.id.action_profile_edit_cover);
                menu.removeItem(R.id.action_profile_block);
                menu.removeItem(R.id.action_new_gift);
                menu.removeItem(R.id.action_pengaturan_admin);
            } else {
                menu.removeItem(R.id.action_profile_report);
                menu.removeItem(R.id.action_profile_block);
                menu.removeItem(R.id.action_profile_edit_cover);
                menu.removeItem(R.id.action_new_gift);

            }

            // For account type "4" the group author loses only the profile-edit entry, the two
            // admins keep everything, and other accounts lose banner, theme, admin settings and
            // profile edit.
            if(App.getInstance().getAccountType().equals("4")) {
                if (App.getInstance().getGroupAuthorId() == App.getInstance().getId()) {
                    menu.removeItem(R.id.action_ubah_profil);
                }else{
                    if ((App.getInstance().getAdmin1Id() == App.getInstance().getId()) | (App.getInstance().getAdmin2Id() == App.getInstance().getId())){

                    }else{
                        menu.removeItem(R.id.action_ubah_banner);
                        menu.removeItem(R.id.action_ubah_tema);
                        menu.removeItem(R.id.action_pengaturan_admin);
                        menu.removeItem(R.id.action_ubah_profil);
                    }
                }
            }else{
                // Any other account type loses the banner, theme and profile-edit entries for
                // everyone.
                menu.removeItem(R.id.action_ubah_banner);
                menu.removeItem(R.id.action_ubah_tema);
                menu.removeItem(R.id.action_ubah_profil);
            }
            String accountId1 = ""+App.getInstance().getGroupAuthorId();
            String accountId2 = ""+App.getInstance().getId();

            menu.removeItem(R.id.action_profile_settings);

            menu.removeItem(R.id.action_profile_refresh);


            setMenuItemsVisible(menu, true);
        } else {
            setMenuItemsVisible(menu, false);
        }
    }

    /**
     * Forwards permission results to the current imagePicker, which onCreateView always sets
     * before any request can return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.handlePermission(requestCode, grantResults);
    }

    /**
     * Saves the flags and the parcelled group so that re-creation can show content straight away
     * instead of a loading screen.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("restore", isRestored);
        savedInstanceState.putBoolean("loading", isLoading);
        savedInstanceState.putBoolean("preload", isPreloaded);
        savedInstanceState.putParcelable("groupObj", group);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Keeps parallel lists of pages and titles that addFragment always grows together, so index i
     * gives both a page and its tab title.
     */
    class GroupPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public GroupPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Binds the sub-community strip rows from the list it was given, which is shared with the
     * fragment; a null list counts as zero items.
     */
    public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {

        ArrayList<UserAccount> groups;

        public GroupListAdapter(Context context, ArrayList<UserAccount> group) {
            this.groups = group;
        }

        @Override
        public GroupListAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftar_sub_komunitas, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GroupListAdapter.GroupViewHolder holder, final int position) {
            // Each row shows the name and, when a low-resolution photo URL exists, loads it with
            // Picasso; otherwise it shows the bundled avatar.
            final UserAccount u = groups.get(position);

            holder.nameText.setText(u.getFullname());

            if (u.getLowPhotoUrl() != null && !u.getLowPhotoUrl().equals("")) {

                Picasso.get()
                        .load(u.getLowPhotoUrl())
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.avatar_komunitas);
            }


            // A row tap opens GroupActivity for that sub-community's id.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                    Intent i = new Intent(getActivity(), GroupActivity.class);
                    i.putExtra("groupId", u.getId());
                    startActivity(i);
                }
            });

        }


        @Override
        public int getItemCount() {
            return groups == null ? 0 : groups.size();
        }

        /**
         * Caches the row's views, found once when the holder is created, so binding does not
         * search the layout again.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private ImageView imageView, dropdownView;
            private LinearLayout itemLayout;

            public GroupViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.nama_komunitas);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                dropdownView = (ImageView) itemView.findViewById(R.id.dropdown);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);

            }
        }
    }

}

/*
 * Shows a donation's feed of posts and lets the accounts tied to that donation publish a new post
 * with text, several photos, a single image and a video. On creation it fetches the feed into
 * activityItems for ActivityAdapter, and it fetches the donation's roles, which decide whether the
 * posting panel is shown. Each picked photo becomes a PhotoItem whose own ImageUploader starts at
 * once, and PhotoAdapter renders that upload's state. Sending runs submitPost, then uploadImage or
 * uploadImageAndVideo, whose callbacks call continueUpload until checkPhotosAndPost hands off to
 * submitPostRequest. These steps share fragment fields (imagePath, videoThumbPath, the two upload
 * flags and the returned URLs) and the files post.jpg and video.jpg in an AppFiles folder on
 * external storage.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.myhexaville.smartimagepicker.ImagePicker;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dialog2.GalleryPickerDialog;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * Keeps all form and upload state in its own fields. The nested adapters, item classes and upload
 * callbacks are inner classes that read and write those fields directly.
 */
public class DonasiPostFragment extends Fragment {
    private View rootView;
    private EditText postEditText;
    private LinearLayout sendButton;
    private ImageView postImageView;
    private ImageView videoImageView;
    /**
     * Container of the compose controls. It is hidden in onCreateView and shown only by
     * loadDonationInfo, when the signed-in account matches one of the donation's role ids.
     */
    private LinearLayout panelPosting;

    /**
     * Shown by submitPost before the upload chain starts. The feed, info, upload and post
     * callbacks hide it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Comes from the id_donasi argument and selects whose feed loadDonationDetail lists. It stays
     * null when the fragment has no arguments.
     */
    private String donasiId;
    /**
     * Comes from the id_post argument and is 0 when absent. It is sent as postId to the info call
     * and as parent_post with each new post.
     */
    private long postId = 0L;

    /**
     * Horizontal strip of the photos picked for the post being written. The constructor keeps the
     * very list it is given, the fragment's photoItems, so changes made to photoItems elsewhere
     * appear after notifyDataSetChanged.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        ArrayList<PhotoItem> photos;

        public PhotoAdapter(Context context, ArrayList<PhotoItem> photos) {
            this.photos = photos;
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            final PhotoItem photo = photos.get(position);
            try {
                if (photo.getImagePath() != null) {
                    if (!photo.getImagePath().equals("")) {
                        if (photo.imagePath.contains("http")) {
                            RequestCreator creator;
                            creator = Picasso.get().load(photo.getImagePath());
                            // resize 800x800 with centerCrop and onlyScaleDown shrinks large
                            // images before display but leaves smaller ones at their own size. A
                            // failed load shows the loadingimage drawable.
                            creator.resize(800, 800);
                            creator.centerCrop();
                            creator.onlyScaleDown();
                            creator.error(R.drawable.loadingimage);
                            creator.into(holder.photoView);
                        } else {
                            RequestCreator creator;
                            creator = Picasso.get().load("file://" + photo.getImagePath());
                            // RGB_565 stores two bytes per pixel instead of four, which halves
                            // memory for local photos. fit waits until the view has a measured
                            // size before decoding.
                            creator.config(Bitmap.Config.RGB_565);
                            creator.fit();
                            creator.centerCrop();
                            creator.into(holder.photoView);
                        }
                    }
                }

                // The states are instance fields on PhotoItem. A new item has state 0, which
                // matches none of the three, so the views keep their previous visibility until
                // uploadFile sets LOADING.
                if (photo.getState() == photo.STATE_LOADING) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.GONE);
                } else if (photo.getState() == photo.STATE_ERROR) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                } else if (photo.getState() == photo.STATE_DONE) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                }

                // The listener captures the position from this bind. notifyDataSetChanged rebinds
                // every row, so the remaining rows get fresh positions. Removing an item does not
                // stop an upload already in flight, and that upload's callback still updates the
                // removed PhotoItem.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photos.remove(position);
                        notifyDataSetChanged();
                    }
                });

                holder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry sends the same local file again through the item's own
                        // ImageUploader, which sets LOADING before it queues the request.
                        photo.getUploader().upload();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_layout, parent, false);
            return new PhotoViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the RecyclerView can be attached before any data
            // exists.
            return photos == null ? 0 : photos.size();
        }

        /**
         * Caches the four child views of photo_layout, so binding does not look them up again.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView photoView;
            private ImageView deleteButton;
            private ProgressBar progressBar;
            private ImageView retryButton;

            public PhotoViewHolder(View view) {
                super(view);
                photoView = (ImageView) view.findViewById(R.id.Photo);
                deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
                progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);
                retryButton = (ImageView) view.findViewById(R.id.imgRetry);
            }
        }
    }

    /**
     * Lists the donation's existing posts from activityItems, which is the fragment's own list and
     * is refilled by loadDonationDetail. Each row shows a date, a time, the text, the author and
     * at most two image previews.
     */
    public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> {
        ArrayList<ActivityItem> activities;

        public ActivityAdapter(Context context, ArrayList<ActivityItem> activies) {
            this.activities = activies;
        }

        @Override
        public void onBindViewHolder(ActivityViewHolder holder, int position) {
            final ActivityItem item = activities.get(position);
            // The same stored timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown
            // twice: day and month name in dateText, hours and minutes in timeText. App.formatDate
            // does the conversion.
            holder.dateText.setText(App.formatDate(item.getDate(), "yyyy-MM-dd HH:mm:ss", "dd MMMM"));
            holder.timeText.setText(App.formatDate(item.getDate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            holder.postText.setText(item.getPost());
            holder.fromUserText.setText(item.getFromUserFullname());

            try {
                // imgUrlJson holds a JSON array of image URLs. With zero entries all three views
                // are hidden. One entry shows firstImage only, two show both images, and three or
                // more also show the more button, which opens the full set. For example, four URLs
                // load only the first two here.
                JSONArray jsonArray = new JSONArray(item.getImgUrlJson());
                if (jsonArray.length() == 0) {
                    holder.firstImage.setVisibility(View.GONE);
                    holder.secondImage.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.GONE);
                } else if (jsonArray.length() == 1) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.GONE);

                    RequestCreator creator;
                    creator = Picasso.get().load(jsonArray.get(0).toString());
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.error(R.drawable.loadingimage);
                    creator.into(holder.firstImage);
                } else if (jsonArray.length() == 2) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.moreButton.setVisibility(View.GONE);


                    RequestCreator creator;
                    creator = Picasso.get().load(jsonArray.get(0).toString());
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.error(R.drawable.loadingimage);
                    creator.into(holder.firstImage);

                    RequestCreator creator2;
                    creator2 = Picasso.get().load(jsonArray.get(1).toString());
                    creator2.resize(800, 800);
                    creator2.centerCrop();
                    creator2.onlyScaleDown();
                    creator2.error(R.drawable.loadingimage);
                    creator2.into(holder.secondImage);
                } else if (jsonArray.length() > 2) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.moreButton.setVisibility(View.VISIBLE);


                    RequestCreator creator;
                    creator = Picasso.get().load(jsonArray.get(0).toString());
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.error(R.drawable.loadingimage);
                    creator.into(holder.firstImage);

                    RequestCreator creator2;
                    creator2 = Picasso.get().load(jsonArray.get(1).toString());
                    creator2.resize(800, 800);
                    creator2.centerCrop();
                    creator2.onlyScaleDown();
                    creator2.error(R.drawable.loadingimage);
                    creator2.into(holder.secondImage);
                }
            } catch (JSONException e) {
                // Text that is not a JSON array lands here and hides all three views, so a bad
                // value does not leave a recycled row's images visible.
                holder.firstImage.setVisibility(View.GONE);
                holder.secondImage.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Tapping a row opens ViewItemActivity. The id string must be numeric, because it is
            // converted with Long.valueOf.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ViewItemActivity.class);
                    i.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(i);
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole JSON array text, not a single URL, together with the
                    // author's id, so the detail screen gets every image of the post.
                    Intent intent = new Intent(getActivity(), DetailMultiImageActivity.class);
                    intent.putExtra("url", item.getImgUrlJson());
                    intent.putExtra("mode", 1235);
                    intent.putExtra("id", item.getFromUserId());
                    getActivity().startActivity(intent);
                }
            });

            // A non-empty video URL only appends the text (Video) directly after the post text. No
            // video preview is loaded in the row.
            if (!item.videoUrl.equals("") && (item.getVideoUrl() != null)) {
                holder.postText.append("(Video)");
            }
        }

        @Override
        public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.aktivitas_layout, parent, false);
            return new ActivityViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return activities == null ? 0 : activities.size();
        }

        /**
         * Caches the views of aktivitas_layout, including the row container that takes the click.
         */
        public class ActivityViewHolder extends RecyclerView.ViewHolder {
            private ImageView firstImage;
            private ImageView secondImage;
            private TextView moreButton;
            private TextView dateText;
            private TextView timeText;
            private TextView postText;
            private TextView fromUserText;
            private LinearLayout rowLayout;

            public ActivityViewHolder(View view) {
                super(view);
                firstImage = (ImageView) view.findViewById(R.id.image1);
                secondImage = (ImageView) view.findViewById(R.id.image2);
                moreButton = (TextView) view.findViewById(R.id.lihatlainnya);
                dateText = (TextView) view.findViewById(R.id.date);
                timeText = (TextView) view.findViewById(R.id.time);
                postText = (TextView) view.findViewById(R.id.post);
                fromUserText = (TextView) view.findViewById(R.id.fromUser);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
            }
        }
    }


    private RecyclerView activityRecycler;
    private ActivityAdapter activityAdapter;
    /**
     * Backing list for ActivityAdapter, which holds this same instance. It has to be cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ActivityItem> activityItems = new ArrayList<ActivityItem>();

    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;
    /**
     * Backing list for PhotoAdapter, shared by instance in the same way. onActivityResult adds to
     * it only while it holds fewer than six items.
     */
    private ArrayList<PhotoItem> photoItems = new ArrayList<>();

    /**
     * Request code whose result is copied to post.jpg and shown as the single post image.
     */
    private static final int RESULT_LOAD_IMAGE = 3;
    private Uri selectedImageUri;
    private Uri videoDataUri;
    Uri selectedVideoUri;
    /**
     * Filesystem path of the chosen video, resolved from its content URI. uploadImageAndVideo
     * sends this file when a video thumbnail is set.
     */
    private String videoPath;
    /**
     * Holds either the local path of the single picked image or, after submitPost, the JSON array
     * text of the uploaded photo URLs. Whether it is empty, together with videoThumbPath, decides
     * which upload path runs.
     */
    private String imagePath = "";
    /**
     * Becomes non-empty once a video is picked and its thumbnail saved. The video button and the
     * upload chain test its length, not videoPath.
     */
    private String videoThumbPath = "";

    /**
     * Its isAllowed result gates the whole pick path in the video button's handler.
     */
    EmailValidator permissionChecker = new EmailValidator();
    /**
     * These results of the upload steps and the post text are read by submitPostRequest's
     * getParams when the request is sent, so they must be set before checkPhotosAndPost calls it.
     */
    String uploadedImageUrl = "";
    String uploadedVideoUrl = "";
    String postText = "";
    String postImageUrl = "";
    /**
     * Set true in the finally blocks of the video and image uploads, whatever the response was.
     * continueUpload reads them to choose the next step, and ImageUploader's responses also set
     * imageUploaded.
     */
    private Boolean videoUploaded =false;
    private Boolean imageUploaded =false;
    private boolean uploading;
    private ImagePicker videoPicker;
    /**
     * Chooses videoPicker over imagePicker for forwarded results, and enables the request code 200
     * branch in onActivityResult.
     */
    private boolean useAltPicker = false;
    private ImagePicker imagePicker;
    /**
     * Paths returned by PickImageActivity. The list is cleared after each batch has been turned
     * into PhotoItems.
     */
    private ArrayList<String> pickedPaths = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kabar_terkini_donasi, container, false);

        if (getArguments() != null) {
            postId = getArguments().getLong("id_post");
            donasiId = getArguments().getString("id_donasi");
        }

        loadingDialog = new LoadingDialog(getActivity());
        panelPosting = (LinearLayout)rootView.findViewById(R.id.panelposting);
        postEditText = (EditText) rootView.findViewById(R.id.postEdit);
        postImageView = (ImageView) rootView.findViewById(R.id.choicePostImg);
        videoImageView = (ImageView) rootView.findViewById(R.id.choiceVideo);
        sendButton = (LinearLayout) rootView.findViewById(R.id.kirim);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        activityRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerAktivitas);
        activityRecycler.setLayoutManager(layoutManager);
        activityRecycler.setItemAnimator(new DefaultItemAnimator());
        activityAdapter = new ActivityAdapter(getActivity(), activityItems);
        activityRecycler.setAdapter(activityAdapter);

        postImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty imagePath means no image is chosen, so the tap starts picking one;
                // otherwise the tap offers to remove the chosen image.
                if (imagePath.length() == 0) {
                    checkStoragePermission();
                    App.getInstance().trackEvent("IMAGE", "UPLOAD", "Upload gambar posting aktivitas donasi");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getText(R.string.action_remove));
                    builder.setMessage(getText(R.string.label_delete_img));
                    builder.setCancelable(true);
                    builder.setNeutralButton(getText(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.setPositiveButton(getText(R.string.action_remove),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    // Removing only resets the icon and clears imagePath. The
                                    // post.jpg file stays on disk until the next pick overwrites
                                    // it.
                                    postImageView.setImageResource(R.drawable.ic_post_action_image);
                                    imagePath = "";
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.show();
                }
            }
        });

        videoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no video is chosen, the tap picks one after the permission checks pass;
                // otherwise it asks whether to remove the current video.
                if (videoThumbPath.length() == 0) {
                    if (permissionChecker.isAllowed(getActivity())) {
                        // Write access to external storage is needed because the thumbnail is
                        // saved to AppFiles. Without it, access is requested with code 4, and the
                        // picker does not open on this tap.
                        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        4);
                            } else {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        4);
                            }
                        } else {
                            openVideoPicker();
                            App.getInstance().trackEvent("VIDEO", "UPLOAD", "Upload video aktivitas donasi");
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getText(R.string.action_remove));
                    builder.setMessage(getText(R.string.label_delete_video));
                    builder.setCancelable(true);
                    builder.setNeutralButton(getText(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                    });

                    builder.setPositiveButton(getText(R.string.action_remove),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                        // Clearing videoThumbPath is what marks the video as removed. videoPath
                        // and the saved video.jpg are left as they are, and submitPost ignores
                        // them while the thumbnail path is empty.
                        videoImageView.setImageResource(R.drawable.ic_post_action_video);
                        videoThumbPath = "";
                        dialog.cancel();
                    }
                    });

                    AlertDialog alert = builder.show();
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPost();
            }
        });

        // The photo strip scrolls horizontally, and its adapter reads photoItems directly.
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        photoRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerPhoto);
        photoRecycler.setLayoutManager(photoLayoutManager);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoAdapter = new PhotoAdapter(getActivity(), photoItems);
        photoRecycler.setAdapter(photoAdapter);

        // Off Panel posting
        panelPosting.setVisibility(View.GONE);
        // Both loads go onto the request queue together, and the order in which they finish is not
        // fixed. loadDonationInfo may show the panel hidden just above, and loadDonationDetail
        // fills the feed.
        loadDonationDetail();
        loadDonationInfo();
        return rootView;
    }

    /**
     * Lets the base class handle the result first, then forwards it to one picker, chosen by
     * useAltPicker. Exceptions from the picker are caught and printed, so a result the picker does
     * not expect does not crash the fragment.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (useAltPicker) {
                videoPicker.handlePermission(requestCode, grantResults);
            } else {
                imagePicker.handlePermission(requestCode, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String log = requestCode + "," + resultCode;

        try {
            if (useAltPicker) {
                videoPicker.handleActivityResult(resultCode, requestCode, data);
            } else {
                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each path from PickImageActivity becomes a PhotoItem with its own uploader, and the
        // upload starts at once, so photos upload while the text is still being typed. Items are
        // added only while fewer than six are listed: with five already present, the first path of
        // a batch is added and later ones are not.
        if ((resultCode == RESULT_OK) && ((requestCode == 999))) {
            pickedPaths = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
            if (pickedPaths != null && !pickedPaths.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder("");
                for (int i = 0; i < pickedPaths.size(); i++) {
                    stringBuilder.append("Photo" + (i + 1) + ":" + pickedPaths.get(i));
                    stringBuilder.append("\n");

                    PhotoItem pi = new PhotoItem();
                    pi.setImagePath(pickedPaths.get(i));
                    pi.setQueued(true);
                    ImageUploader uploader = new ImageUploader("https://api.example/api/v2/method/items.uploadImg", pi);
                    pi.setUploader(uploader);
                    if (photoItems.size() < 6) {
                        photoItems.add(pi);
                    }

                    uploader.upload();
                    String path = pi.getImagePath();
                    photoAdapter.notifyDataSetChanged();
                }
                // Clearing here keeps pickedPaths empty between batches.
                pickedPaths.clear();
            }
        } else if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            // Turns the file held by imagePicker into a PhotoItem the same way the batch branch
            // does. Any failure, such as a missing file, is caught and dropped.
            try {
                String path = String.valueOf(imagePicker.getImageFile());

                PhotoItem pi = new PhotoItem();
                pi.setImagePath(path);
                pi.setQueued(true);
                ImageUploader uploader = new ImageUploader("https://api.example/api/v2/method/items.uploadImg", pi);
                pi.setUploader(uploader);
                if (photoItems.size() < 6) {
                    photoItems.add(pi);
                }
                uploader.upload();
                photoAdapter.notifyDataSetChanged();
                log = "CROP : " + path;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Same handling for request code 200, reached only when useAltPicker is set.
        if (requestCode == 200
                && resultCode == Activity.RESULT_OK
                && useAltPicker) {
            try {
                String path = String.valueOf(imagePicker.getImageFile());

                PhotoItem pi = new PhotoItem();
                pi.setImagePath(path);
                pi.setQueued(true);
                ImageUploader uploader = new ImageUploader("https://api.example/api/v2/method/items.uploadImg", pi);
                pi.setUploader(uploader);
                if (photoItems.size() < 6) {
                    photoItems.add(pi);
                }
                uploader.upload();
                photoAdapter.notifyDataSetChanged();
                log = "CROP : " + path;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // The URI is first copied through copyUriToImage, which also creates the AppFiles folder,
        // so compressAndSave can then write post.jpg there. If getRealPathFromUri throws,
        // imagePath keeps the copy result, which is null when the copy failed.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            selectedImageUri = data.getData();

            imagePath = copyUriToImage(getActivity(), selectedImageUri, "post.jpg");

            try {
                compressAndSave(getRealPathFromUri(selectedImageUri), "post.jpg");
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "post.jpg";
                Uri uri = Uri.fromFile(new File(imagePath));
                postImageView.setImageURI(uri);
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // Request code 5 rewrites the existing post.jpg in place. compressAndSave decodes the
            // whole file before it opens the file for writing, so reading and writing the same
            // path works.
            try {
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "post.jpg";
                compressAndSave(imagePath, "post.jpg");
                Uri uri = Uri.fromFile(new File(imagePath));
                postImageView.setImageURI(uri);
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Request code 1001 carries the result of openVideoPicker. A path that cannot be
            // resolved counts as size 0 and then leads to nothing being set.
            selectedVideoUri = data.getData();
            videoPath = getRealPathFromUri(selectedVideoUri);
            long videoSize = videoPath != null ? new File(videoPath).length() : 0;
            // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. A 60 MB file shows the too-large
            // message and keeps any previously chosen video.
            if (videoSize > 50 * 1024 * 1024) {
                Toast.makeText(getActivity(), getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
            } else {
                if (videoPath != null) {
                    // ThumbnailUtils returns null when it cannot read a frame, and in that case
                    // handling ends with no video chosen.
                    Bitmap bThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bThumb == null) {
                        return;
                    }
                    // The identity matrix applies no rotation, so the saved thumbnail keeps the
                    // frame's own orientation.
                    Matrix matrix = new Matrix();

                    Bitmap rotateBitmap = Bitmap.createBitmap(bThumb, 0, 0,
                            bThumb.getWidth(), bThumb.getHeight(),
                            matrix, true);
                    // Both assignments give the AppFiles/video.jpg path, and saveBitmapToFile
                    // creates the folder if it does not exist.
                    videoThumbPath = saveBitmapToFile(getActivity(), rotateBitmap, "video.jpg").toString();
                    videoThumbPath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "video.jpg";
                    Uri uri = Uri.fromFile(new File(videoThumbPath));
                    videoImageView.setImageURI(uri);
                    // Keeps the content URI of the chosen video alongside videoPath.
                    videoDataUri = data.getData();
                }
            }
        }
    }

    /**
     * Requests storage write access with request code 1 when it is missing, whatever the rationale
     * check returns. The chooser opens only when access is already granted.
     */
    public void checkStoragePermission() {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            openImageChooser();
        }
    }

    /**
     * Opens GalleryPickerDialog through the activity's platform FragmentManager (android.app, not
     * the androidx one) while fewer than six photos are listed. At six or more, a limit toast is
     * shown instead.
     */
    public void openImageChooser() {
        if (this.photoItems.size()<6) {
            FragmentManager fm = getActivity().getFragmentManager();
            GalleryPickerDialog alertDialog = new GalleryPickerDialog();
            alertDialog.setVisible(true);
            alertDialog.show(fm, "alert_dialog_image_choose");
        } else {
            Toast.makeText(getContext(), "maximum upload photo 5", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the user pick from external video content through a chooser. The result returns to
     * onActivityResult with request code 1001, where videoPath and the thumbnail are derived.
     */
    public void openVideoPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.label_select_video)), 1001);

    }

    /**
     * Decodes path with EXIF rotation applied, passes the bitmap to App.scaleDown with 512 and
     * true, and writes the result as a quality-100 JPEG named filename in AppFiles. The folder is
     * not created here, so callers writing a new file rely on saveBitmapToFile having created it.
     * Any failure, including a null decode, is caught and discarded without telling the caller.
     */
    public void compressAndSave(String path, String filename) {
        Bitmap bitmap;
        Bitmap resized;
        try {
            bitmap = decodeRotatedBitmap(path);
            resized = App.scaleDown(bitmap, 512, true);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                resized.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // The stream is closed in finally even when compress throws.
                fos.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns the bitmap turned upright according to its EXIF orientation, or the bitmap as
     * decoded when no turn applies. It returns null for a null path or on any exception.
     */
    public Bitmap decodeRotatedBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap;
        Bitmap transformedBitmap;
        try {
            final BitmapFactory.Options justBoundsOptions = new BitmapFactory.Options();
            justBoundsOptions.inJustDecodeBounds = true;

            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // RGB_565 keeps the full-size decode at two bytes per pixel.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeFile(path, bitmapOptions);
            ExifInterface exif = new ExifInterface(path);

            // The orientation defaults to 1 when the tag is missing. The EXIF values handled are 3
            // (turn 180), 6 (turn 90) and 8 (turn 270), and mirrored orientations fall through
            // unrotated. For example, a photo tagged 6 comes back turned 90 degrees, with its
            // width and height swapped.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            String log = "rotation =" + rotation;
            log += "" + rotation;
            if (rotation == 3) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                log += "" + rotation;
                // createBitmap with filtering on builds the turned bitmap. If decodeFile returned
                // null, getWidth throws here and the catch returns null.
                transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                return transformedBitmap;
            } else if (rotation == 6) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                log += "" + rotation;
                transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                return transformedBitmap;
            } else if (rotation == 8) {
                Matrix matrix = new Matrix();
                matrix.postRotate(270);
                log += "" + rotation;
                transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                return transformedBitmap;
            }
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Fetches the donation's posts by id_donasi and rebuilds activityItems from them. It is also
     * called after a successful new post, so the feed shows that post.
     */
    public void loadDonationDetail() {
        String url = "https://api.example/api/v2/method/donasi.detail";

        ApiRequest myReq = new ApiRequest(Request.Method.POST,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                // The list is cleared and the adapter notified before parsing, so
                                // a response without detail_donasi leaves an empty feed rather
                                // than stale rows.
                                activityItems.clear();
                                activityAdapter.notifyDataSetChanged();
                                if (response.has("detail_donasi")) {
                                    JSONArray donasiRiwayatArr = response.getJSONArray("detail_donasi");
                                    donasiRiwayatArr.toString();
                                    if (donasiRiwayatArr.length() > 0) {
                                        for (Integer i = 0; i < donasiRiwayatArr.length(); i++) {
                                            JSONObject donasiRiwayatObj = (JSONObject) donasiRiwayatArr.get(i);
                                            // Each missing key falls back to an empty string, so
                                            // every ActivityItem field is non-null.
                                            String idNews = "";
                                            if (donasiRiwayatObj.has("id")) {
                                                idNews = donasiRiwayatObj.getString("id");
                                            }

                                            String fromUserId = "";
                                            if (donasiRiwayatObj.has("fromUserId")) {
                                                fromUserId = donasiRiwayatObj.getString("fromUserId");
                                            }

                                            String fromUserFullname = "";
                                            if (donasiRiwayatObj.has("fromUserFullname")) {
                                                fromUserFullname = donasiRiwayatObj.getString("fromUserFullname");
                                            }

                                            String post = "";
                                            if (donasiRiwayatObj.has("post")) {
                                                post = donasiRiwayatObj.getString("post");
                                            }

                                            String description = "";
                                            if (donasiRiwayatObj.has("description")) {
                                                description = donasiRiwayatObj.getString("description");
                                            }

                                            String imgUrlJson = "";
                                            if (donasiRiwayatObj.has("imgUrlJson")) {
                                                imgUrlJson = donasiRiwayatObj.getString("imgUrlJson");
                                            }

                                            String date = "";
                                            if (donasiRiwayatObj.has("date")) {
                                                date = donasiRiwayatObj.getString("date");
                                            }

                                            String videoUrl = "";
                                            if (donasiRiwayatObj.has("videoUrl")) {
                                                videoUrl = donasiRiwayatObj.getString("videoUrl");
                                            }

                                            ActivityItem item = new ActivityItem(idNews,
                                                    fromUserId,
                                                    fromUserFullname,
                                                    post,
                                                    description,
                                                    imgUrlJson, date, videoUrl);
                                            activityItems.add(item);
                                        }
                                        // A single notify after the loop rebinds the whole list at
                                        // once.
                                        activityAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }) {
            // Volley calls getParams when it builds the body, so donasiId is read at send time,
            // not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", DonasiPostFragment.this.donasiId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Asks the server for the roles on the donation tied to postId, and shows the posting panel
     * only to an account matching the finance, responsible or creator id. Ids missing from the
     * response stay 0, so they match only an account id of 0.
     */
    private void loadDonationInfo() {
        String url = "https://api.example/api/v2/method/donasi.getInfo";

        ApiRequest myReq = new ApiRequest(Request.Method.POST,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response != null) {
                                if (!response.getBoolean("error")) {
                                    JSONObject data = response.getJSONObject("data");

                                    long createDonasi = 0L;
                                    long financeId = 0L;
                                    long idResponsible = 0L;


                                    if (data.has("create_donasi")) {
                                        createDonasi = data.getLong("create_donasi");
                                    }

                                    if (data.has("finance_id")) {
                                        financeId = data.getLong("finance_id");
                                    }

                                    if (data.has("id_responsible")) {
                                        idResponsible = data.getLong("id_responsible");
                                    }

                                    // The checks run in order and any match shows the panel. A
                                    // response with error true leaves the panel hidden, as
                                    // onCreateView set it.
                                    if (App.getInstance().getId() == financeId) {
                                        panelPosting.setVisibility(View.VISIBLE);
                                    } else if (App.getInstance().getId() == idResponsible) {
                                        panelPosting.setVisibility(View.VISIBLE);
                                    } else if (App.getInstance().getId() == createDonasi) {
                                        panelPosting.setVisibility(View.VISIBLE);
                                    } else {
                                        panelPosting.setVisibility(View.GONE);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(postId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(myReq);
    }

    /**
     * One photo picked for the new post: its local path, its upload state, and its server URL once
     * uploaded. The state constants are instance fields, so they are compared through an item, as
     * in photo.STATE_DONE.
     */
    public class PhotoItem {
        private String imagePath;
        private int state;
        private String imageUrl;
        private ImageUploader uploader;
        public int STATE_DONE = 1;
        public int STATE_LOADING = 2;
        public int STATE_ERROR = 3;

        public int getState() {
            return state;
        }

        public ImageUploader getUploader() {
            return uploader;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setUploader(ImageUploader uploader) {
            this.uploader = uploader;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setQueued(boolean queued) {
        }

    }

    /**
     * Uploads one PhotoItem's file to the given URL and moves the item through LOADING to DONE or
     * ERROR, refreshing PhotoAdapter at each change. Each PhotoItem keeps its uploader, so retry
     * can reuse it.
     */
    class ImageUploader {
        private String url;
        private PhotoItem photo;

        public ImageUploader(String url, PhotoItem photo) {
            this.url = url;
            this.photo = photo;
        }

        /**
         * Builds a File from the item's current path, so a retry sends whatever file is at that
         * path now.
         */
        public void upload() {
            String imageFileName = photo.getImagePath();
            File file = new File(imageFileName);
            uploadFile(url, file);
        }

        /**
         * Returns true once the request is queued, not when it finishes; the outcome arrives later
         * in the callbacks. A fresh OkHttpClient is built for each call.
         */
        public Boolean uploadFile(String urlFile, File file) {
            final OkHttpClient httpClient = new OkHttpClient();
            try {
                // LOADING is set before the request is built, so the spinner appears even if
                // building fails and the catch then switches the item to ERROR.
                photo.setState(photo.STATE_LOADING);
                photoAdapter.notifyDataSetChanged();
                final MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);
                // The file is sent as form part uploaded_file, labelled text/csv, next to
                // accountId and accessToken.
                multipartBuilder.addFormDataPart("uploaded_file", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file));
                multipartBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                multipartBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
                final RequestBody requestBody = multipartBuilder.build();

                final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(App.serverUrl(urlFile))
                        .header("Accept", "application/json;")
                        .post(requestBody)
                        .build();

                Call httpCall = httpClient.newCall(request);

                // enqueue runs the request off the main thread and calls back on an OkHttp worker
                // thread, which is why the adapter refreshes below go through runOnUiThread.
                httpCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                        loadingDialog.hideDialog();
                        uploading = false;
                        try {
                            // getActivity returns null once the fragment is detached, and the
                            // catch keeps the resulting exception from escaping the callback.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photo.setState(photo.STATE_ERROR);
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception ne) {
                            ne.printStackTrace();
                        }
                        request.toString();
                    }

                    @Override
                    public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                        // The whole body is read as a string before parsing, because an OkHttp
                        // response body can be read only once.
                        String bodyStr = response.body().string();
                        try {
                            JSONObject jObject = new JSONObject(bodyStr);
                            // On success the returned imgUrl is stored in the item, which
                            // submitPost collects, and in postImageUrl, which submitPost later
                            // replaces with the full array. If the body is not JSON or lacks a
                            // key, the catch swallows the error, the state stays LOADING and no
                            // refresh is posted.
                            if (!jObject.getBoolean("error")) {
                                String imgUrl = jObject.getString("imgUrl");
                                postImageUrl = imgUrl;

                                String log = postImageUrl;
                                photo.setImageUrl(postImageUrl);
                                photo.setState(photo.STATE_DONE);
                            } else {
                                photo.setState(photo.STATE_ERROR);
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });

                            String log3 = photo.getImageUrl() + " state " + photo.getState();

                        } catch (Throwable t) {
                            String log2 = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        } finally {
                            uploading = false;
                            imageUploaded = true;
                        }
                    }
                });
                return true;
            } catch (Exception ex) {
                loadingDialog.hideDialog();
                photo.setState(photo.STATE_ERROR);
                photoAdapter.notifyDataSetChanged();
                return false;
            }
        }
    }

    /**
     * Final gate before the post request. Every photo must be DONE; otherwise the dialog is hidden
     * and nothing is sent. For example, with three photos of which one is ERROR, the user must
     * retry that one and press send again. Six photos pass the loop but are refused with a toast,
     * while five or fewer, or none, go on to submitPostRequest.
     */
    private void checkPhotosAndPost() {
        // Posting waits until every photo has finished uploading
        for (int i = 0; i < photoItems.size(); i++) {
            if (photoItems.get(i).getState() != photoItems.get(i).STATE_DONE) {
                loadingDialog.hideDialog();
                return;
            }
        }
        if (photoItems.size() > 5) {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.konfirmasi_maksimum_upload_photo), Toast.LENGTH_LONG).show();
            loadingDialog.hideDialog();
        } else {
            submitPostRequest();
        }
    }


    /**
     * Sends the saved thumbnail and the video file in one multipart request. On success,
     * imgFileUrl and videoFileUrl become uploadedImageUrl and uploadedVideoUrl, which are later
     * sent as videoImgUrl and videoUrl. The finally block marks the video uploaded and calls
     * continueUpload even after error true or an unreadable body, so posting goes on with whatever
     * those fields already held. A network failure only hides the dialog and ends the chain.
     */
    public Boolean uploadImageAndVideo(String url, File file, File video) {
        final OkHttpClient httpClient = new OkHttpClient();
        try {
            final MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);
            multipartBuilder.addFormDataPart("uploaded_file", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file));
            multipartBuilder.addFormDataPart("uploaded_video_file", video.getName(), RequestBody.create(MediaType.parse("text/csv"), video));


            multipartBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            final RequestBody requestBody = multipartBuilder.build();

            final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(App.serverUrl(url))
                    .header("Accept", "application/json;")
                    .post(requestBody)
                    .build();


            Call httpCall = httpClient.newCall(request);

            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    loadingDialog.hideDialog();
                    request.toString();
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String bodyStr = response.body().string();
                    try {
                        JSONObject jObject = new JSONObject(bodyStr);
                        if (!jObject.getBoolean("error")) {
                            String imgUrl = jObject.getString("imgFileUrl");
                            uploadedImageUrl = imgUrl;
                            String imgVideoUrl = jObject.getString("videoFileUrl");
                            uploadedVideoUrl = imgVideoUrl;
                        }
                    } catch (Throwable t) {
                        String log = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    } finally {
                        videoUploaded = true;
                        continueUpload();
                    }
                }
            });
            return true;
        } catch (Exception ex) {
            loadingDialog.hideDialog();
            return false;
        }
    }

    /**
     * Uploads a single image file; the callers pass AppFiles/post.jpg. On success imgUrl goes to
     * postImageUrl, which is sent as postImg. Like the combined upload, it sets imageUploaded and
     * calls continueUpload in finally after any response, while a network failure only hides the
     * dialog and clears uploading.
     */
    public Boolean uploadImage(String url, File file) {
        final OkHttpClient httpClient = new OkHttpClient();
        try {
            final MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);
            multipartBuilder.addFormDataPart("uploaded_file", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file));

            multipartBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            final RequestBody requestBody = multipartBuilder.build();

            final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(App.serverUrl(url))
                    .header("Accept", "application/json;")
                    .post(requestBody)
                    .build();


            Call httpCall = httpClient.newCall(request);

            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    loadingDialog.hideDialog();
                    uploading = false;
                    request.toString();
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String bodyStr = response.body().string();
                    try {
                        JSONObject jObject = new JSONObject(bodyStr);
                        if (!jObject.getBoolean("error")) {
                            String imgUrl = jObject.getString("imgUrl");
                            postImageUrl = imgUrl;
                        }
                    } catch (Throwable t) {
                        String log = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    } finally {
                        uploading = false;
                        imageUploaded = true;
                        continueUpload();
                    }
                }
            });
            return true;
        } catch (Exception ex) {
            loadingDialog.hideDialog();
            return false;
        }
    }

    // Called after an upload finishes: uploads what is still missing, otherwise posts
    public void continueUpload() {
        // Trace for text, one image and a video, with no earlier upload having set imageUploaded.
        // submitPost starts the combined upload, and its response sets videoUploaded. Because
        // imageUploaded is false and imagePath is set, the last branch uploads post.jpg. That
        // response sets imageUploaded, so this first branch now posts.
        if (imageUploaded && videoUploaded) {
            checkPhotosAndPost();
        } else if (imageUploaded && videoThumbPath.length() == 0) {
            checkPhotosAndPost();
        } else if (videoUploaded && imagePath.length() == 0) {
            checkPhotosAndPost();
        } else if (imageUploaded && videoThumbPath.length() > 0) {
            uploadImageAndVideo("https://api.example/api/v2/method/video.upload",
                    new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", "video.jpg"),
                    new File(videoPath));
        } else if (videoUploaded && imagePath.length() > 0) {
            uploadImage("https://api.example/api/v2/method/items.uploadImg",
                    new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", "post.jpg"));
        }
    }

    /**
     * Validates the form and starts the first upload step; the rest of the chain runs from the
     * upload callbacks. Connectivity is checked through App.isConnected before anything else.
     */
    private void submitPost() {
        try {

            if (App.getInstance().isConnected()) {
                if (photoItems != null) {
                    // More than ten listed photos stop here with the max_image_post message. With
                    // ten or fewer, the more-than-five check in checkPhotosAndPost still applies
                    // later.
                    if (photoItems.size() > 10) {
                        Toast.makeText(getActivity(), R.string.max_image_post, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // With photos, imagePath and postImageUrl both become the JSON array text of
                    // the URLs of DONE items. For example, two done photos and one still LOADING
                    // give a two-element array. Even an empty array is two characters long, so
                    // imagePath is then non-empty and the post counts as having an image.
                    JSONArray jsonArrayImg = new JSONArray();

                    if (photoItems.size() > 0) {
                        for (PhotoItem pi : photoItems) {
                            if (pi.getState() == pi.STATE_DONE) {
                                jsonArrayImg.put(pi.getImageUrl());
                            }
                        }

                        imagePath = jsonArrayImg.toString();
                        postImageUrl = imagePath;
                    } else {
                        // Without photos, a single image is kept only if imagePath names an
                        // existing file; otherwise imagePath is cleared. postImageUrl is emptied
                        // so that uploadImage can fill it.
                        if (imagePath == null || !new File(imagePath).isFile()) {
                            imagePath = "";
                        }
                        postImageUrl = "";
                    }

                }
                postText = postEditText.getText().toString();
                postText = postText.trim();

                if (imagePath == null) {
                    imagePath = "";
                }

                if (videoThumbPath == null) {
                    videoThumbPath = "";
                }

                // There is nothing to post when the image, the video and the trimmed text are all
                // empty. The toast is centred and no dialog is shown.
                if (imagePath.length() == 0 && videoThumbPath.length() == 0 && postText.length() == 0) {
                    Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_enter_item), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // The first branch goes to checkPhotosAndPost, and the next one uploads a lone
                // picked image first. Whenever there is a video thumbnail, the combined video
                // upload is started first.
                if (imagePath.length() == 0 && videoThumbPath.length() == 0) {
                    // For text only, photoItems is empty, so checkPhotosAndPost passes its loop
                    // and its size check and calls submitPostRequest at once.
                    loadingDialog.showDialog();
                    checkPhotosAndPost();
                } else if (imagePath.length() > 0 && videoThumbPath.length() == 0) {
                    loadingDialog.showDialog();
                    // When photos exist, imagePath holds their URL array rather than a file path,
                    // so nothing is uploaded here and the photos already uploaded are posted.
                    if (photoItems.isEmpty()) {
                        uploadImage("https://api.example/api/v2/method/items.uploadImg",
                                new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", "post.jpg"));
                    } else {
                        checkPhotosAndPost();
                    }
                } else {
                    loadingDialog.showDialog();
                    // The video goes first whether or not an image is also chosen. continueUpload
                    // then decides from imagePath whether an image upload follows.
                    uploadImageAndVideo("https://api.example/api/v2/method/video.upload",
                            new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", "video.jpg"),
                            new File(videoPath));
                }
            } else {
                // Offline, nothing is sent and a centred network-error toast is shown.
                Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            // An exception anywhere in the flow above is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Sends the post itself with the text, photo URLs, video URLs and parent post id that the
     * earlier steps left in the fields. On success it clears the form and reloads the feed; on
     * failure it shows a message chosen by error_code.
     */
    public void submitPostRequest() {
        String url = "https://api.example/api/v2/method/items.new";

        ApiRequest jsArrayRequest =
                new ApiRequest(Request.Method.POST,
                        url,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Success resets the text box, the photo list, imagePath, both
                                    // video URLs and the video thumbnail, then calls
                                    // loadDonationDetail so the new post appears.
                                    if (!response.getBoolean("error")) {
                                        String responseMsg = response.getString("response");
                                        Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                                        postEditText.setText("");
                                        photoItems.clear();
                                        photoAdapter.notifyDataSetChanged();
                                        imagePath = "";
                                        uploadedImageUrl = "";
                                        uploadedVideoUrl = "";
                                        videoImageView.setImageResource(R.drawable.ic_post_action_video);
                                        videoThumbPath = "";

                                        loadDonationDetail();
                                    } else {
                                        if (response.has("error_code")) {
                                            // Code 401 carries max_length, which is shown between
                                            // two string resources. With max_length 500, the toast
                                            // reads msg_max_post_length, then 500, then
                                            // msg_karakter, separated by spaces. Code 402 shows
                                            // the fixed tidakdiperkenankan string, and other codes
                                            // show the server's response text.
                                            if (response.getInt("error_code") == 401) {
                                                int maxLength = response.getInt("max_length");
                                                String msg = getActivity().getString(R.string.msg_max_post_length) + " "
                                                        + maxLength + " "
                                                        + getActivity().getString(R.string.msg_karakter);
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                            } else if (response.getInt("error_code") == 402) {
                                                Toast.makeText(getActivity(), getString(R.string.tidakdiperkenankan), Toast.LENGTH_LONG).show();
                                            } else {
                                                String responseMsg = response.getString("response");
                                                Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            String responseMsg = response.getString("response");
                                            Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadingDialog.hideDialog();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.hideDialog();
                            }
                        }) {
                    // The fields are read here, when Volley builds the body, so the URLs set by
                    // the upload callbacks are included as long as those callbacks finished before
                    // this request was queued.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        params.put("postText", postText);
                        params.put("postImg", postImageUrl);
                        params.put("videoImgUrl", uploadedImageUrl);
                        params.put("videoUrl", uploadedVideoUrl);
                        params.put("parent_post", String.valueOf(postId));
                        String log = postText;
                        String log2 = postImageUrl;
                        String log3 = uploadedImageUrl;
                        String log4 = uploadedVideoUrl;
                        String log5 = String.valueOf(postId);
                        return params;
                    }
                };

        // Default timeout with zero retries, so a failed items.new call is never resent
        // automatically. The error listener only hides the dialog.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsArrayRequest.setRetryPolicy(policy);
        App.getInstance().addToRequestQueue(jsArrayRequest);
    }

    /**
     * Decodes the content behind uri and saves it as a JPEG named filename in AppFiles, returning
     * that path. It returns null when the URI has no authority, the stream cannot be opened, or
     * the data is not a decodable image. The input stream is closed in finally whenever it was
     * opened.
     */
    public static String copyUriToImage(Context context, Uri uri, String filename) {
        if (uri.getAuthority() != null) {
            Bitmap bmp = null;
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);

                bmp = BitmapFactory.decodeStream(is);
                if (bmp == null) {
                    return null;
                }
                String file = saveBitmapToFile(context, bmp, filename);

                return file.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Writes bitmap as a quality-100 JPEG named filename in AppFiles, creating the folder first,
     * and returns the path. The path is returned even when writing failed, so the result does not
     * prove the file exists. A FileNotFoundException shows a toast through context, which
     * therefore must be non-null.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String filename) {
        FileOutputStream out = null;
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles";
        File dest = new File(filePath);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        File file = new File(dest, filename);
        try {
            out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Environment.getExternalStorageDirectory() + File.separator + "AppFiles"
                + File.separator + filename;
    }

    /**
     * Looks up the DATA column for a content URI and returns the value in its first row, or null
     * when the query returns no rows. It expects the resolver to return a cursor, and it closes
     * that cursor before returning. Video URIs from request code 1001 go through it as well.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    /**
     * Public entry point that starts multi-photo picking through pickImage.
     */
    public void onImageClick() {
        pickImage();
    }

    /**
     * With read access, opens PickImageActivity with a limit of one to five images and waits for
     * request code 999, which onActivityResult handles. Without read access, it requests access
     * with code 1001, and the picker does not open in this call.
     */
    private void pickImage() {
        if (hasPermission(READ_EXTERNAL_STORAGE)) {
            Intent i = new Intent(getActivity(), PickImageActivity.class);
            i.putExtra("KEY_LIMIT_MAX_IMAGE", 5);
            i.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            startActivityForResult(i, 999);
        } else {
            requestPermission(READ_EXTERNAL_STORAGE, 1001);
        }
    }

    /**
     * True only when the given permission is already granted to the hosting activity.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the permission in either branch, so the rationale check does not change what is
     * requested.
     */
    private void requestPermission(String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }

    }

    /**
     * One feed entry as parsed by loadDonationDetail, with every field kept as the string
     * received. imgUrlJson stays JSON text and is parsed again each time a row is bound.
     */
    public class ActivityItem {
        private String id, fromUserId, fromUserFullname, post;
        private String imgUrlJson;
        private String date;
        private String videoUrl;

        public ActivityItem(String id,
                            String fromUserId,
                            String fromUserFullname,
                            String post,
                            String description,
                            String imgUrlJson,
                            String date,
                            String videoUrl) {
            this.id = id;
            this.fromUserId = fromUserId;
            this.fromUserFullname = fromUserFullname;
            this.post = post;
            this.imgUrlJson = imgUrlJson;
            this.date = date;
            this.videoUrl = videoUrl;
        }

        public String getDate() {
            return date;
        }

        public String getFromUserFullname() {
            return fromUserFullname;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getId() {
            return id;
        }

        public String getImgUrlJson() {
            return imgUrlJson;
        }

        public String getPost() {
            return post;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}

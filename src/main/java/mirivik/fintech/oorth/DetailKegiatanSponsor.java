/*
 * Shows one sponsor proposal, lets the viewer open or download its attachment and share a link to
 * it, and then either shows an info dialog or offers update and cancel, depending on the is_admin
 * value returned. onCreate reads the proposal id from the "itemId" extra, binds the views and
 * wires the share and cancel buttons, then calls loadDetail. The response to loadDetail fills the
 * views, attaches the attachment and info-button listeners and decides which buttons are visible.
 * proposalId is the shared state: both requests and the share link read it when they run, so it
 * must be set before any of them. Each request shows loadingDialog first and hides it in both its
 * success and error callbacks.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Expects an Intent extra "itemId"; onCreate reads it through getExtras() with no null check.
 */
public class DetailKegiatanSponsor extends AppCompatActivity {
    private CircularImageView profileImage;
    private ImageView shareButton;
    private ImageView bannerImage;
    private TextView communityName;
    private TextView projectName;
    private TextView dayCount;
    private TextView description;
    private TextView lastViewed;
    private TextView viewCount;
    private TextView attachmentName;
    private Button infoButton;
    private Button cancelButton;
    private Toolbar toolbar;
    /**
     * Empty until onCreate copies the "itemId" extra into it; sent as the proposalId parameter of
     * both requests and used in the share and update links.
     */
    private String proposalId;

    /**
     * Created in onCreate before loadDetail runs; each request shows it and each of its callbacks
     * hides it again.
     */
    private LoadingDialog loadingDialog;

    public DetailKegiatanSponsor() {
        super();
        proposalId = "";
    }

    /**
     * Queues a request to the cancel endpoint with the account id, access token and proposalId.
     * When the "error" check on the reply is false it shows a success toast and closes the
     * activity, so the user is taken back to the previous screen.
     */
    private void cancelProposal() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/proposal.batal",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Only a false result for the "error" key counts as success; a
                                // true result keeps the screen open and shows a failure toast.
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(DetailKegiatanSponsor.this, getString(R.string.konfirm_success), Toast.LENGTH_SHORT).show();
                                    // finish() runs only after success, so a failed cancel leaves
                                    // the user on this screen to try again.
                                    finish();
                                } else {
                                    Toast.makeText(DetailKegiatanSponsor.this, getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for null and non-null replies alike, so the dialog does not stay up
                        // once a reply arrives.
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors hide the dialog without any toast, leaving the
                        // screen as it was.
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when the request is sent, so it reads the current proposalId and the
                // session's id and token from App at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("proposalId", proposalId);
                return params;
            }
        };
        // Hands the request to the app-wide queue; the callbacks above run later, when the reply
        // comes back.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the proposal detail with the same three parameters as cancelProposal. On success it
     * fills every view from the "item" object and chooses the button layout. The attachment and
     * info-button listeners are attached here, not in onCreate, because they need values known
     * only after the reply.
     */
    private void loadDetail() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/proposal.detail",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // Every field below starts as an empty string and is replaced
                                    // only when the i check on its key passes, so an absent key
                                    // shows as blank text.
                                    JSONObject item = response.getJSONObject("item");
                                    String id = "";
                                    if (item.has("id"))
                                        id = item.getString("id");

                                    String accountName = "";
                                    if (item.has("fullname"))
                                        accountName = item.getString("fullname");
                                    String urlImage = "";
                                    if (item.has("urlImg"))
                                        urlImage = item.getString("urlImg");
                                    String profileUrl = "";
                                    if (item.has("profileImgUrl"))
                                        profileUrl = item.getString("profileImgUrl");
                                    String comingsoon = "";
                                    if (item.has("tanggal_selesai"))
                                        comingsoon = item.getString("tanggal_selesai");
                                    String namaProgram = "";
                                    if (item.has("nama_program"))
                                        namaProgram = item.getString("nama_program");
                                    String deskripsiProgram = "";
                                    if (item.has("deskripsi_program"))
                                        deskripsiProgram = item.getString("deskripsi_program");
                                    String selisihCreate = "";
                                    if (item.has("selisih_create"))
                                        selisihCreate = item.getString("selisih_create");
                                    String urlDoc = "";
                                    if (item.has("urlDoc"))
                                        urlDoc = item.getString("urlDoc");
                                    final String isAdmin = item.has("is_admin") ? item.getString("is_admin") : "";
                                    String openedCount = item.has("openedCount") ? item.getString("openedCount") : "";
                                    String lastOpen = item.has("lastOpen") ? item.getString("lastOpen") : "";
                                    String selisih = item.has("last_modified_id") ? item.getString("last_modified_id") : "";
                                    String en = item.has("last_modified_en") ? item.getString("last_modified_en") : "";
                                    String namaFile = item.has("judul_file") ? item.getString("judul_file") : "";
                                    viewCount.setText(openedCount);
                                    // lastOpen is read with the pattern yyyy-MM-dd HH:mm:ss and
                                    // shown as dd MMM yyyy.
                                    lastViewed.setText(App.formatDate(lastOpen, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    Uri uri = Uri.parse(urlDoc);
                                    // The local file name is the last path segment of urlDoc with
                                    // any directory part dropped by fileNameOf. For a URL ending
                                    // in /files/report.pdf it becomes report.pdf; it is null when
                                    // urlDoc has no path segment.
                                    final String lastSegment = fileNameOf(uri.getLastPathSegment());
                                    communityName.setText(accountName);
                                    projectName.setText(namaProgram);
                                    description.setText(deskripsiProgram);
                                    // Only the "en" language setting, in any letter case, shows
                                    // last_modified_en; every other language shows
                                    // last_modified_id.
                                    dayCount.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? en : selisih);
                                    // An empty banner URL sets the default drawable directly
                                    // instead of passing an empty path to Picasso.
                                    if (urlImage != null && !urlImage.equals("")) {
                                        RequestCreator creator = Picasso.get().load(urlImage);
                                        creator.error(R.drawable.default_kegiatankomunitas);
                                        creator.into(bannerImage);
                                    } else
                                        bannerImage.setImageResource(R.drawable.default_kegiatankomunitas);

                                    // Only a URL that contains "http", in any letter case, is
                                    // handed to the image loader; anything else, including an
                                    // empty string, shows the default avatar.
                                    if (profileUrl != null && profileUrl.toLowerCase().contains("http")) {
                                        com.bumptech.glide.DrawableTypeRequest requestBuilder =
                                                com.bumptech.glide.Glide.with(DetailKegiatanSponsor.this)
                                                        .load(profileUrl);
                                        requestBuilder.error(R.drawable.avatar_komunitas);
                                        requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                                        requestBuilder.into(profileImage);
                                    } else
                                        profileImage.setImageResource(R.drawable.avatar_komunitas);
                                    // Copied into a final local so the click listener below can
                                    // capture it.
                                    final String download_url_string = urlDoc;
                                    // With no document URL the attachment label shows a dash and
                                    // gets no click listener, so tapping it does nothing.
                                    if (!urlDoc.equals("")) {
                                        attachmentName.setText(namaFile);
                                        attachmentName.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                try {
                                                    // Makes sure the Lampiran folder exists before
                                                    // looking for a cached copy; mkdirs also creates any
                                                    // missing parent folders.
                                                    File m = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Lampiran/");
                                                    if (!m.exists())
                                                        m.mkdirs();
                                                    // This is the same folder and lastSegment that
                                                    // DownloadTask writes to, so a file downloaded
                                                    // earlier is opened directly on the next tap.
                                                    File f = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Lampiran/" + lastSegment);
                                                    // open a local copy if present, otherwise download it once storage access is granted
                                                    if (f.exists() && f.isFile())
                                                        App.openFile(f, DetailKegiatanSponsor.this);
                                                    else if (androidx.core.content.ContextCompat.checkSelfPermission(DetailKegiatanSponsor.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        // When write access is missing, this tap only
                                                        // requests it with request code 1. The download is
                                                        // started only by the else branch below, on a tap
                                                        // made after access is granted.
                                                        if (ActivityCompat.shouldShowRequestPermissionRationale(DetailKegiatanSponsor.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                            ActivityCompat.requestPermissions(DetailKegiatanSponsor.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                        } else {
                                                            ActivityCompat.requestPermissions(DetailKegiatanSponsor.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                        }
                                                    } else {
                                                        // The download runs off the main thread. setFileName
                                                        // must be called before execute; otherwise the file
                                                        // is written under the default name and the
                                                        // cached-copy check above never finds it.
                                                        DownloadTask downloadTask = new DownloadTask();
                                                        downloadTask.setFileName(lastSegment);
                                                        downloadTask.execute(download_url_string);
                                                    }
                                                } catch (Exception el) {
                                                    // Any failure in this handler, such as creating the
                                                    // folder or opening the file, is reported with a
                                                    // long toast.
                                                    Toast.makeText(DetailKegiatanSponsor.this, getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                                                    el.printStackTrace();
                                                }

                                            }
                                        });
                                    } else
                                        attachmentName.setText("-");

                                    // An is_admin of exactly "0" gets the read-only layout: no
                                    // cancel button, and an info button that opens a dialog. Any
                                    // other value, including the empty string used when the key is
                                    // absent, gets the owner layout with cancel visible and an
                                    // update button.
                                    if (isAdmin.equals("0")) {
                                        cancelButton.setVisibility(View.GONE);
                                        infoButton.setText(getString(R.string.infolebihlanjut));
                                        infoButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(DetailKegiatanSponsor.this);
                                                LayoutInflater inflater = DetailKegiatanSponsor.this.getLayoutInflater();
                                                View viewx = inflater.inflate(R.layout.dialog_info_lanjut, null);
                                                builder.setView(viewx);

                                                // The dialog is created before the close listener so
                                                // that the listener can capture it and dismiss it.
                                                final AlertDialog dialog = builder.create();
                                                CircularImageView close = (CircularImageView) viewx.findViewById(R.id.close);
                                                close.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();

                                                    }
                                                });
                                                // Replaces the dialog window's default background
                                                // with a fully transparent one, so only the inflated
                                                // layout is drawn.
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                                                dialog.show();

                                            }
                                        });
                                    } else {
                                        cancelButton.setVisibility(View.VISIBLE);
                                        infoButton.setText(getString(R.string.perbaharui));
                                        // Copied into a final local so the click listener below
                                        // can capture it.
                                        final String finalId = id;
                                        infoButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String url = Uri.parse("https://www.portal.example/project_crowdsourcing/edit_proposal_sponsor?id=" + finalId).toString();
                                                // Opens the portal's edit page for the current
                                                // proposalId through ACTION_VIEW, which hands it to
                                                // whichever app on the device handles that URL.
                                                Intent intent =
                                                        new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse(url));
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                }
                            } catch (org.json.JSONException e) {
                                // Parse errors are only logged; the hideDialog call below still
                                // runs because it sits outside the try.
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not the reply was null or parsed, so the dialog is
                        // always dismissed once a reply arrives.
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request the views keep their layout defaults and the buttons
                        // keep no listener except cancel.
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Same three parameters as cancelProposal, read when the request is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("proposalId", proposalId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_kegiatan_sponsor);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detailkegiatan));
        // Sets the title text color after setSupportActionBar so that it applies to the toolbar
        // now acting as the action bar.
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        // Must run before loadDetail and before any click, because every request and both links
        // read proposalId.
        proposalId = getIntent().getExtras().getString("itemId");
        String link = "https://www.portal.example/project_crowdsourcing/submit_proposal?id=" + proposalId;
        // Created before loadDetail, which shows it straight away.
        loadingDialog = new LoadingDialog(this);
        profileImage = (CircularImageView) findViewById(R.id.profile);
        shareButton = (ImageView) findViewById(R.id.share);
        bannerImage = (ImageView) findViewById(R.id.image);
        communityName = (TextView) findViewById(R.id.nama_komunitas);
        projectName = (TextView) findViewById(R.id.nama_proyek);
        dayCount = (TextView) findViewById(R.id.counthari);
        description = (TextView) findViewById(R.id.deskripsi);
        attachmentName = (TextView) findViewById(R.id.namafile);
        viewCount = (TextView) findViewById(R.id.sudahmelihat);
        lastViewed = (TextView) findViewById(R.id.terakhirdilihat);
        infoButton = (Button) findViewById(R.id.infolebih);
        cancelButton = (Button) findViewById(R.id.batal);
        // The listener is attached here unconditionally, but loadDetail decides whether the cancel
        // button is visible.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProposal();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a link to the proposal's detail page built from proposalId, which is a
                // different page from the submit page the update button opens.
                Post post = new Post();
                post.setLink("https://www.portal.example/project_crowdsourcing/proposal_sponsor_detail?id=" + proposalId);
                new SocialActions(DetailKegiatanSponsor.this)
                        .shareItem(post, DetailKegiatanSponsor.this);
            }
        });
        // Called last so that every view field and loadingDialog are assigned before the reply
        // callback writes to them.
        loadDetail();
    }

    /**
     * Keeps only the text after the last path separator: "docs/a.pdf" gives "a.pdf" and a plain
     * name comes back unchanged. A null segment gives null, which File's constructor would not
     * accept.
     */
    private static String fileNameOf(String segment) {
        if (segment == null)
            return null;
        return new File(segment).getName();
    }

    private static void closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // up button in the action bar closes this screen
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads one URL into the Lampiran folder under fileName. Only the first argument to
     * execute is used, no progress is published and the result is null unless the copy failed.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Used only when setFileName is never called before execute.
         */
        private String fileName = "unknown.txt";

        public DownloadTask() {

            super();
        }

        @Override
        protected String doInBackground(String... arg0) {
            InputStream input = null;
            OutputStream output = null;
            File outputFile = null;
            try {
                URL url = new URL(arg0[0]);
                // This connection is wrapped for Firebase Performance and connected; the bytes
                // are read from it below.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();

                input = new BufferedInputStream(connection.getInputStream(), 8192);
                String path = url.getFile();

                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Lampiran");

                boolean success = true;
                // mkdir creates only the last folder level. Every download is started after the
                // click handler has already called mkdirs on this folder.
                if (!folder.exists()) {
                    success = folder.mkdir();
                }
                // Output stream to write file
                outputFile = new File(folder.getPath() + "/" + fileName);
                output = new FileOutputStream(outputFile);

                // Copies in 1024-byte chunks until read returns -1 at end of stream. The last
                // chunk can be shorter, so only count bytes are written each time.
                byte data[] = new byte[1024];

                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Any exception ends the copy, and the task returns a non-null result so that
                // onPostExecute can tell it apart from a finished copy. A partly written file is
                // deleted, so a later tap downloads it again.
                e.getMessage();
                if (output != null)
                    outputFile.delete();
                return e.toString();
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(String unused) {
            try {
                // Runs on the main thread after every run of doInBackground, whatever happened
                // there.
                if (unused != null)
                    Toast.makeText(DetailKegiatanSponsor.this, getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(DetailKegiatanSponsor.this, "Berhasil diunduh ke folder AppFiles", Toast.LENGTH_SHORT).show();
            } catch (Exception er) {
                er.printStackTrace();
            }

            super.onPostExecute(unused);
        }

        public void setFileName(String name) {
            this.fileName = name;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts, so this toast appears as soon
            // as execute is called.
            Toast.makeText(DetailKegiatanSponsor.this, "Downloading...  ", Toast.LENGTH_SHORT).show();

            super.onPreExecute();
        }
    }

}

/*
 * Shows one crowdsourcing project. onCreate binds the views and the proposal list, then
 * loadProjectDetail sends the project id with the user's credentials and fills every view from the
 * reply. Proposals from the reply are appended to the list that ProposalAdapter shares with the
 * activity. refreshProposals then redraws that list and closes the loading dialog, on both the
 * success and the error path. Tapping the attachment name opens a copy already stored under
 * Portal/Lampiran on external storage, or asks for write permission, or starts FileDownloadTask to
 * save it there. The submit button opens a browser page either to propose to the project or to
 * edit it, chosen by the reply's is_admin value.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.ProjectItem;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class DetailProyekActivity extends AppCompatActivity  {

    private LoadingDialog loadingDialog;

    private ImageView profileImage,projectImage;
    private TextView statusLabel,fileName;
    private TextView communityName, projectName, daysCounter, description, proposalCount, viewedCount, lastViewed;
    private Button submitButton;
    private ImageView shareButton;
    /**
     * Project id from the launching intent. It is sent as projectId in the detail request and
     * appended to the submit and edit links.
     */
    private String projectId="";

    /**
     * This is the same list instance the adapter reads, so items added in the response callback
     * appear once refreshProposals calls notifyDataSetChanged.
     */
    private ArrayList<ProjectItem> proposals = new ArrayList<>();

    private ProposalAdapter proposalAdapter;

    private Toolbar toolbar;


    private int selectedId = 0;

    private int refreshCount = 0;


    /**
     * Applies the saved locale before the base context is attached, so strings resolved later in
     * onCreate and in the callbacks use that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_detail_proyek);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detailcsr));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.white));
        // The launching intent must carry extras holding "itemId". getExtras() is read without a
        // null check, and a missing key leaves projectId null.
        projectId = getIntent().getExtras().getString("itemId");

        String url = "https://www.portal.example/project_crowdsourcing/submit_proposal?id="+projectId;

        loadingDialog = new LoadingDialog(this);
        shareButton = (ImageView) findViewById(R.id.share);
        profileImage = (ImageView) findViewById(R.id.profile);
        projectImage = (ImageView) findViewById(R.id.image);
        communityName = (TextView) findViewById(R.id.nama_komunitas);
        projectName = (TextView) findViewById(R.id.nama_proyek);
        daysCounter = (TextView) findViewById(R.id.counthari);
        description = (TextView) findViewById(R.id.deskripsi);
        fileName = (TextView) findViewById(R.id.namafile);
        proposalCount = (TextView) findViewById(R.id.jumlahproposal);
        viewedCount = (TextView) findViewById(R.id.sudahmelihat);
        lastViewed = (TextView) findViewById(R.id.terakhirdilihat);
        statusLabel = (TextView) findViewById(R.id.label_status);

        submitButton = (Button) findViewById(R.id.ajukan);

        // Sharing wraps a proposal_detail link in a Post so SocialActions can offer it from this
        // activity.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Post post = new Post();
                post.setLink("https://www.portal.example/project_crowdsourcing/proposal_detail?id="+projectId);

                SocialActions sa = new SocialActions(DetailProyekActivity.this);
                sa.shareItem(post,DetailProyekActivity.this);

            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerProposal);

        RecyclerView.LayoutManager mLayoutManager;
        // A vertical, non-reversed list, so proposals appear in the order the reply gives them.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        proposalAdapter = new ProposalAdapter(this,proposals);
        recyclerView.setAdapter(proposalAdapter);


        // Called last so every view the response callbacks touch is already bound.
        loadProjectDetail();

    }

    /**
     * The home (up) arrow enabled on the action bar closes this screen. Other items go to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Resolves both paths canonically, so ".." segments and links are collapsed before comparing.
     * Example: with folder /sdcard/Portal/Lampiran and name "../x.pdf", the file resolves to
     * /sdcard/Portal/x.pdf, which lacks the prefix "/sdcard/Portal/Lampiran/", so the result is
     * false. The trailing separator keeps a sibling such as LampiranX from matching.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Both response callbacks end here, so the loading dialog shown by loadProjectDetail is closed
     * whether the request succeeded, failed to parse, or failed outright.
     */
    public void refreshProposals(){
        int currentCount = refreshCount;
        proposalAdapter.notifyDataSetChanged();
        loadingDialog.hideDialog();
    }





    /**
     * Renders each ProjectItem as one row with author, title and relative time. It has a single
     * view type.
     */
    public class ProposalAdapter extends RecyclerView.Adapter<ProposalAdapter.ProposalViewHolder> {

        ArrayList<ProjectItem> items ;

        public class ProposalViewHolder extends RecyclerView.ViewHolder {


            private TextView titleView,timeView,authorView;
            private LinearLayout rowLayout;
            public ProposalViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.nama_proposal);
                timeView = (TextView) view.findViewById(R.id.waktu);
                authorView = (TextView) view.findViewById(R.id.nama_pembuat);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);

            }
        }


        public ProposalAdapter(Context mContext,ArrayList<ProjectItem> items) {
            // Keeps the caller's list reference rather than a copy, so additions made through the
            // activity's proposals field are visible here.
            this.items = items;


        }

        @Override
        public void onBindViewHolder(ProposalViewHolder holder, final int position) {
            ProjectItem projectItem = items.get(position);
            holder.authorView.setText(projectItem.getOwnerName());
            holder.titleView.setText(projectItem.getProjectName());
            holder.timeView.setText(projectItem.getTimeAgo());

        }

        @Override
        public ProposalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.proposal_layout, parent, false);

            return new ProposalViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return items==null?0:items.size();
        }
    }

    /**
     * Builds the detail request and queues it. The reply is handled later in the callbacks, which
     * fill the header views, append proposals and wire the attachment and submit button.
     */
    private void loadProjectDetail(){

        // Shown before queueing so it is up while the request is in flight; refreshProposals hides
        // it.
        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/crowdsourcing.detail", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                if(response!=null) {
                    try {

                        // Fields are read only when response.getBoolean("error") returns false. Otherwise
                        // control skips to refreshProposals, leaving the views as laid out.
                        if (!response.getBoolean("error")) {
                            JSONObject obj = response.getJSONObject("items");
                            // Every field defaults to the empty string, so a key missing from
                            // "items" shows as blank text rather than null.
                            String id="",communityId="",projectTitle="",projectDescription="",docUrl="",finishDate="",createDayDiff="";
                            String status="";
                            String totalProposal="",totalView="";
                            String lastOpenDate="";
                            String lastModifiedId="";
                            String lastModifiedEn="";
                            // These three have no initializer, so each lookup below needs an else
                            // branch that assigns "" before they are used.
                            String projectImage,communityProfileImage,docFileName;
                            String isAdmin="";

                            if(obj.has("id")) {
                                id = obj.getString("id");
                            }
                            if(obj.has("fullname")) {
                                communityId = obj.getString("fullname");
                            }
                            if(obj.has("urlImg")) {
                                projectImage = obj.getString("urlImg");
                            }else{
                                projectImage="";
                            }
                            if(obj.has("profileImgUrl")) {
                                communityProfileImage = obj.getString("profileImgUrl");
                            }else{
                                communityProfileImage="";
                            }
                            if(obj.has("tanggal_selesai")) {
                                finishDate = obj.getString("tanggal_selesai");
                            }
                            if(obj.has("nama_program")) {
                                projectTitle = obj.getString("nama_program");
                            }

                            if(obj.has("deskripsi_program")) {
                                projectDescription = obj.getString("deskripsi_program");
                            }

                            if(obj.has("selisih_create")) {
                                createDayDiff = obj.getString("selisih_create");

                            }
                            if(obj.has("urlDoc")) {
                                docUrl = obj.getString("urlDoc");

                            }else{
                                docUrl="";
                            }
                            if(obj.has("is_admin")) {
                                isAdmin = obj.getString("is_admin");
                            }

                            if(obj.has("jumlah_proposal")) {
                                totalProposal = obj.getString("jumlah_proposal");
                            }
                            if(obj.has("openedCount")) {
                                totalView = obj.getString("openedCount");
                            }
                            if(obj.has("lastOpen")) {
                                lastOpenDate = obj.getString("lastOpen");
                            }
                            if(obj.has("last_modified_id")) {
                                lastModifiedId = obj.getString("last_modified_id");
                            }

                            if(obj.has("last_modified_en")) {
                                lastModifiedEn = obj.getString("last_modified_en");
                            }

                            if(obj.has("judul_file")) {
                                docFileName = obj.getString("judul_file");
                            }else{
                                docFileName="";
                            }

                            if(obj.has("status")) {
                                status = obj.getString("status");
                            }




                            // Proposals come from "items" inside "proposal_project", not from the
                            // project object above. Each entry becomes a ProjectItem appended to
                            // the shared list.
                            JSONArray proposals_array = response.getJSONObject("proposal_project").getJSONArray("items");


                            // With no proposals the submit button is made visible. Otherwise its
                            // visibility stays as the layout set it.
                            if(proposals_array.length()>0) {
                                for (int i = 0; i < proposals_array.length(); i++) {
                                    JSONObject o = (JSONObject) proposals_array.get(i);
                                    ProjectItem item = new ProjectItem(o);
                                    proposals.add(item);
                                }
                            }else{
                                submitButton.setVisibility(View.VISIBLE);
                            }


                            // unknown status codes hide the label
                            switch (status) {
                                // A status key missing from the reply leaves status as "", which
                                // falls to the default branch.
                                case "0":
                                    statusLabel.setText(getString(R.string.terkirim));
                                    break;
                                case "1":
                                    statusLabel.setText(getString(R.string.proses));
                                    break;
                                case "2":
                                    statusLabel.setText(getString(R.string.selesai));
                                    break;
                                case "3":
                                    statusLabel.setText(getString(R.string.dibatalkan));
                                    break;

                                default:
                                    statusLabel.setVisibility(View.GONE);
                            }

                            Uri uri = Uri.parse(docUrl);

                            // The name used to save the download is the URL's last path segment.
                            // For example, a URL ending in /files/plan.pdf gives plan.pdf.
                            String docfilename = uri.getLastPathSegment();

                            // For example, a jumlah_proposal of "5" shows as "5 " followed by the
                            // proposal string.
                            proposalCount.setText(totalProposal + " " + getString(R.string.proposal));

                            communityName.setText(communityId);
                            projectName.setText(projectTitle);
                            description.setText(projectDescription);
                            // Uses last_modified_en when the app language is "en" in any case, and
                            // last_modified_id for every other language.
                            daysCounter.setText( App.getInstance().getLanguage().equalsIgnoreCase("en")?lastModifiedEn:lastModifiedId);


                            viewedCount.setText(totalView);

                            // Reformats the lastOpen text from the "yyyy-MM-dd HH:mm:ss" pattern
                            // to "dd MMM yyyy" through App.formatDate.
                            lastViewed.setText(App.formatDate(lastOpenDate,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy"));

                            // An empty urlImg falls back to the bundled default_projectcsr
                            // drawable instead of loading.
                            if(projectImage!=null&&!projectImage.equals("")) {
                                com.squareup.picasso.Picasso.get()
                                        .load(projectImage)
                                        .into(DetailProyekActivity.this.projectImage);
                            }else{
                                DetailProyekActivity.this.projectImage.setImageResource(R.drawable.default_projectcsr);

                            }



                            if(communityProfileImage!=null&&!communityProfileImage.equals("")) {
                                // sized to the measured image view
                                com.squareup.picasso.RequestCreator req =  com.squareup.picasso.Picasso.get()
                                        .load(communityProfileImage);
                                req.placeholder(R.drawable.default_male);
                                req.error(R.drawable.default_male);
                                req.transform(new RoundedTransformation(50, 4));
                                req.centerCrop();
                                req.resize(DetailProyekActivity.this.profileImage.getMeasuredWidth(),DetailProyekActivity.this.profileImage.getMeasuredHeight());
                                req.into(DetailProyekActivity.this.profileImage);

                            }

                            // The attachment link is wired only for a non-empty urlDoc. Without
                            // one the label shows "-" and is not clickable.
                            if(!docUrl.equals("")) {
                                fileName.setText(docFileName);
                                final String finalDocFilename = docfilename;
                                final String finalDocUrl = docUrl;
                                // opens the attachment if already downloaded, otherwise asks for storage permission or downloads it
                                fileName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // mkdirs creates the whole Portal/Lampiran chain.
                                            // FileDownloadTask later only calls mkdir on the same
                                            // folder and relies on its parents existing.
                                            File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Portal/Lampiran/");

                                            if (!folder.exists()) {

                                                boolean bool = folder.mkdirs();

                                            }
                                            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Portal/Lampiran/" + finalDocFilename);
                                            // The saved name comes from the remote URL, so it is
                                            // confined to the folder. A name that escapes it
                                            // throws here and lands in the catch, which shows the
                                            // failure toast.
                                            if (!isInsideFolder(folder, file)) {
                                                throw new IOException("Invalid file name");
                                            }
                                            // An existing copy is opened directly rather than
                                            // downloaded again.
                                            if(file.exists()&&file.isFile()) {
                                                App.openFile(file, DetailProyekActivity.this);
                                            }else{
                                                // Without write permission both branches make the
                                                // same request with request code 1, and nothing is
                                                // downloaded on this tap. With permission the file
                                                // is fetched in the background.
                                                if (androidx.core.content.ContextCompat.checkSelfPermission(DetailProyekActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        != PackageManager.PERMISSION_GRANTED) {


                                                    if (ActivityCompat.shouldShowRequestPermissionRationale(DetailProyekActivity.this,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                                        ActivityCompat.requestPermissions(DetailProyekActivity.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                1);

                                                    } else {

                                                        ActivityCompat.requestPermissions(DetailProyekActivity.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                1);

                                                    }
                                                } else {
                                                    FileDownloadTask downloadTask = new FileDownloadTask();
                                                    // The download is saved under the URL's last path
                                                    // segment, the same name checked above, so a later
                                                    // tap finds and opens it.
                                                    downloadTask.setFileName(finalDocFilename);
                                                    downloadTask.execute(finalDocUrl);

                                                }
                                            }

                                        }catch (Exception e){
                                            // Any failure here, including a name rejected by
                                            // isInsideFolder, is reported with the open_file_gagal
                                            // toast.
                                            Toast.makeText(DetailProyekActivity.this, getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }else{
                                DetailProyekActivity.this.fileName.setText("-");
                            }

                            // Only is_admin "0" gets the submit-proposal link. Any other value,
                            // including "" when the key is missing, gets the edit link.
                            if(isAdmin.equals("0")) {
                                submitButton.setText(getString(R.string.ajukanproposal));
                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        String url = Uri.parse("https://www.portal.example/project_crowdsourcing/submit_proposal?id="+projectId).toString();
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/project_crowdsourcing/submit_proposal?id="+projectId));
                                        startActivity(browserIntent);

                                    }
                                });
                            }else{

                                submitButton.setText(getString(R.string.perbaharui));
                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        String url = Uri.parse("https://www.portal.example/project_crowdsourcing/edit?id="+projectId).toString();
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/project_crowdsourcing/edit?id="+projectId));
                                        startActivity(browserIntent);

                                    }
                                });

                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                // Runs after both a parsed and an unparsed reply, so the list is redrawn and the
                // dialog is closed either way.
                refreshProposals();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {



                // On a failed request the list keeps whatever it held, which is empty on the first
                // load, and the dialog is still hidden.
                refreshProposals();


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // accountId and profileId both carry the same App id. accessToken and projectId
                // come from App and this activity, and clientId is fixed at "1".
                Map<String, String> params1 = new HashMap<>();
                params1.put("accountId", Long.toString(App.getInstance().getId()));
                params1.put("profileId", Long.toString(App.getInstance().getId()));
                params1.put("accessToken", App.getInstance().getAccessToken());
                params1.put("projectId", DetailProyekActivity.this.projectId);
                params1.put("clientId", "1");

                return params1;
            }
        };
        // Queueing returns at once; the callbacks above run when the reply arrives.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Inner (non-static) task, so it can use the activity for its toasts. It copies one URL to
     * external storage under the name set by setFileName.
     */
    class FileDownloadTask extends AsyncTask<String, String, String> {



        /**
         * Used only when setFileName is never called before execute.
         */
        private String fileName = "unknown.txt";

        public void setFileName(String filename){
            this.fileName = filename;
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The URL is the single argument passed to execute.
                URL url = new URL(params[0]);

                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();

                // Reads the connection opened just above with an 8192-byte buffer.
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                try {

                int count;
                byte data[] = new byte[1024];

                String fileName = url.getFile();

                File Dir = new File(Environment.getExternalStorageDirectory().toString() + "/Portal/Lampiran");


                if (!Dir.exists()) {
                    Dir.mkdir();
                }
                // The same containment check as the click handler. A rejected name closes the
                // input and stops before any file is created.
                if (!isInsideFolder(Dir, new File(Dir.getPath() + "/" + this.fileName))) {
                    input.close();
                    return null;
                }
                OutputStream output = new FileOutputStream(Dir.getPath() + "/" + this.fileName);
                try {
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                } catch (IOException e) {
                    new File(Dir.getPath() + "/" + this.fileName).delete();
                    throw e;
                } finally {
                    output.close();
                }
                } finally {
                    input.close();
                }
                return this.fileName;

            } catch (Exception e) {
                // Exceptions are swallowed here and the method returns null, which onPostExecute
                // reports as a failure.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result == null) {
                    Toast.makeText(DetailProyekActivity.this, getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DetailProyekActivity.this, "Berhasil diunduh ke folder Portal", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background copy starts.
            Toast.makeText(DetailProyekActivity.this, "Downloading...  ", Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }

    }


}

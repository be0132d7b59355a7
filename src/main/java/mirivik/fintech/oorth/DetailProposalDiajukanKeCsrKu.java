/*
 * Shows the detail of one submitted proposal, identified by the itemId extra, and lets the user
 * fetch its attached document. onCreate binds the toolbar and views, wires the cancel and share
 * clicks, then calls loadDetail, which posts the account id, access token and proposal id to the
 * detail endpoint and fills the views from the returned item object. Tapping the file name opens a
 * copy already stored in the AppFiles/Lampiran folder on external storage; when write permission
 * is held, it otherwise starts ProposalFileDownloader to save the file there under the URL's last
 * path segment. cancelProposal posts the same three parameters to a cancel endpoint and closes the
 * screen on success. Both network calls show the shared LoadingDialog before queuing and hide it
 * when the reply or error arrives.
 */
package mirivik.fintech.oorth;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Activity for one proposal's detail; its state is the bound view fields plus proposalId, which
 * onCreate sets and both request parameter builders read.
 */
public class DetailProposalDiajukanKeCsrKu extends AppCompatActivity {

    /**
     * Shared by loadDetail and cancelProposal; each shows it before queuing its request and hides
     * it in both of its listeners.
     */
    private LoadingDialog loadingDialog;
    private Toolbar toolbar;
    private ImageView image;
    private TextView communityName,projectName,dayCount,description;
    private Button infoButton, cancelButton;
    /**
     * Empty until onCreate copies the itemId extra into it; the getParams overrides of both
     * requests read it when Volley encodes the body, which is after onCreate has set it.
     */
    private String proposalId="";
    private CircularImageView profileImage;
    private ImageView shareImage;
    private TextView fileName,viewedCount,lastOpened,submittedDate,submitterName, address,memberCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_proposal_diajukan_ke_csrku);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.detailkegiatan));
        toolbar.setTitleTextColor(ContextCompat.getColor(DetailProposalDiajukanKeCsrKu.this,R.color.white));

        // getExtras must be non-null, so the starting Intent has to carry extras; a missing itemId
        // key leaves proposalId null.
        proposalId = getIntent().getExtras().getString("itemId");
        String link = "https://www.web.example/project_crowdsourcing/submit_proposal?id="+proposalId;

        loadingDialog = new LoadingDialog(DetailProposalDiajukanKeCsrKu.this);
        profileImage = findViewById(R.id.profile);
        shareImage = findViewById(R.id.share);
        image = findViewById(R.id.image);
        communityName = findViewById(R.id.nama_komunitas);
        projectName = findViewById(R.id.nama_proyek);
        dayCount = findViewById(R.id.counthari);
        description = findViewById(R.id.deskripsi);
        fileName = findViewById(R.id.namafile);
        viewedCount = findViewById(R.id.sudahmelihat);
        lastOpened = findViewById(R.id.terakhirdilihat);
        submittedDate = findViewById(R.id.tv_diajukan_pada);
        submitterName = findViewById(R.id.tv_diajukan_oleh);
        address = findViewById(R.id.tv_alamat_proposal);
        memberCount = findViewById(R.id.tv_jumlah_anggota);
        infoButton = findViewById(R.id.infolebih);
        cancelButton = findViewById(R.id.batal);
        // Cancelling is wired only here, and loadDetail hides this button after a successful load.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProposal();
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DetailProposalDiajukanKeCsrKu.this,"Share",Toast.LENGTH_SHORT).show();
            }
        });

        // Called last so every view field above is bound before the response listener writes to
        // them.
        loadDetail();


    }

    /**
     * Posts accountId, accessToken and proposalId to the cancel endpoint; the screen closes only
     * when the reply carries error false.
     */
    private void cancelProposal() {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/proposal.batal", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null)
                {
                    try {
                        // getBoolean throws JSONException when the error key is missing or not a
                        // boolean, which skips both toasts but still reaches hideDialog below.
                        if(!response.getBoolean("error"))
                        {
                            Toast.makeText(DetailProposalDiajukanKeCsrKu.this,getString(R.string.konfirm_success),Toast.LENGTH_SHORT).show();
                            // finish comes after the toast, and hideDialog below still runs on the
                            // finishing activity.
                            finish();
                        }
                        else
                        {
                            Toast.makeText(DetailProposalDiajukanKeCsrKu.this,getString(R.string.konfirm_gagal),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Placed outside the try so the dialog closes for a null reply, an error reply or
                // a parse failure alike.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors only close the dialog; no message is shown to the user.
                loadingDialog.hideDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("proposalId",proposalId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Requests the proposal detail with the same three parameters as cancelProposal and copies
     * fields of the item object into the views.
     */
    private void loadDetail() {
        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/proposal.detail", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null)
                {
                    try {
                        // When error is true nothing is filled in and only the dialog is hidden.
                        if(!response.getBoolean("error"))
                        {
                            // A missing item object throws JSONException, caught below, leaving
                            // every view unchanged.
                            JSONObject items = response.getJSONObject("item");
                            String id;
                            if (items.has("id")){
                                id = items.getString("id");
                            }

                            // Each field below defaults to an empty string when its key is absent;
                            // getString also turns a numeric JSON value into text, so 12 becomes
                            // "12".
                            String fullname = "";
                            if(items.has("fullname")){
                                fullname = items.getString("fullname");
                            }

                            String imageCovKegiatan = "";
                            if(items.has("urlImg")){
                                imageCovKegiatan = items.getString("urlImg");
                            }

                            String profileImg = "";
                            if(items.has("profileImgUrl")){
                                profileImg = items.getString("profileImgUrl");
                            }

                            String deadline ="";
                            if (items.has("tanggal_selesai")){
                                deadline =  items.getString("tanggal_selesai");
                            }
                            String namaProgram = "";
                            if(items.has("nama_program")){
                                namaProgram = items.getString("nama_program");
                            }

                            String deskripsi = "";
                            if(items.has("deskripsi_program")){
                                deskripsi = items.getString("deskripsi_program");
                            }

                            String selisihCreate ="";
                            if (items.has("selisih_create")){
                                selisihCreate = items.getString("selisih_create");
                            }

                            String urlDoc = "";
                            if(items.has("urlDoc")){
                                urlDoc = items.getString("urlDoc");
                            }

                            String isAdmin = "";
                            if(items.has("is_admin")){
                                isAdmin = items.getString("is_admin");
                            }

                            String viewedCounter = "";
                            if (items.has("openedCount")){
                                viewedCounter = items.getString("openedCount");
                            }

                            String lastOpen = "";
                            if (items.has("lastOpen")){
                                lastOpen = items.getString("lastOpen");
                            }

                            String last_modified_id = "";
                            if (items.has("last_modified_id")){
                                last_modified_id = items.getString("last_modified_id");
                            }

                            String last_modified_en = "";
                            if (items.has("last_modified_en")){
                                last_modified_en = items.getString("last_modified_en");
                            }

                            String judulFile = "";
                            if (items.has("judul_file")){
                                judulFile = items.getString("judul_file");
                            }

                            String date_terkirim = "";
                            if (items.has("date_terkirim")){
                                date_terkirim = items.getString("date_terkirim");
                            }

                            String creator_proposal = "";
                            if (items.has("creator_proposal")){
                                creator_proposal = items.getString("creator_proposal");
                            }

                            String alamat_komunitas = "";
                            if (items.has("alamat_komunitas")){
                                alamat_komunitas = items.getString("alamat_komunitas");
                            }

                            String jumlah_anggota = "";
                            if (items.has("jumlah_anggota")){
                                jumlah_anggota = items.getString("jumlah_anggota");
                            }

                            viewedCount.setText(viewedCounter);
                            // lastOpen is reformatted from the yyyy-MM-dd HH:mm:ss pattern to dd
                            // MMM yyyy; when the key is absent App.formatDate receives an empty
                            // string.
                            lastOpened.setText(App.formatDate(lastOpen,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy"));
                            // date_terkirim is read as seconds since the epoch and scaled to
                            // milliseconds, e.g. 1600000000 becomes 1600000000000. A missing or
                            // non-numeric field makes Long.valueOf throw NumberFormatException,
                            // which is caught here so the remaining views are still filled.
                            try {
                                submittedDate.setText(App.formatDate(Long.valueOf(date_terkirim)*1000L,"dd MMM yyyy"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            address.setText(alamat_komunitas);
                            submitterName.setText(creator_proposal);
                            memberCount.setText(jumlah_anggota);


                            // The file name used on disk is the last path segment of the document
                            // URL, so a path of /docs/plan.pdf gives plan.pdf; an empty urlDoc
                            // gives null, but the name is only used when urlDoc is non-empty.
                            Uri uri = Uri.parse(urlDoc);
                            String fileNameFromUrl = uri.getLastPathSegment();

                            communityName.setText(fullname);
                            projectName.setText(namaProgram);
                            description.setText(deskripsi);
                            // Picks the _en text when App reports the language en in any letter
                            // case, otherwise the _id text.
                            dayCount.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? last_modified_en : last_modified_id);

                            //foto kegiatan
                            if (imageCovKegiatan != null && !imageCovKegiatan.equals("")) {
                                RequestCreator rc = Picasso.get()
                                        .load(imageCovKegiatan);
                                rc.placeholder(R.drawable.default_kegiatankomunitas);
                                rc.into(image);
                            } else {
                                image.setImageResource(R.drawable.default_kegiatankomunitas);
                            }

                            //foto profil komunitas
                            if (profileImg != null && profileImg.toLowerCase().contains("http")) {
                                DrawableTypeRequest<String> requestBuilder = Glide.with(DetailProposalDiajukanKeCsrKu.this)
                                        .load(profileImg);
                                requestBuilder.placeholder(R.drawable.avatar_komunitas);
                                // DiskCacheStrategy.ALL keeps both the source and the transformed
                                // image on disk for later loads.
                                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                                requestBuilder.into(profileImage);

                            }else {
                                profileImage.setImageResource(R.drawable.avatar_komunitas);
                            }



                            // Without a document the name shows a dash and no click handler is
                            // attached, so tapping it does nothing.
                            if (!urlDoc.equals("")){
                                fileName.setText(judulFile);
                                // Copied into a new local because the anonymous listener can only
                                // capture effectively final variables, and urlDoc is reassigned
                                // above.
                                String finalUrlDoc = urlDoc;
                                fileName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //buka file
                                        try {

                                            // ProposalFileDownloader writes to this same folder,
                                            // so a file it saved is found here on the next tap and
                                            // opened instead of downloaded again.
                                            File fldrPdf = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Lampiran/");

                                            // mkdirs also creates missing parent directories,
                                            // which ProposalFileDownloader relies on because it
                                            // only calls mkdir for the last level.
                                            if (!fldrPdf.exists())
                                                fldrPdf.mkdirs();

                                            // Throws IOException when the name would point outside
                                            // the folder, which the catch below reports with the
                                            // open-failed toast.
                                            File docFile = resolveInFolder(fldrPdf, fileNameFromUrl);

                                            // An existing regular file is opened directly, with no
                                            // network call.
                                            if (docFile.exists() && docFile.isFile()) {
                                                App.openFile(docFile,DetailProposalDiajukanKeCsrKu.this);

                                            } else {
                                                // Without write permission only the permission
                                                // request is made; this handler does not start the
                                                // download in that case.
                                                if (ContextCompat.checkSelfPermission(DetailProposalDiajukanKeCsrKu.this,
                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        != PackageManager.PERMISSION_GRANTED) {

                                                    // Should we show an explanation?
                                                    if (ActivityCompat.shouldShowRequestPermissionRationale(DetailProposalDiajukanKeCsrKu.this,
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                        // Both branches issue the same request with request
                                                        // code 1.
                                                        ActivityCompat.requestPermissions(DetailProposalDiajukanKeCsrKu.this,
                                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                1);
                                                    } else {
                                                        // No explanation needed, we can request the permission.
                                                        ActivityCompat.requestPermissions(DetailProposalDiajukanKeCsrKu.this,
                                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                1);
                                                    }
                                                } else {
                                                    // Permission has already been granted
                                                    ProposalFileDownloader downloader = new ProposalFileDownloader();
                                                    // Must be set before execute, otherwise the task
                                                    // writes to its default unknown.txt.
                                                    downloader.setFileName(fileNameFromUrl);
                                                    // The task runs on a background thread and reads the
                                                    // URL as the single varargs element f_url[0].
                                                    downloader.execute(finalUrlDoc);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception in the handler, such as a rejected
                                            // name or a storage error, ends here with the
                                            // open-failed toast.
                                            Toast.makeText(DetailProposalDiajukanKeCsrKu.this,
                                                    getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }

                                    }
                                });


                            }else {
                                fileName.setText("-");
                            }

                            //visibility action button
                            cancelButton.setVisibility(View.GONE);
                            infoButton.setVisibility(View.GONE);
                            shareImage.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also runs for a null reply, an error reply or a caught JSONException, so in
                // those cases the dialog does not stay open.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.hideDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("proposalId",proposalId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Joins the name to the folder and compares canonical paths, so a name such as ../x.pdf that
     * resolves above the folder throws IOException; the trailing separator also rejects a sibling
     * such as Lampiran2. String.valueOf turns a null name into a file literally named null.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File target = new File(folder, String.valueOf(name));
        String folderPath = folder.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(folderPath)) {
            throw new IOException("File name outside folder: " + name);
        }
        return target;
    }

    /**
     * Ignores null and prints rather than rethrows an IOException, so the downloader's finally
     * block can close both streams without replacing the first error.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled; it finishes the activity.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Downloads one URL into AppFiles/Lampiran under the name given to setFileName, returning null
     * on success or the exception text on failure, which onPostExecute turns into a toast.
     */
    class ProposalFileDownloader extends AsyncTask<String, String, String> {

        /**
         * Used when setFileName is never called before execute.
         */
        private String fileName="unknown.txt";

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File outFile = null;
            String error = null;
            try {
                // Only the first argument is used; any further URLs passed to execute are ignored.
                URL url = new URL(f_url[0]);
                // The data is read from this opened connection below.
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // The Firebase Performance Monitoring wrapper records the request and is otherwise
                // used like the plain connection.
                urlConnection.connect();

                // download the file
                input = new BufferedInputStream(urlConnection.getInputStream(), 8192);

                // Output stream

                String filename = url.getFile();
                // Same folder as the click handler, which has already created it with mkdirs;
                // mkdir here only creates the last level.
                File folder = new File(Environment.getExternalStorageDirectory().toString()+"/AppFiles/Lampiran");
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // Throws IOException before any file is created if the name escapes the folder;
                // output then stays null, so nothing is deleted below.
                outFile = resolveInFolder(folder, fileName);
                output = new FileOutputStream(outFile);

                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; a
                // 2500-byte body read in full chunks is written as 1024, 1024 and 452 bytes.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);

                }


                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Closing here and again in finally does no harm, because closing an already
                // closed stream has no effect.
                input.close();



            } catch (Exception e) {
                e.getMessage();
                // Any failure, including a malformed URL or an HTTP error status that makes
                // getInputStream throw, is returned as text instead of propagating.
                error = e.toString();
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }

            // A non-null output means the file was created, so a failed copy removes the partial
            // file instead of leaving a truncated document that the click handler would later open
            // as if complete.
            if (error != null && output != null) {
                outFile.delete();
            }
            return error;
        }

        @Override
        protected void onPostExecute(String s){
            try{
                // A non-null result means the download failed.
                if (s != null) {
                    Toast.makeText(DetailProposalDiajukanKeCsrKu.this,
                            getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DetailProposalDiajukanKeCsrKu.this,"Berhasil diunduh ke folder AppFiles",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Must be called before execute, because doInBackground reads the value.
         */
        public void setFileName(String fileName){
            this.fileName = fileName;
        }


        @Override
        protected void onPreExecute() {
            Toast.makeText(DetailProposalDiajukanKeCsrKu.this,"Downloading...  ",Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }
    }
}

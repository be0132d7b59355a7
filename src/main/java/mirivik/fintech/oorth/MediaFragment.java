/*
 * Lists the file attachments of a chat page by page and opens or downloads one on tap. loadMedia
 * posts to the chat.media endpoint with the chat id and an itemId cursor; its callbacks fill the
 * shared items list and end in finishLoading, which sets hasMore, updates the adapter and swaps
 * the shimmer placeholder for the content. A scroll listener requests the next page near the end,
 * and a swipe resets the cursor and reloads. MediaAdapter binds each row, and a tap opens the file
 * from the Docs folder or starts a DownloadTask that saves it there, both guarded by
 * isInsideFolder.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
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

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.ChatConversation;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.FileOpener;

public class MediaFragment extends Fragment{
    private View view;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerContainer;
    private LinearLayout contentLayout;
    private TextView noDataText;
    /**
     * Shared with MediaAdapter; a fresh load clears it and a scroll-triggered load appends to it.
     */
    private ArrayList<ChatConversation> items = new ArrayList<ChatConversation>();
    /**
     * Paging cursor sent with each request: 0 asks for the first page, and each successful
     * response replaces it with the server's next itemId.
     */
    private int itemId = 0;
    /**
     * Count of media entries in the latest response; finishLoading treats exactly 20 as a full
     * page.
     */
    private int total = 0;
    /**
     * True only while a scroll-triggered page load is pending; it makes onResponse append instead
     * of clear, blocks further scroll loads and makes a swipe refresh do nothing.
     */
    private Boolean loading = false;
    /**
     * Set by finishLoading from the last page size; only when true may scrolling request another
     * page.
     */
    private Boolean hasMore = false;
    /**
     * Scratch values of the scroll listener: firstVisible holds the laid-out child count,
     * visibleCount the first visible position and totalCount the adapter size.
     */
    int visibleCount = 0;
    int firstVisible = 0;
    int totalCount = 0;
    /**
     * Taken from the fragment arguments in onCreateView and sent with every request.
     */
    private String chatId = "";

    public MediaFragment() {
    }

    /**
     * Hides the content behind a running shimmer before queuing the request; finishLoading
     * restores it on both the success and the error path.
     */
    private void loadMedia() {
        shimmerContainer.setVisibility(View.VISIBLE);
        shimmerContainer.startShimmer();
        contentLayout.setVisibility(View.GONE);
        ApiRequest apiReq = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/chat.media", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A scroll-triggered load keeps the existing items and appends the new page;
                    // any other load starts from an empty list.
                    if (!loading)
                        items.clear();
                    try {

                        // Reset first, so a response with error set counts as an empty page and
                        // clears hasMore.
                        total = 0;
                        if (!response.getBoolean("error")) {
                            // The cursor for the next page is read before the array, so it
                            // advances even if the media array is missing or malformed.
                            itemId = response.getInt("itemId");
                            JSONArray jsonArray = response.getJSONArray("media");
                            total = jsonArray.length();
                            if (total > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A bad entry throws out of the loop into the empty catch;
                                    // items added before it stay in the list.
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    ChatConversation item = new ChatConversation(object);
                                    items.add(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the items and cursor stay as they were, and finishLoading
                // still clears loading so a later scroll can try again.
                finishLoading();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("chatId",chatId);
                // kategori is always file here, so only file attachments are requested.
                params.put("kategori","file");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiReq);
    }

    /**
     * Returns the text after the last dot: report.final.pdf gives pdf; a name with no dot gives
     * the whole name, since lastIndexOf returns -1 and the substring starts at 0; a null name
     * throws.
     */
    public static String fileExtension(String fileName){
        return fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, so a name like ../x
     * under Docs resolves to its parent and fails. The separator is appended so a sibling such as
     * Docs2 cannot match Docs as a prefix; the folder itself also fails, lacking the trailing
     * separator.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media_document, container, false);

        // getArguments must not be null: the fragment needs a chatId argument before its view is
        // created.
        chatId = getArguments().getString("chatId");
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);

        contentLayout = (LinearLayout) view.findViewById(R.id.layout_isi);
        contentLayout.setVisibility(View.GONE);

        noDataText = view.findViewById(R.id.nodata);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefresh = view.findViewById(R.id.container_items);

        adapter = new MediaAdapter(getActivity(), items);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so an initial layout or scrolling up never
                // starts a load.
                if (dy > 0)
                {
                    firstVisible = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // Example: 5 children laid out, first visible position 15 and 20 items
                        // give 20 >= 20, so the next page is requested if the last page was full
                        // and no swipe refresh is running.
                        if ((firstVisible + visibleCount) >= totalCount) {
                            if (hasMore && !swipeRefresh.isRefreshing()) {
                                // Set before loadMedia so the response appends and repeated scroll
                                // events cannot start a second request.
                                loading = true;
                                loadMedia();
                            }
                        }
                    }
                }

            }
        });


        // refreshing recycler view
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe during a page load is dropped and its spinner stopped, so the two loads
                // cannot interleave.
                if (loading) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Resetting the cursor while loading is false makes the response replace the list
                // with the first page.
                itemId = 0;
                loadMedia();
            }
        });


        // The first load also starts from cursor 0 and replaces the list.
        itemId = 0;
        loadMedia();

        return view;
    }


    public void finishLoading()
    {
        // A page of exactly 20 counts as full, so more may follow; any other count, including 0
        // after an error flag, ends paging.
        if (total == 20) {
            hasMore = true;
        } else
            hasMore = false;

        adapter.notifyDataSetChanged();

        // The empty text depends on the whole list, not the last page, so an empty later page
        // keeps the loaded items visible.
        if (adapter.getItemCount() == 0)
        {
            noDataText.setVisibility(View.VISIBLE);
        }
        else
            noDataText.setVisibility(View.GONE);

        // Cleared after the adapter update, so the next scroll-triggered load sees the final list.
        loading = false;

        swipeRefresh.setRefreshing(false);
        shimmerContainer.clearAnimation();
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Binds rows directly from the fragment's items list; the context argument is not stored.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

        ArrayList<ChatConversation> items;


        public MediaAdapter(Context context, ArrayList<ChatConversation> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            final ChatConversation item = items.get(position);


            // Icons are chosen by extension with case-sensitive matches, so an upper-case PDF
            // falls through to the generic icon.
            if (fileExtension(item.getCaptionFile()).equals("doc")
                    | fileExtension(item.getCaptionFile()).equals("rtf")
                    | fileExtension(item.getCaptionFile()).equals("docx") | fileExtension(item.getCaptionFile()).equals("odt")){
                holder.iconImage.setImageResource(R.drawable.ic_right_attachment_doc);
            }
            else if (fileExtension(item.getCaptionFile()).equals("xls")
                    | fileExtension(item.getCaptionFile()).equals("xlsx") | fileExtension(item.getCaptionFile()).equals("ods")){
                holder.iconImage.setImageResource(R.drawable.ic_right_attachment_excel);
            }
            else if (fileExtension(item.getCaptionFile()).equals("ppt")
                    | fileExtension(item.getCaptionFile()).equals("pptx") | fileExtension(item.getCaptionFile()).equals("odp")){
                holder.iconImage.setImageResource(R.drawable.ic_right_attachment_ppt);
            }
            else if (fileExtension(item.getCaptionFile()).equals("pdf")){
                holder.iconImage.setImageResource(R.drawable.ic_right_attachment_pdf);
            }
            else{
                holder.iconImage.setImageResource(R.drawable.ic_right_attachment_other);
            }

            holder.nameText.setText(item.getCaptionFile());
            // The size is parsed as bytes and divided by 1000 with a decimal comma: 2048 gives
            // 2,048 KB. A non-numeric or null size throws here and fails the bind.
            Double captionSize = Double.parseDouble(item.getFileSize());
            String sizeInfo = String.valueOf(captionSize/1000);
            sizeInfo = sizeInfo.replace( ".", "," );
            sizeInfo = sizeInfo + " KB";
            holder.sizeText.setText(sizeInfo);
            // Server dates in yyyy-MM-dd HH:mm:ss are shown as dd MMMM yyyy HH:mm through
            // App.formatDate.
            holder.dateText.setText(App.formatDate(item.getDate(),"yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm"));
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Without write permission for storage the tap only requests it, with request
                    // code 1 in both branches; the file is opened or fetched on a later tap once
                    // permission is granted.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {

                            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        }
                    } else {

                        // tells whether a failure happened while starting the download or while opening
                        boolean downloading = false;
                        try {

                            // Creates the Docs folder and any missing parents on first use.
                            File direct = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Docs/");
                            if (!direct.exists())
                                direct.mkdirs();


                            File file = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Docs/" + item.getCaptionFile());
                            // A caption that resolves outside Docs is refused and, since
                            // downloading is still false, reported as an open failure.
                            if (!isInsideFolder(direct, file))
                                throw new IOException("Invalid file name");
                            // A file already present is opened in place; otherwise it is
                            // downloaded, and a later tap opens the saved copy.
                            if (file.exists() && file.isFile())
                            {
                                FileOpener.openFile(getActivity(), file);
                            }
                            else
                            {
                                // Set before the task is built, so an exception from starting it
                                // picks the download message.
                                downloading = true;
                                DownloadTask t = new DownloadTask();
                                t.setFileName(item.getCaptionFile());
                                // The task shows and hides this row's progress bar while it runs.
                                t.setProgressBar(holder.progressBar);
                                // execute runs doInBackground off the main thread, so this call
                                // returns at once.
                                t.execute(item.getFileUrl());
                            }
                        }catch (Exception e) {
                            String errorMsg = getString(R.string.download_gagal);
                            String errorOpen = getString(R.string.open_file_gagal);
                            Toast.makeText(getActivity(), downloading ? errorMsg : errorOpen, Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    }
                }
            });

        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_document_layout, parent, false);
            return new MediaViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null?0:items.size();
        }

        /**
         * Looks up the row's views once, so binding only sets their contents.
         */
        public class MediaViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView sizeText;
            private TextView dateText;
            private ImageView iconImage;
            private LinearLayout rowLayout;
            private ProgressBar progressBar;


            public MediaViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.nama);
                sizeText = (TextView) itemView.findViewById(R.id.size);
                dateText = (TextView) itemView.findViewById(R.id.tanggal);
                iconImage = (ImageView) itemView.findViewById(R.id.logo);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                rowLayout = itemView.findViewById(R.id.row);



            }
        }
    }

    /**
     * Saves a URL's contents under fileName in the Docs folder, showing the row's bar while it
     * runs. It returns null, or an error text when the download failed.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Length reported by the connection and used as the divisor of the percentage;
         * getContentLength gives -1 when the server sends no length.
         */
        int contentLength = 0;
        private ProgressBar progressBar;
        private String fileName;

        /**
         * Defaults let the task run without its setters: unknown.txt as the name and no progress
         * bar, whose absence the UI callbacks catch.
         */
        public DownloadTask() {
            fileName = "unknown.txt";
            progressBar = null;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                // Indeterminate, because the size is unknown until the connection is made.
                progressBar.setIndeterminate(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Stays null on success; any failure replaces it with the exception text, which
            // onPostExecute treats as an error.
            String JsonResponse = null;
            InputStream input = null;
            OutputStream output = null;
            File outFile = null;
            try {
                URL url = new URL(sUrl[0]);
                // Firebase Performance Monitoring wraps the connection to record the request
                // before it is opened.
                URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conection.connect();
                contentLength = conection.getContentLength();
                // The body is read from the same connection.
                input = new BufferedInputStream(conection.getInputStream(), 8192);
                String urlSt = url.getFile();
                File direct = new File(Environment.getExternalStorageDirectory().toString() + "/AppFiles/Docs");

                if (!direct.exists())
                    direct.mkdir();

                // The output name is the caption passed through setFileName, not the URL path, so
                // it matches the name a row tap looks for.
                outFile = new File(direct.getPath() + "/" + fileName);
                if (!isInsideFolder(direct, outFile)) {
                    input.close();
                    throw new IOException("Invalid file name");
                }

                // The file is created only after the folder check passes, so a refused name writes
                // nothing.
                output = new FileOutputStream(outFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Example: after 512000 of 1024000 bytes the progress values are 512000 and
                    // 50.
                    publishProgress("" + total, "" + (int) (total * 100 / contentLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A partly written file is deleted, so a later tap downloads it again.
                if (output != null)
                    outFile.delete();
                JsonResponse = e.toString();
            } finally {
                // Closing a stream that is already closed has no effect; after a failure these
                // release whatever was opened.
                try { if (input != null) input.close(); } catch (IOException ignored) { }
                try { if (output != null) output.close(); } catch (IOException ignored) { }
            }
            return JsonResponse;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the main thread after the download; the bar hides whatever the outcome,
                // and only a failure shows a toast.
                progressBar.setVisibility(View.GONE);
                if (result != null)
                    Toast.makeText(getActivity(), getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                String nomor = values[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onProgressUpdate(values);
        }
    }

}

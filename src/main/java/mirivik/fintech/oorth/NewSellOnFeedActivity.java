/*
 * Collects a sale post's fields and sends the chosen photos one at a time to an upload endpoint
 * with OkHttp. It then posts the fields and the returned photo URLs through Volley to a new-sale
 * or edit-sale method. onCreate reads the extras, wires the picker and the submit button, and
 * starts the category load, plus the item load when editing; those responses fill the spinner and
 * the inputs. photoPaths and photoUrls are the shared state: submit starts uploadNext, which calls
 * itself again from each upload's success until every picked path has a URL, and only then calls
 * sendPost. A failed upload hides the loading dialog and stops the chain, and the screen stays
 * open so the user can submit again.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.VolleyError;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.model.Category;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Puts an item up for sale as a post: name, description, price, category and up to five photos.
 * "isComunity" 0 sells inside the open community (or the "groupId" extra), 1 on the personal
 * feed; an "itemId" above 0 edits that sale post. The photos are uploaded first, then the post is
 * sent; the screen closes with RESULT_OK.
 */
public class NewSellOnFeedActivity extends AppCompatActivity {

    /**
     * Request code for the picker started from pilihFoto; onActivityResult reacts only to results
     * that carry it.
     */
    private static final int REQUEST_PHOTOS = 999;

    private EditText nameInput, descriptionInput, priceInput;
    private Spinner categorySpinner;
    private TextView photoCountText;
    private ImageView photoPreview;
    private LoadingDialog loadingDialog;
    /**
     * Kept in step with categoryAdapter: the label at spinner position i belongs to
     * categories.get(i), and sendPost relies on this to map the selection back to an id.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter;
    /**
     * Local files from the picker. photoUrls holds the server URLs, where index i is the upload of
     * photoPaths index i. In edit mode photoUrls can hold the post's existing photo while
     * photoPaths is empty.
     */
    private final ArrayList<String> photoPaths = new ArrayList<>();
    private final ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * itemId above 0 means edit mode. groupId is sent unchanged with the post and is 0 for the
     * personal feed.
     */
    private long itemId = 0, groupId = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept the views this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sell_on_feed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);

        itemId = getIntent().getLongExtra("itemId", 0);
        // A missing "isComunity" counts as 1, the personal feed. With 0 and no "groupId" extra,
        // the app's stored group is used: isComunity 0, groupId 0 and a stored group 12 post to
        // 12. With isComunity 1 the code sets groupId to 0 whatever the extra says.
        boolean inCommunity = getIntent().getIntExtra("isComunity", 1) == 0;
        groupId = getIntent().getLongExtra("groupId", 0);
        if (inCommunity && groupId == 0) {
            groupId = App.getInstance().getGroupId();
        }
        if (!inCommunity) {
            groupId = 0;
        }
        getSupportActionBar().setTitle(itemId > 0 ? R.string.ubah_jualan : R.string.jual_barang);

        nameInput = (EditText) findViewById(R.id.edNamaBarang);
        descriptionInput = (EditText) findViewById(R.id.edDeskripsi);
        priceInput = (EditText) findViewById(R.id.edHarga);
        categorySpinner = (Spinner) findViewById(R.id.spKategori);
        photoCountText = (TextView) findViewById(R.id.tvJumlahFoto);
        photoPreview = (ImageView) findViewById(R.id.imgFoto);
        // Starts empty and is filled by loadCategories; until then the spinner has no items and
        // submit refuses to post.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        categorySpinner.setAdapter(categoryAdapter);

        findViewById(R.id.pilihFoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewSellOnFeedActivity.this, PickImageActivity.class);
                // Asks the picker for one to five images; the chosen paths come back in
                // onActivityResult.
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 5);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
                startActivityForResult(intent, REQUEST_PHOTOS);
            }
        });
        ((Button) findViewById(R.id.btnJual)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Both loads share the Volley queue and may finish in either order, because each one
        // writes to different views.
        loadCategories();
        if (itemId > 0) {
            loadItem();
        }
    }

    private void loadCategories() {
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://app-server.example/api/v2/method/subkategori.sell.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An "error" of true leaves the spinner as it was; a missing key
                            // throws JSONException, which is only logged.
                            if (!response.getBoolean("error")) {
                                JSONArray array = response.getJSONArray("kategori");
                                // Both lists are cleared and refilled together so that spinner
                                // positions stay aligned with category indices.
                                categories.clear();
                                categoryAdapter.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    Category category = new Category();
                                    category.setId(row.getLong("id"));
                                    category.setName(row.getString("nama_kategori"));
                                    category.setParentName(row.has("nama_parent") ? row.getString("nama_parent") : "");
                                    categories.add(category);
                                    // The label is "Parent - Name" when nama_parent is present and
                                    // non-empty, otherwise just the name; parent "Elektronik" with
                                    // name "HP" gives "Elektronik - HP".
                                    categoryAdapter.add(category.getParentName().isEmpty() ? category.getName()
                                            : category.getParentName() + " - " + category.getName());
                                }
                                categoryAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return auth();
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /** Edit mode: the sale post's current values. */
    private void loadItem() {
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://app.example/api/v2/method/item.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the first entry of "items" is used; an error flag or an empty
                            // array leaves the form blank.
                            if (!response.getBoolean("error") && response.has("items") && response.getJSONArray("items").length() > 0) {
                                JSONObject item = response.getJSONArray("items").getJSONObject(0);
                                // The post text fills the name field, matching sendPost, which
                                // sends the name back as "postText".
                                nameInput.setText(item.getString("post"));
                                if (item.has("deskripsiBarang")) descriptionInput.setText(item.getString("deskripsiBarang"));
                                if (item.has("harga")) priceInput.setText(item.getString("harga"));
                                String imgUrl = item.has("imgUrl") ? item.getString("imgUrl") : "";
                                // Only a URL starting with "http" is kept. It counts as already
                                // uploaded, so submit can post without a new pick.
                                if (imgUrl.startsWith("http")) {
                                    photoUrls.add(imgUrl);
                                    Picasso.get().load(imgUrl).into(photoPreview);
                                    photoCountText.setText(getString(R.string.jumlah_foto, photoUrls.size()));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = auth();
                // Adds the edited post's id and the app language to the credentials.
                params.put("itemId", Long.toString(itemId));
                params.put("language", App.getInstance().getLanguage());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("KEY_DATA_RESULT");
            if (paths != null) {
                // A new pick replaces everything, including a photo loaded in edit mode, because
                // photoUrls is cleared too; all new paths are then uploaded starting at index 0.
                photoPaths.clear();
                photoUrls.clear();
                photoPaths.addAll(paths);
                photoCountText.setText(getString(R.string.jumlah_foto, photoPaths.size()));
                if (!photoPaths.isEmpty()) {
                    // Only the first chosen photo is previewed.
                    photoPreview.setImageURI(android.net.Uri.fromFile(new File(photoPaths.get(0))));
                }
            }
        }
    }

    /**
     * Builds a new map on each call, so callers can add their own keys without affecting other
     * requests.
     */
    private Map<String, String> auth() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        return params;
    }

    private void submit() {
        final String name = nameInput.getText().toString().trim();
        final String price = priceInput.getText().toString().trim();
        // Name, price and a loaded category list are required; the description may be empty.
        if (name.isEmpty() || price.isEmpty() || categories.isEmpty()) {
            Toast.makeText(this, getString(R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_SHORT).show();
            return;
        }
        // Either newly picked files or a photo kept from edit mode satisfy this check.
        if (photoPaths.isEmpty() && photoUrls.isEmpty()) {
            Toast.makeText(this, getString(R.string.pilih_foto_barang), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up through all uploads and the final post; uploadFailed or sendPost's
        // listeners hide it.
        loadingDialog.showDialog();
        uploadNext();
    }

    /** Uploads the chosen photos one after another, then sends the post. */
    private void uploadNext() {
        // Stops uploading once each path has a URL. With 3 paths and 0 URLs it uploads path 0,
        // then 1, then 2, and posts when there are 3 URLs. With 0 paths and 1 kept URL it posts at
        // once. After a failure the URLs already gathered remain, so a retry resumes at the first
        // path that has no URL.
        if (photoUrls.size() >= photoPaths.size() && (photoPaths.isEmpty() || photoUrls.size() == photoPaths.size())) {
            sendPost();
            return;
        }
        // The path at index photoUrls.size() is the first one without a URL.
        File file = new File(photoPaths.get(photoUrls.size()));
        // Multipart form with the file under "imgs", declared as image/jpeg, plus the credentials
        // as plain fields.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("imgs", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                .build();
        Request request = new Request.Builder().url(App.serverUrl("https://upload.example/web/upload-image")).post(body).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so both outcomes switch to the UI
        // thread before touching views or photoUrls.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                uploadFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read as text and parsed; a body that is not JSON lands in the catch
                // and counts as a failure.
                String content = response.body().string();
                try {
                    JSONObject json = new JSONObject(content);
                    // Success needs "error" false and at least one entry in "awsUrl"; only the
                    // first entry is taken for this file.
                    if (!json.getBoolean("error") && json.getJSONArray("awsUrl").length() > 0) {
                        final String url = json.getJSONArray("awsUrl").getString(0);
                        // Adding the URL and recursing on the UI thread means photoUrls changes on
                        // one thread only, and it starts the next upload.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoUrls.add(url);
                                uploadNext();
                            }
                        });
                        // Returns so that the failure call below runs only when the response was
                        // not usable.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadFailed();
            }
        });
    }

    /**
     * The upload chain ends here; the collected URLs stay for the next submit.
     */
    private void uploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hideDialog();
                Toast.makeText(NewSellOnFeedActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendPost() {
        // The URLs are sent in "postImg" as one JSON array string, such as ["u1","u2"].
        final JSONArray images = new JSONArray();
        for (String url : photoUrls) {
            images.put(url);
        }
        // getSelectedItemPosition returns -1 when nothing is selected, and Math.max maps that to
        // the first category; submit has already made sure the list is not empty.
        final Category category = categories.get(Math.max(0, categorySpinner.getSelectedItemPosition()));
        // itemId selects the method: items.editSell when editing, items.newSell otherwise.
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://app.example/api/v2/method/" + (itemId > 0 ? "items.editSell" : "items.newSell"), null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.hideDialog();
                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(NewSellOnFeedActivity.this, getString(R.string.msg_item_posted), Toast.LENGTH_SHORT).show();
                                // Hands back the launching intent unchanged with RESULT_OK.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            } else {
                                // Shows the server's "response" text when present, otherwise the
                                // generic failure string. A retry posts again without uploading,
                                // because every path already has a URL.
                                Toast.makeText(NewSellOnFeedActivity.this, response.has("response") ? response.getString("response")
                                        : getString(R.string.konfirm_gagal), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                Toast.makeText(NewSellOnFeedActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = auth();
                // postId is sent only in edit mode. The other fields are read from the inputs
                // again when Volley builds the body, not taken from submit's copies.
                if (itemId > 0) params.put("postId", Long.toString(itemId));
                params.put("groupId", Long.toString(groupId));
                params.put("postText", nameInput.getText().toString().trim());
                params.put("deskripsiBarang", descriptionInput.getText().toString().trim());
                params.put("harga", priceInput.getText().toString().trim());
                params.put("kategori_sell", Long.toString(category.getId()));
                params.put("postImg", images.toString());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

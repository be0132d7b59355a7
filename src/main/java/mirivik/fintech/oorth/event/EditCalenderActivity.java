/*
 * Loads one existing calendar event from the server, shows it in an editable form and posts the
 * edited event back. onCreate wires the form and ends with loadEventDetails, whose response fills
 * the text fields, the urgency spinner, the privacy radio, the image, the chairman, the member
 * list and the reservation window. The create button checks the dates, then validateAndSubmit
 * calls uploadImageOrSubmit. That method uploads a newly picked image first, and the upload
 * callback re-enters it so sendEventUpdate runs last. Member edits are shared state:
 * selectedMembers drives the on-screen list, while changedMembers holds the same EventMember
 * objects tagged ADD, UPDATE or DELETE, and that tagged list is what gets sent.
 */
package mirivik.fintech.oorth.event;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.PostAudienceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements the ImageSourceDialog and PostAudienceDialog listeners, so those dialogs can call
 * openGallery, openCamera, openCrop and setAudience on this activity. The activity must be
 * launched with an intent that carries a long "itemId" extra.
 */
public class EditCalenderActivity extends AppCompatActivity implements ImageSourceDialog.Listener, PostAudienceDialog.Listener {

    private Toolbar toolbar;
    /**
     * Filled by validateName from the name field. sendEventUpdate does not read this field; it
     * reads the name field again when it builds its request parameters.
     */
    private String eventName = "";
    /**
     * A non-empty path means a picked image still has to be uploaded. onActivityResult sets it,
     * and the upload callback clears it to "" before the update is sent.
     */
    private String imagePath = "";
    /**
     * Starts with the server's "imgUrl" from loadEventDetails and is replaced by the upload
     * result. sendEventUpdate sends it as "postImg" only when it is not "".
     */
    private String uploadedImageUrl = "";
    private ImagePicker imagePicker;
    private RadioGroup privacyGroup;
    /**
     * The six date fields use two month conventions. onCreate stores a 1-based month taken from
     * today's date, and the date listeners store the DatePicker's 0-based month. startDateChosen
     * and endDateChosen record which convention is in force.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;
    private LoadingDialog loadingDialog;
    /**
     * Once this is true, uploadImageOrSubmit skips the upload and goes straight to
     * sendEventUpdate. Only the upload success callback sets it.
     */
    private Boolean uploadFinished = false;
    /**
     * No shown code assigns these, so they keep their default of 0. The time pickers therefore
     * open at 0:00, and onCreate writes "0:0" into both time fields.
     */
    int startHour, startMinute, endHour, endMinute;
    private CircularImageView eventImage;
    EditText eventNameInput, eventDescriptionInput, startDateInput, startTimeInput, locationInput,endDateInput,endTimeInput;
    Button createButton;
    Spinner urgencySpinner;
    /**
     * Set by takePhoto before the picker starts. The request-200 branch of onActivityResult reads
     * it and clears it again in a finally block.
     */
    private boolean cropPending = false;
    private LinearLayout reservationHeader,committeeHeader,reservationPanel,committeePanel;
    private ImageView reservationIcon,committeeIcon;
    private Uri imageUri;
    /**
     * Stays 0 until the user first picks a start date. While it is 0, the start-date click handler
     * subtracts one from the 1-based month that onCreate stored.
     */
    int startDateChosen = 0;
    int endDateChosen = 0;
    /**
     * Read from the intent in onCreate and sent as "itemId" by both the load request and the
     * update request.
     */
    private long eventId = 0;

    private AutoCompleteTextView memberInput;
    private AutoCompleteTextView chairmanInput;
    private RecyclerView memberList;
    /**
     * The user id of the chosen chairman. loadEventDetails sets it from the member whose "posisi"
     * is "1", and a pick in the chairman autocomplete replaces it. The member search refuses to
     * add this id, and sendEventUpdate sends it as the ADD chairman row.
     */
    private String chairmanId;

    /**
     * The results of the latest chairman search. The autocomplete click handler maps the picked
     * full name back to an entry in this list.
     */
    private ArrayList<EventMember> chairmanResults = new ArrayList<EventMember>();
    /**
     * The results of the latest member search, used the same way by the member autocomplete.
     */
    private ArrayList<EventMember> memberResults = new ArrayList<EventMember>();
    /**
     * The members shown on screen. The adapter holds this same list object, so changes appear
     * after notifyDataSetChanged.
     */
    private ArrayList<EventMember> selectedMembers = new ArrayList<EventMember>();
    /**
     * Every member entry that will be sent to the server. Each entry is the same object that was
     * added to selectedMembers, so removing a row from the screen only flips its state here to
     * "DELETE".
     */
    private ArrayList<EventMember> changedMembers = new ArrayList<EventMember>();

    private SelectedMemberAdapter memberAdapter;
    /**
     * "0" means public and "1" private. The radio listener sets it, loadEventDetails overwrites it
     * with "is_private", and it is sent as "private".
     */
    private String privacy = "0";
    /**
     * Event start and end times in milliseconds, converted from the server's seconds in
     * loadEventDetails and used to position startCalendar and endCalendar.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    /**
     * The reservation window in milliseconds, converted from seconds and cut back to local
     * midnight in loadEventDetails.
     */
    private long reservationStartMillis = 0;
    private long reservationEndMillis = 0;

    /**
     * Null until the user picks a date or loadEventDetails creates it. Both paths then set it to
     * midnight.
     */
    private Calendar startCalendar = null;
    private Calendar endCalendar = null;
    private EditText reservationStartInput;
    private EditText reservationEndInput;
    /**
     * Both reservation calendars start at the current moment. Their pickers open at whatever date
     * they currently hold, and only the date parts change after a pick.
     */
    private Calendar reservationStartCalendar = Calendar.getInstance();
    private Calendar reservationEndCalendar = Calendar.getInstance();
    /**
     * The raw member list from the last load. sendEventUpdate scans it for the existing chairman
     * so that it can send a DELETE row for that entry.
     */
    private JSONArray eventMembers = new JSONArray();
    private Boolean uploading;

    /**
     * Stores the picked date with the DatePicker's 0-based month and builds startCalendar at
     * midnight of that day. The text is written as year-month-day with month+1 and no zero
     * padding, so month 2, day 5 appears as "-3-5" after the year.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            startYear = year;
            startMonth = month;
            startDay = day;
            startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.DAY_OF_MONTH, day);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);

            // Both branches write the same text. The first pick also sets startDateChosen to 1, so
            // later dialogs open with the stored 0-based month and no longer subtract one.
            if(startDateChosen==0) {
                startDateInput.setText(new StringBuilder().append(startYear).append("-").append(startMonth + 1).append("-").append(startDay));
                startDateChosen=1;
            }else {
                startDateInput.setText(new StringBuilder().append(startYear).append("-").append(startMonth + 1).append("-").append(startDay));

            }
        }
    };
    /**
     * Mirrors startDateListener for the end date: 0-based month storage, endCalendar at midnight,
     * unpadded text, and endDateChosen flipped on the first pick.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            endYear = year;
            endMonth = month;
            endDay = day;
            endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.DAY_OF_MONTH, day);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);

            if(endDateChosen==0) {
                endDateInput.setText(new StringBuilder().append(endYear).append("-").append(endMonth + 1).append("-").append(endDay));
                endDateChosen=1;
            }else {
                endDateInput.setText(new StringBuilder().append(endYear).append("-").append(endMonth + 1).append("-").append(endDay));
            }
        }
    };

    /**
     * Renders selectedMembers as rows with a name and a delete icon. Deleting a row changes both
     * the shared member lists, not only the view.
     */
    public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.SelectedMemberViewHolder> {

        ArrayList<EventMember> items;

        public SelectedMemberAdapter(Context context, ArrayList<EventMember> items) {
            this.items = items;
        }

        @Override
        public SelectedMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daftarteman_horizontal_layout, parent, false);
            return new SelectedMemberViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty, so the RecyclerView never reads size() from null.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(SelectedMemberViewHolder holder, final int position) {
            // The position is captured when the row is bound. The delete handler uses it to find
            // the member, which is why the full data-set refresh below matters.
            final EventMember item = items.get(position);

            holder.nameView.setText(item.getFullName());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Mark the removed member as deleted so the server drops it on update
                    for(int i=0;i<changedMembers.size();i++) {
                        // Matches by user id and tags every matching changedMembers entry, so the
                        // server receives a DELETE for that member. Because entries are shared
                        // objects, this also changes the state of the entry being removed from
                        // selectedMembers.
                        if(changedMembers.get(i).getUserId().equals(selectedMembers.get(position).getUserId())) {
                            changedMembers.get(i).setState("DELETE");
                        }
                    }
                    // Removing the row shifts every later position down by one.
                    // notifyDataSetChanged rebinds all rows, so each delete handler gets its new
                    // position and does not remove the wrong member.
                    selectedMembers.remove(position);
                    memberAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Holds the row views found by id: the name text, the delete icon and the row container.
         */
        public class SelectedMemberViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private ImageView deleteButton;
            private LinearLayout container;

            public SelectedMemberViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.nama);
                deleteButton = view.findViewById(R.id.delete);
                container = view.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Runs on every text change in the member field. It sends the account id, access token,
     * profile id and search text, then rebuilds memberResults and installs a new suggestion
     * adapter and click handler from the response.
     */
    private void searchMembers(String search) {

        ApiRequest listRequest = new ApiRequest(
                1,
                "https://app.example/api/v2/method/profile.followers",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!= null){
                            try{
                                // The results are processed only when response.getBoolean("error") is
                                // false. On any other outcome the previous suggestions stay in
                                // place.
                                if(!response.getBoolean("error")){
                                    JSONArray anggota = response.getJSONArray("friends");
                                    // memberResults is cleared before the size check. An empty
                                    // result therefore leaves memberResults empty while the old
                                    // suggestion adapter stays attached to the field.
                                    memberResults.clear();

                                    if(anggota.length()>0){
                                        for(int i = 0; i < anggota.length(); i++){
                                            JSONObject item = (JSONObject)anggota.get(i);
                                            String userId = "";
                                            String fullName = "";
                                            String username = "";
                                            // A missing "id", "fullname" or "username" key leaves
                                            // that value as "" rather than failing the whole
                                            // result.
                                            if(item.has("id")){
                                                userId = item.getString("id");
                                            }
                                            if(item.has("fullname")){
                                                fullName = item.getString("fullname");
                                            }
                                            if(item.has("username")){
                                                username = item.getString("username");
                                            }
                                            // The username is stored with an "@" prefix. State
                                            // "ADD" and member id "0" mark a candidate that has no
                                            // existing membership row on the server.
                                            EventMember entry = new EventMember(userId,fullName,"@"+username,"ADD","0");
                                            memberResults.add(entry);
                                        }

                                        // The suggestion strings keep the order of memberResults.
                                        // The click handler relies only on full names, not on
                                        // positions.
                                        List<String> listContents = new ArrayList<String>();
                                        for (int i = 0; i< memberResults.size(); i++){
                                            listContents.add(memberResults.get(i).getFullName());
                                        }

                                        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(EditCalenderActivity.this,R.layout.my_spinner_text,listContents);
                                        Adapter.setDropDownViewResource(R.layout.my_dropdown);
                                        // A threshold of 1 lets suggestions appear after a single
                                        // typed character.
                                        memberInput.setThreshold(1);
                                        memberInput.setAdapter(Adapter);
                                        memberInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Maps the picked text back to a result by
                                                // case-insensitive full-name match, and the first
                                                // match wins. If two followers share a full name,
                                                // the first of them is always the one added.
                                                String selected = (String) parent.getItemAtPosition(position);
                                                String name = "";
                                                for(int j=0;j<memberResults.size();j++){
                                                    if(memberResults.get(j).getFullName().equalsIgnoreCase(selected)){
                                                        name = memberResults.get(j).getFullName();
                                                        String userId = memberResults.get(j).getUserId();

                                                        // setText fires the TextWatcher from onCreate, so
                                                        // clearing the field also starts a member search
                                                        // with an empty string.
                                                        memberInput.setText("");
                                                        memberInput.append("");

                                                        if(selectedMembers.size()>0){
                                                            // Joins the ids of the shown members with "|" and
                                                            // tests the picked id, framed by "|", against that
                                                            // string, so someone already listed is rejected with
                                                            // the sudahditambahkan message.
                                                            String idlist = "|";
                                                            for(int k = 0;k < selectedMembers.size(); k++){
                                                                idlist = idlist + selectedMembers.get(k).getUserId() + "|";
                                                            }

                                                            if(idlist.contains("|" + memberResults.get(j).getUserId() + "|")){
                                                                Toast.makeText(EditCalenderActivity.this,getString(R.string.sudahditambahkan),Toast.LENGTH_SHORT).show();
                                                            }else{
                                                                // The current chairman cannot also be added as a
                                                                // member. In that case the sudahmenjadiketua message
                                                                // is shown instead.
                                                                if(!memberResults.get(j).getUserId().equalsIgnoreCase(chairmanId)){
                                                                    // The same new entry goes into both lists. A later
                                                                    // delete on the screen can then find it in
                                                                    // changedMembers by user id and tag it DELETE.
                                                                    EventMember entry = new EventMember(memberResults.get(j).getUserId(),memberResults.get(j).getFullName(),memberResults.get(j).getUsername(),"ADD","0");
                                                                    selectedMembers.add(entry);
                                                                    changedMembers.add(entry);
                                                                    memberAdapter.notifyDataSetChanged();
                                                                }else{
                                                                    Toast.makeText(EditCalenderActivity.this,getString(R.string.sudahmenjadiketua),Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }else{
                                                            // When no members are shown yet, the duplicate check
                                                            // is skipped and only the chairman check applies.
                                                            if(!memberResults.get(j).getUserId().equalsIgnoreCase(chairmanId)){
                                                                EventMember entry = new EventMember(memberResults.get(j).getUserId(),memberResults.get(j).getFullName(),memberResults.get(j).getUsername(),"ADD","0");
                                                                selectedMembers.add(entry);
                                                                changedMembers.add(entry);
                                                                memberAdapter.notifyDataSetChanged();
                                                            }else{
                                                                Toast.makeText(EditCalenderActivity.this,getString(R.string.sudahmenjadiketua),Toast.LENGTH_SHORT).show();
                                                            }
                                                        }


                                                        // Stops at the first name match, so one click adds
                                                        // at most one member.
                                                        break;
                                                    }
                                                }
                                                memberInput.dismissDropDown();
                                            }
                                        });
                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }catch(Exception e){
                            }

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed search closes the loading dialog and changes nothing else.
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getGroupId()));
                params.put("search", search);
                return params;
            }
        };

        // The request is only queued here; the callbacks above run when the response or error
        // arrives.
        App.getInstance().addToRequestQueue(listRequest);
    }


    /**
     * Works like searchMembers but feeds the chairman field. A pick here sets chairmanId instead
     * of changing the member lists.
     */
    private void searchChairman(String search) {

        ApiRequest listRequest = new ApiRequest(
                1,
                "https://app.example/api/v2/method/profile.followers",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!= null){
                            try{
                                if(!response.getBoolean("error")){
                                    JSONArray anggota = response.getJSONArray("friends");

                                    if(anggota.length()>0){
                                        // Unlike the member search, the list is cleared only when
                                        // the result holds at least one entry. An empty result
                                        // keeps the previous chairman candidates.
                                        chairmanResults.clear();
                                        for(int i = 0; i < anggota.length(); i++){
                                            JSONObject item = (JSONObject)anggota.get(i);
                                            String userId = "";
                                            String fullName = "";
                                            String username = "";
                                            if(item.has("id")){
                                                userId = item.getString("id");
                                            }
                                            if(item.has("fullname")){
                                                fullName = item.getString("fullname");
                                            }
                                            if(item.has("username")){
                                                username = item.getString("username");
                                            }
                                            // Chairman candidates get an empty member id. Only the
                                            // user id of the pick is kept later, in chairmanId.
                                            EventMember entry = new EventMember(userId,fullName,"@"+username,"ADD","");
                                            chairmanResults.add(entry);
                                        }

                                        if(chairmanResults.size()>0) {
                                            List<String> listContents = new ArrayList<String>();
                                            for (int i = 0; i < chairmanResults.size(); i++) {
                                                listContents.add(chairmanResults.get(i).getFullName());
                                            }
                                            ArrayAdapter<String> Adapter = new ArrayAdapter<String>(EditCalenderActivity.this,R.layout.my_spinner_text,listContents);
                                            Adapter.setDropDownViewResource(R.layout.my_dropdown);
                                            chairmanInput.setThreshold(1);
                                            chairmanInput.setAdapter(Adapter);
                                            chairmanInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    String selected = (String) parent.getItemAtPosition(position);
                                                    String name = "";
                                                    for(int j=0;j<chairmanResults.size();j++){
                                                        if(chairmanResults.get(j).getFullName().equalsIgnoreCase(selected)){
                                                            name = chairmanResults.get(j).getFullName();
                                                            String userId = chairmanResults.get(j).getUserId();

                                                            // Replaces chairmanId with the picked user. If the
                                                            // user then edits the text by hand, chairmanId keeps
                                                            // this pick until another suggestion is chosen.
                                                            chairmanId = chairmanResults.get(j).getUserId();

                                                            // Both setText and append fire the TextWatcher, so a
                                                            // pick starts a search with "" and then another with
                                                            // the full name.
                                                            chairmanInput.setText("");
                                                            chairmanInput.append(chairmanResults.get(j).getFullName());
                                                            break;
                                                        }
                                                    }
                                                    chairmanInput.dismissDropDown();
                                                }
                                            });
                                        }
                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }catch(Exception e){
                            }

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed chairman search only stringifies the error. Unlike the member
                        // search, it does not close the loading dialog.
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getGroupId()));
                params.put("search", search);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(listRequest);
    }

    /**
     * Shows the loading dialog and sends the file under the field "uploaded_file", together with
     * "accountId" and "accessToken" and an Accept header for JSON. It returns true once the
     * request has been built and handed to its callback without throwing. The result of the upload
     * arrives only in the callback methods.
     */
    public Boolean uploadImage(String url, File file) {
        loadingDialog.showDialog();
        OkHttpClient client = new OkHttpClient();
        try {
            com.squareup.okhttp.MultipartBuilder builder = new com.squareup.okhttp.MultipartBuilder();
            builder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            String filename = file.getName();
            builder.addFormDataPart("uploaded_file", filename, RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
            builder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            builder.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            RequestBody body = builder.build();
            com.squareup.okhttp.Request.Builder httpRequest = new com.squareup.okhttp.Request.Builder();

            httpRequest.url(App.serverUrl(url));
            httpRequest.header("Accept", "application/json;");
            httpRequest.post(body);

            client.newCall(httpRequest.build()).enqueue(new Callback() {
                @Override
                public void onResponse(Response httpResponse) throws IOException {
                    // Reads the response body as a string. That string is then parsed to find
                    // "imgUrl".
                    String body = httpResponse.body().string();
                    try{
                        JSONObject jsonBody = new JSONObject(body);
                        // On success the new image URL replaces the one loaded with the event.
                        // When the response reports an error, the URL becomes "", so no "postImg"
                        // is sent.
                        if(!jsonBody.getBoolean("error")){
                            uploadedImageUrl = jsonBody.getString("imgUrl");
                        }else{
                            uploadedImageUrl = "";
                        }
                        httpResponse.toString();
                    } catch (Throwable t) {
                        // When parsing fails, the inner block only builds a message string.
                        // Control then falls through to the lines below, so the update is still
                        // sent and uploadedImageUrl keeps its earlier value.
                        try {
                            String message = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        } catch (Throwable t2) {
                            imagePath = "";
                            uploadFinished = true;
                            uploadImageOrSubmit();
                            throw t2;
                        }
                    }
                    // The path is cleared and uploadFinished set before uploadImageOrSubmit is
                    // called. In that order the call takes the sendEventUpdate branch; otherwise
                    // it would start the upload again.
                    imagePath = "";
                    uploadFinished = true;
                    runOnUiThread(() -> uploadImageOrSubmit());
                    uploading = false;
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                    uploading = false;
                    runOnUiThread(() -> loadingDialog.hideDialog());
                    httpRequest.toString();
                }
            });
            return true;

        }catch(Exception e){

            loadingDialog.hideDialog();
            return false;
        }
    }

    /**
     * Called by ImageSourceDialog when the user chooses the gallery; it opens the system picker
     * with request code 3.
     */
    @Override
    public void openGallery() {
        pickFromGallery();
    }

    /**
     * Called by ImageSourceDialog when the user chooses the camera; it goes through takePhoto.
     */
    @Override
    public void openCamera() {
        takePhoto();
    }

    /**
     * An empty name fails with error_field_empty and a one-character name with
     * error_small_fullname. Any longer name clears the error and passes, so "A" fails and "AB"
     * passes. The text is not trimmed, so two spaces also pass.
     */
    public Boolean validateName(){
        eventName = eventNameInput.getText().toString();
        if(eventName.length()==0){
            eventNameInput.setError(getString(R.string.error_field_empty));
            return false;
        }
        else if(eventName.length()<2){
            eventNameInput.setError(getString(R.string.error_small_fullname));
            return false;
        }else{
            eventNameInput.setError(null);
        }
        return true;
    }


    /**
     * Asks for external-storage write permission with request code 1 when the check result is
     * nonzero; both rationale branches make the same request. Otherwise it builds a new
     * ImagePicker with an empty callback and calls choosePicture(true) on it.
     */
    public void openImagePicker(){
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            imagePicker = new ImagePicker(EditCalenderActivity.this, null, uri -> {

            });
            imagePicker.choosePicture(true);
        }
    }

    /**
     * Handles three result sources: request 200 via imagePicker, request 3 from pickFromGallery,
     * and request 5. Every image path ends with eventImage showing the picked image and imagePath
     * set for the next submit.
     */
    @Override
    public void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is always offered to imagePicker first. If no picker exists yet, the
        // resulting exception is caught, so the request-code branches below still run.
        try {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            try {
                File currentImage;
                // Uses the picker's getImageFile() file when its path contains ".JPG" in any case and does
                // not contain "raw". Otherwise it resolves the returned content URI to a file path
                // through MediaStore.
                if (imagePicker.getImageFile().toString().toUpperCase().contains(".JPG") && !imagePicker.getImageFile().toString().contains("raw")) {
                    currentImage = imagePicker.getImageFile();
                } else {
                    Uri selectedImageUri = data.getData();
                    String filemanagerstring = getRealPathFromUri(selectedImageUri);
                    currentImage = new File(filemanagerstring);
                }
                imageUri = Uri.fromFile(currentImage);

                // Any old post.jpg under external storage is deleted first, so the copy written by
                // saveBitmapToFile starts fresh.
                String currentPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator+"post.jpg";
                File currentFile = new File(currentPath);

                if (currentFile.exists()){
                    currentFile.delete();
                }

                // imagePath keeps the source file's path, so the upload sends the original
                // picture. The rotated and scaled post.jpg copy is only written to disk.
                imagePath = String.valueOf(currentImage);
                saveBitmapToFile(imagePath,"post.jpg");

                // Prefers the URI returned in the intent for the preview and for imageUri, and
                // falls back to the resolved file when no intent data came back.
                if(data != null) {
                    eventImage.setImageURI(data.getData());
                    imageUri = data.getData();
                }else{
                    eventImage.setImageURI(Uri.fromFile(currentImage));
                    imageUri = Uri.fromFile(currentImage);
                }
                eventImage.invalidate();
                App.imagePickerActive = false;
            } catch(Exception e) {
                String error = e.getMessage();
            }
        }

        // Request code 3 comes from pickFromGallery. The picked image is written as a rotated copy
        // named post.jpg, and imagePath points at that copy, so the upload sends the re-encoded
        // file.
        if ((requestCode == 3) && (resultCode == RESULT_OK)) {
            if (data != null) {
                imageUri =data.getData();
                try {
                    String path = App.getRealPathFromUri(this,imageUri);

                    saveBitmapToFile(path,"post.jpg");
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator+"post.jpg";
                    File dest = new File(imagePath);
                    eventImage.setImageURI(Uri.fromFile(dest));
                } catch(Exception e) {
                    String error = e.getMessage();
                }
            }
        } else if ((requestCode == 5) && (resultCode == RESULT_OK)) {
            try {
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator+"post.jpg";
                saveBitmapToFile(imagePath,"post.jpg");
                File dest = new File(imagePath);
                eventImage.setImageURI(Uri.fromFile(dest));
            } catch(Exception e) {
                String error = e.getMessage();
            }
        }
        // This runs only after a takePhoto flow, and after the request-200 branch above. It
        // replaces imagePath with the picker's getImageFile() file, and the finally block clears cropPending
        // so later results skip this branch.
        if (requestCode == 200 && resultCode == RESULT_OK && cropPending) {

            try {
                imagePath = String.valueOf(imagePicker.getImageFile());
                eventImage.setImageURI(Uri.parse(imagePath));
                String log = "CROP : " + imagePath;
            } catch (Exception e) {
                String msg = e.getMessage();
            } finally {
                cropPending = false;
            }
        }
    }

    /**
     * Tells the caller nothing was saved by reporting RESULT_CANCELED before the activity closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds the form with today's date as the default, wires every picker, toggle and search
     * field, and finally asks the server for the event. The load response overwrites those
     * defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_calender);

        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(getString(R.string.action_edit));
        toolbar.setTitleTextAppearance(this, R.style.FontTebal);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);
        // getExtras() must not be null here. A missing "itemId" key yields 0, which is then sent
        // as the event id.
        eventId = getIntent().getExtras().getLong("itemId");
        privacyGroup = (RadioGroup)findViewById(R.id.radioGroup);
        memberList = (RecyclerView)findViewById(R.id.recyclerHorizontal);
        LinearLayoutManager myLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        memberList.setLayoutManager(myLayoutManager2);
        memberList.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the selectedMembers object itself, so the rest of the activity updates
        // the list by changing selectedMembers and calling notifyDataSetChanged.
        memberList.setAdapter(memberAdapter = new SelectedMemberAdapter(this,selectedMembers));
        // Keeps privacy in step with the radio buttons. This listener also runs when
        // loadEventDetails calls check() on the group.
        privacyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // checkId is the RadioButton selected
                if(checkId==R.id.publik){
                    privacy = "0";
                }
                else if(checkId==R.id.privat){
                    privacy = "1";
                }
            }
        });

        memberInput = (AutoCompleteTextView)findViewById(R.id.autoCompleteAnggota);
        // Every change to the field starts a follower search, including changes made in code such
        // as setText.
        memberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchMembers(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        chairmanInput = (AutoCompleteTextView)findViewById(R.id.autoCompleteKetua);
        // Same wiring for the chairman field. loadEventDetails writing the chairman's name here
        // also starts a search.
        chairmanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchChairman(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        eventNameInput = (EditText) findViewById(R.id.edNamaEvent);
        eventDescriptionInput = (EditText) findViewById(R.id.edEventDescription);

        startDateInput = (EditText) findViewById(R.id.edTanggal);
        endDateInput = (EditText) findViewById(R.id.edTanggalAkhir);

        startTimeInput = (EditText) findViewById(R.id.edJam);
        endTimeInput = (EditText) findViewById(R.id.edJamAkhir);

        eventImage = (CircularImageView) findViewById(R.id.imgEvent);
        locationInput = (EditText) findViewById(R.id.edEventLocation);

        createButton = (Button)findViewById(R.id.btnEventCreate);
        // Parses both date and time fields with the "yyyy-MM-dd HH:mm" pattern and rejects a start
        // date in the past, a start after the end, a reservation start after the reservation end,
        // and a reservation start or end after the event start. Any date that failed to parse is
        // null, and every check that needs it is skipped.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //make sure the time is correct
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null;
                Date endDate = null;

                // Both parses share one try block. If the start text fails to parse, endDate also
                // stays null even when its own text is valid.
                try {
                    startDate = dateFormat.parse(startDateInput.getText().toString()+" "+startTimeInput.getText().toString());
                    endDate = dateFormat.parse(endDateInput.getText().toString()+" "+endTimeInput.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date reservationStartDate = null;
                Date reservationEndDate = null;

                // Reservation dates are parsed as midnight of their day. A reservation ending on
                // the event's own day at 00:00 is therefore not after a start later that day, and
                // passes.
                try {
                    reservationStartDate = dateFormat.parse(reservationStartInput.getText().toString()+" 00:00");
                    reservationEndDate = dateFormat.parse(reservationEndInput.getText().toString()+" 00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (startDate!=null && startDate.before(new Date())){
                    Toast.makeText(EditCalenderActivity.this,getString(R.string.tanggal_mulai_event_harus_setelah_tanggal_sekarang),Toast.LENGTH_SHORT).show();}
                else if (startDate!=null && endDate!=null && startDate.after(endDate)) {
                    Toast.makeText(EditCalenderActivity.this, getString(R.string.wrongdate), Toast.LENGTH_SHORT).show();
                } else if (reservationStartDate!=null && reservationEndDate!=null && reservationStartDate.after(reservationEndDate)) {
                    Toast.makeText(EditCalenderActivity.this, getString(R.string.tanggal_mulai_reservasi_harus_sebelum_tanggal_selesai_reservasi), Toast.LENGTH_SHORT).show();
                }else if (reservationStartDate!=null && startDate!=null && reservationStartDate.after(startDate)) {
                    Toast.makeText(EditCalenderActivity.this, getString(R.string.tanggal_mulai_reservasi_harus_sebelum_tanggal_mulai_acara), Toast.LENGTH_SHORT).show();
                }else if (reservationEndDate!=null && startDate!=null && reservationEndDate.after(startDate)) {
                    Toast.makeText(EditCalenderActivity.this, getString(R.string.tanggal_selesai_reservasi_harus_sebelum_tanggal_mulai_acara), Toast.LENGTH_SHORT).show();
                } else {
                    // Only when every date rule holds does control move on to the name check and
                    // the submit.
                    validateAndSubmit();
                }
            }
        });

        // Tapping the image asks for storage permission or builds an ImagePicker.
        eventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        // Before the first pick, startMonth is the 1-based month from onCreate, so one is
        // subtracted for the 0-based DatePicker; month 7 opens the dialog on July. After a pick,
        // the listener has stored the 0-based month, which is passed as it is. loadEventDetails
        // does not touch these fields, so the dialog opens at today's date, not at the loaded
        // date.
        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startDateChosen==0) {
                    new DatePickerDialog(EditCalenderActivity.this, startDateListener, startYear, startMonth-1, startDay).show();
                } else {
                    new DatePickerDialog(EditCalenderActivity.this, startDateListener, startYear, startMonth, startDay).show();
                }
            }
        });

        // The end-date picker uses the same month handling, driven by endDateChosen.
        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (endDateChosen==0) {
                    new DatePickerDialog(EditCalenderActivity.this, endDateListener, endYear, endMonth - 1, endDay).show();
                } else {
                    new DatePickerDialog(EditCalenderActivity.this, endDateListener, endYear, endMonth, endDay).show();
                }
            }
        });



        // Opens a 12-hour time picker at startHour:startMinute. The chosen time is written as
        // hour:minute without zero padding, so 9 and 5 become "9:5".
        startTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(EditCalenderActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Display Selected time in textbox
                                startTimeInput.setText(hourOfDay + ":" + minute);
                            }
                        }, startHour, startMinute, false);
                tpd.show();
            }
        });

        // The end-time picker works the same way, writing into endTimeInput.
        endTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(EditCalenderActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Display Selected time in textbox
                                endTimeInput.setText(hourOfDay + ":" + minute);
                            }
                        }, endHour, endMinute, false);
                tpd.show();
            }
        });

        // Position 0 is URGENT and 1 is MEDIUM. sendEventUpdate sends the position plus one, and
        // loadEventDetails selects 0 only when the server's "urgent" is "1".
        urgencySpinner = (Spinner) findViewById(R.id.spUrgenitas);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        urgencySpinner.setAdapter(adapter);

        adapter.add("URGENT");
        adapter.add("MEDIUM");
        adapter.notifyDataSetChanged();
        urgencySpinner.setSelection(0);

        // Formats the current moment as "yyyy-MM-dd HH:mm". The fixed character positions read
        // below depend on this layout.
        String TimestampStr = "";
        String dateFormat = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpl = new SimpleDateFormat(dateFormat);
        Calendar cal = Calendar.getInstance();
        TimestampStr = simpl.format(cal.getTime());

        // Characters 5 to 7 hold the zero-padded month. The chain turns "01" to "09" into 1 to 9,
        // and parseInt handles "10" to "12", so the stored month is always 1-based: "07" becomes
        // 7.
        String month = TimestampStr.substring(5,7);
        if(month.equals("01")){
            startMonth = 1;
            endMonth = 1;
        }else if(month.equals("02")){
            startMonth = 2;
            endMonth = 2;
        }else if(month.equals("03")){
            startMonth = 3;
            endMonth = 3;
        }else if(month.equals("04")){
            startMonth = 4;
            endMonth = 4;
        }else if(month.equals("05")){
            startMonth = 5;
            endMonth = 5;
        }else if(month.equals("06")){
            startMonth = 6;
            endMonth = 6;
        }else if(month.equals("07")){
            startMonth = 7;
            endMonth = 7;
        }else if(month.equals("08")){
            startMonth = 8;
            endMonth = 8;
        }else if(month.equals("09")){
            startMonth = 9;
            endMonth = 9;
        }else{
            startMonth = Integer.parseInt(month);
            endMonth = Integer.parseInt(month);
        }
        // Characters 0 to 4 hold the year and characters 8 to 10 the day. Parsing the day drops
        // its leading zero, so "05" becomes 5.
        startYear = Integer.parseInt(TimestampStr.substring(0,4));
        endYear = Integer.parseInt(TimestampStr.substring(0,4));

        startDay = Integer.parseInt(TimestampStr.substring(8,10));
        endDay = Integer.parseInt(TimestampStr.substring(8,10));

        // Writes today as year-month-day without padding. The end field reuses startMonth and
        // startDay, which equal the end values at this point.
        startDateInput.setText(new StringBuilder().append(startYear).append("-").append(startMonth).append("-").append(startDay));
        endDateInput.setText(new StringBuilder().append(endYear).append("-").append(startMonth).append("-").append(startDay));

        // The hours and minutes are still 0, so both time fields show "0:0" until the load or a
        // time pick replaces them.
        startTimeInput.setText(new StringBuilder().append(startHour).append(":").append(startMinute));
        endTimeInput.setText(new StringBuilder().append(endHour).append(":").append(endMinute));


        reservationHeader = (LinearLayout)findViewById(R.id.panel_buatreservasi);
        committeeHeader = (LinearLayout)findViewById(R.id.panel_buatkepanitian);
        reservationPanel = (LinearLayout)findViewById(R.id.panel_isi_reservasi);
        committeePanel = (LinearLayout)findViewById(R.id.panel_isi_kepanitiaan);
        // Both optional panels start closed. Header taps or the load response open them.
        reservationPanel.setVisibility(View.GONE);
        committeePanel.setVisibility(View.GONE);
        committeeIcon = (ImageView)findViewById(R.id.icon_plus_kepanitiaan);
        reservationIcon = (ImageView)findViewById(R.id.icon_plus_reservasi);

        reservationStartInput = (EditText)findViewById(R.id.mulaibuka);
        reservationEndInput = (EditText)findViewById(R.id.sampai);

        // The picked date goes into reservationStartCalendar and is written as "yyyy-MM-dd" with
        // Locale.US, so the digits are ASCII and the create button's parse can read them.
        reservationStartInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditCalenderActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        reservationStartCalendar.set(Calendar.YEAR, year);
                        reservationStartCalendar.set(Calendar.MONTH, monthOfYear);
                        reservationStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        reservationStartInput.setText(sdf.format(reservationStartCalendar.getTime()));
                    }

                }, reservationStartCalendar.get(Calendar.YEAR), reservationStartCalendar.get(Calendar.MONTH),
                        reservationStartCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The reservation end date is handled the same way, with its own calendar.
        reservationEndInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditCalenderActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        reservationEndCalendar.set(Calendar.YEAR, year);
                        reservationEndCalendar.set(Calendar.MONTH, monthOfYear);
                        reservationEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        reservationEndInput.setText(sdf.format(reservationEndCalendar.getTime()));
                    }

                }, reservationEndCalendar.get(Calendar.YEAR), reservationEndCalendar.get(Calendar.MONTH),
                        reservationEndCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Each tap flips the reservation panel between shown and hidden and swaps the plus and
        // minus icons to match.
        reservationHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reservationPanel.getVisibility() == View.VISIBLE){
                    reservationPanel.setVisibility(View.GONE);
                    reservationIcon.setImageResource(R.drawable.ic_plus_gray);
                }else {
                    reservationPanel.setVisibility(View.VISIBLE);
                    reservationIcon.setImageResource(R.drawable.ic_minus);
                }
            }
        });

        // Same toggle for the committee panel. loadEventDetails opens it when the event has
        // members.
        committeeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (committeePanel.getVisibility() == View.VISIBLE){
                    committeePanel.setVisibility(View.GONE);
                    committeeIcon.setImageResource(R.drawable.ic_plus_gray);
                }else {
                    committeePanel.setVisibility(View.VISIBLE);
                    committeeIcon.setImageResource(R.drawable.ic_minus);
                }
            }
        });

        // Called last, so every view the response writes to has already been found and wired.
        loadEventDetails();
    }

    /**
     * The toolbar's up arrow closes the form with RESULT_CANCELED, the same as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the permission result only when a picker was built earlier. On a first request,
     * when no picker exists yet, only the superclass sees the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.handlePermission(requestCode, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Decodes the image at bitmapPath with a sample size and turns it upright using its EXIF
     * orientation. A null path or any failure yields null.
     */
    public Bitmap decodeRotatedBitmap(String bitmapPath) {
        if (bitmapPath == null) {
            return null;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapPath, o);

            int width = o.outWidth;
            int height = o.outHeight;

            int outHeight = 70;
            int outWidth = 70;


            int widthtmp = width, heighttmp = height;
            int scale = 0;

            // Counts how many times both dimensions can be halved while each half stays at least
            // 70. That count, not a power of two, becomes inSampleSize; a 1000 by 800 pair would
            // give 3.
            while (true) {
                if (widthtmp / 2 < outWidth || heighttmp / 2 < outHeight) {
                    break;
                }
                widthtmp /= 2;
                heighttmp /= 2;
                scale++;
            }

            //Decode the image file into a Bitmap sized to fill the view
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;

            Bitmap bmp = BitmapFactory.decodeFile(bitmapPath, options);
            ExifInterface exif = new ExifInterface(bitmapPath);

            // We have to create  a matrix for the rotation
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String log = "rotation ="+rotation;
            String rot = ""+rotation;
            Matrix matrix2 = new Matrix();
            // EXIF value 3 means the image is turned upside down, so it is rotated by 180 degrees
            // into a new bitmap.
            if (rotation == 3) {
                matrix2.postRotate(180);
                rot = ""+rotation;
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix2, true);
                return bmp2;
            } else if (rotation == 6) {
                matrix2.postRotate(90);
                rot = ""+rotation;
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix2, true);
                return bmp2;
            } else if (rotation == 8) {
                matrix2.postRotate(270);
                rot = ""+rotation;
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix2, true);
                return bmp2;
            }

            // Any other orientation value, including the mirrored ones, returns the decoded bitmap
            // unchanged.
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the loading dialog and posts the event id with the account id and access token. The
     * response fills the form from "items", the chairman and members from "anggota_event", and the
     * reservation window from "event_publikasi", then hides the dialog.
     */
    public void loadEventDetails(){
        loadingDialog.showDialog();
        ApiRequest listRequest = new ApiRequest(
                1,
                "https://app.example/api/v2/method/calendarId.get",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{
                            if(!response.getBoolean("error")){

                                // Both member lists are emptied before refilling, so loading again
                                // never duplicates members. This happens only when the response
                                // carries no error.
                                selectedMembers.clear();
                                changedMembers.clear();

                                if(response.has("items")){
                                    JSONArray events = response.getJSONArray("items");
                                    if(events.length()>0){
                                        // Every element of "items" writes to the same fields, so
                                        // if the server sends several, the last one wins.
                                        for(int i=0;i<events.length();i++){
                                            JSONObject item = (JSONObject)events.get(i);
                                            item.toString();
                                            String location = "";
                                            String urgent = "";
                                            String startDate = "";
                                            String endDate = "";
                                            String title = "";
                                            String description = "";
                                            String privatenya = "";
                                            String imgUrl = "";

                                            if(item.has("location")){
                                                location = item.getString("location");
                                            }
                                            if(item.has("urgent")){
                                                urgent = item.getString("urgent");
                                            }
                                            if(item.has("dateStart")){
                                                startDate = item.getString("dateStart");
                                            }
                                            if(item.has("date_end")){
                                                endDate = item.getString("date_end");
                                            }
                                            if(item.has("post")){
                                                title = item.getString("post");
                                            }
                                            if(item.has("description")){
                                                description = item.getString("description");
                                            }
                                            if(item.has("is_private")){
                                                privatenya = item.getString("is_private");
                                            }
                                            if(item.has("imgUrl")){
                                                imgUrl = item.getString("imgUrl");
                                            }
                                            // The stored image URL is the event's current one, or
                                            // "" when the key is missing. It is sent again on
                                            // update unless a new upload replaces it.
                                            uploadedImageUrl = imgUrl;
                                            // The server gives seconds, which are multiplied by
                                            // 1000, so 90 becomes 90000 ms. A missing key gives 0,
                                            // which places the calendar at the epoch.
                                            if(item.has("datestartms")){
                                                startMillis = item.getLong("datestartms")*1000;
                                            }else{
                                                startMillis = 0;
                                            }
                                            if(item.has("dateendtms")){
                                                endMillis = item.getLong("dateendtms")*1000;
                                            }else{
                                                endMillis = 0;
                                            }

                                            if(startCalendar==null){
                                                startCalendar = Calendar.getInstance();
                                            }
                                            if(endCalendar == null){
                                                endCalendar = Calendar.getInstance();
                                            }

                                            startCalendar.setTimeInMillis(startMillis);
                                            endCalendar.setTimeInMillis(endMillis);

                                            // Both calendars are cut back to midnight, matching
                                            // the way the date listeners build them.
                                            startCalendar.set(Calendar.HOUR_OF_DAY,0);
                                            startCalendar.set(Calendar.MINUTE,0);
                                            startCalendar.set(Calendar.SECOND,0);
                                            endCalendar.set(Calendar.HOUR_OF_DAY,0);
                                            endCalendar.set(Calendar.MINUTE,0);
                                            endCalendar.set(Calendar.SECOND,0);

                                            privacy = privatenya;


                                            eventNameInput.setText(title);
                                            locationInput.setText(location);
                                            eventDescriptionInput.setText(description);

                                            // App.formatDate splits the server's "yyyy-MM-dd
                                            // HH:mm:ss" text into a date part and a time part. A
                                            // value ending in "14:30:00" gives "14:30" in the time
                                            // field.
                                            startDateInput.setText(App.formatDate(startDate,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                            startTimeInput.setText(App.formatDate(startDate,"yyyy-MM-dd HH:mm:ss", "HH:mm"));
                                            
                                            endDateInput.setText(App.formatDate(endDate,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                            endTimeInput.setText(App.formatDate(endDate,"yyyy-MM-dd HH:mm:ss", "HH:mm"));

                                            if(urgent.equals("1")){
                                                urgencySpinner.setSelection(0);
                                            }else{
                                                urgencySpinner.setSelection(1);
                                            }

                                            // "0" checks the public radio and any other value,
                                            // including "", checks the private one. When the
                                            // checked button changes, the radio listener sets
                                            // privacy again.
                                            if(privatenya.equals("0")){
                                                privacyGroup.check(R.id.publik);
                                            }else{
                                                privacyGroup.check(R.id.privat);
                                            }

                                            // The image is loaded only when the URL contains
                                            // "http" in any case. The photo_gray and
                                            // progress_animation drawables are passed to the
                                            // loader.
                                            if(imgUrl!=null) {
                                                if (imgUrl.toLowerCase().contains("http")) {
                                                    String profilePicUrl = imgUrl;
                                                    Picasso picasso = Picasso.get();
                                                    RequestCreator load;
                                                    load = picasso.load(profilePicUrl);
                                                    load.error(R.drawable.photo_gray);
                                                    load.placeholder(R.drawable.progress_animation);
                                                    load.into(eventImage);
                                                }
                                            }
                                        }
                                    }
                                }

                                // The raw member list is kept in eventMembers, so sendEventUpdate
                                // can later find the old chairman.
                                if(response.has("anggota_event")){
                                    eventMembers = response.getJSONArray("anggota_event");
                                    eventMembers.toString();
                                    String.valueOf(eventMembers.length());
                                    if(eventMembers.length()>0){
                                        for(int i=0;i<eventMembers.length();i++){

                                            JSONObject data = (JSONObject)eventMembers.get(i);
                                            String id = "";
                                            String fullname = "";
                                            String username = "";
                                            String posisi = "";
                                            String idMember = "";
                                            if(data.has("id")){
                                                id = data.getString("id");
                                            }
                                            if(data.has("fullname")){
                                                fullname = data.getString("fullname");
                                            }
                                            if(data.has("username")){
                                                username = data.getString("username");
                                            }
                                            if(data.has("posisi")){
                                                posisi = data.getString("posisi");
                                            }
                                            if(data.has("id_anggota")){
                                                idMember = data.getString("id_anggota");
                                            }

                                            // "posisi" "1" marks the chairman, whose name goes
                                            // into the chairman field and whose id becomes
                                            // chairmanId. Every other member is added to both
                                            // lists in the UPDATE state, carrying its "id_anggota"
                                            // so the server can find the existing row.
                                            if(posisi.equals("1")){
                                                chairmanInput.setText(fullname);
                                                chairmanId = id;
                                            }else{
                                                EventMember entry = new EventMember(id,fullname,username,"UPDATE",idMember);
                                                selectedMembers.add(entry);
                                                changedMembers.add(entry);
                                            }
                                        }
                                        memberAdapter.notifyDataSetChanged();
                                    }

                                    // The committee panel opens exactly when at least one member
                                    // was returned.
                                    if(eventMembers.length()>0){
                                        committeePanel.setVisibility(View.VISIBLE);
                                        committeeIcon.setImageResource(R.drawable.ic_minus);
                                    }else{
                                        committeePanel.setVisibility(View.GONE);
                                        committeeIcon.setImageResource(R.drawable.ic_plus_gray);
                                    }
                                }

                                if(response.has("event_publikasi")){
                                    // An empty reservation comes back as the text "[]". Only a
                                    // non-empty value is read as an object and opens the
                                    // reservation panel.
                                    if(!response.getString("event_publikasi").equals("[]")){
                                        JSONObject item = response.getJSONObject("event_publikasi");
                                        item.toString();

                                        String startReservation = "";
                                        String endReservation = "";

                                        if(item.has("datestartms")){
                                            reservationStartMillis = item.getLong("datestartms")*1000;
                                        }else{
                                            reservationStartMillis = 0;
                                        }

                                        if(item.has("dateendtms")){
                                            reservationEndMillis = item.getLong("dateendtms")*1000;
                                        }else{
                                            reservationEndMillis = 0;
                                        }

                                        if(item.has("dateStart")){
                                            startReservation = item.getString("dateStart");
                                        }
                                        if(item.has("dateEnd")){
                                            endReservation = item.getString("dateEnd");
                                        }

                                        // substring(0,10) keeps the "yyyy-MM-dd" part of a
                                        // date-time string. It assumes the value has at least ten
                                        // characters.
                                        if(startReservation.length()>0){
                                            reservationStartInput.setText(startReservation.substring(0,10));
                                        }

                                        if(endReservation.length()>0){
                                            reservationEndInput.setText(endReservation.substring(0,10));
                                        }

                                        // A positive timestamp is cut back to local midnight. A
                                        // missing one stays 0.
                                        if(reservationStartMillis>0){
                                            Calendar rSC = Calendar.getInstance();
                                            rSC.setTimeInMillis(reservationStartMillis);
                                            rSC.set(Calendar.HOUR_OF_DAY,0);
                                            rSC.set(Calendar.MINUTE,0);
                                            rSC.set(Calendar.SECOND,0);
                                            reservationStartMillis = rSC.getTimeInMillis();
                                        }
                                        if(reservationEndMillis>0){
                                            Calendar rEC = Calendar.getInstance();
                                            rEC.setTimeInMillis(reservationEndMillis);
                                            rEC.set(Calendar.HOUR_OF_DAY,0);
                                            rEC.set(Calendar.MINUTE,0);
                                            rEC.set(Calendar.SECOND,0);
                                            reservationEndMillis = rEC.getTimeInMillis();
                                        }

                                        reservationPanel.setVisibility(View.VISIBLE);
                                        reservationIcon.setImageResource(R.drawable.ic_minus);
                                    }else{
                                        reservationPanel.setVisibility(View.GONE);
                                        reservationIcon.setImageResource(R.drawable.ic_plus_gray);
                                    }
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }

                        // The dialog closes after both a processed response and a caught JSONException.
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The event id is sent as text and identifies the event being edited.
                params.put("itemId", String.valueOf(eventId));


                return params;
            }
        };

        App.getInstance().addToRequestQueue(listRequest);
    }

    /**
     * This activity takes no action when an audience is chosen.
     */
    @Override
    public void setAudience(int audienceId) {

    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns the first row's value. A null
     * cursor gives null, and the cursor is closed before returning.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String s = cursor.getString(column_index);
            cursor.close();
            return s;
        }
    }

    /**
     * Only the name is checked here; the create button has already checked the dates. The
     * description and spinner position go into locals, while the values actually sent are read
     * from the views again in sendEventUpdate.
     */
    public void validateAndSubmit(){
        eventNameInput.setError(null);
        if(validateName()){
            eventName = eventNameInput.getText().toString();
            String eventDescription = eventDescriptionInput.getText().toString();

            int spUrgenitas = 0;
            if(urgencySpinner.getSelectedItemPosition()>=0){
                spUrgenitas = urgencySpinner.getSelectedItemPosition();
            }
            uploadImageOrSubmit();
        }
    }

    /**
     * Sets cropPending before the picker starts, so the result handled in onActivityResult takes
     * the crop branch. Any exception here shows a toast instead.
     */
    public void takePhoto() {
        try {
            cropPending = true;
            imagePicker = new ImagePicker(EditCalenderActivity.this, null, uri -> {

            });
            imagePicker.openCamera();
        } catch (Exception e) {
            Toast.makeText(EditCalenderActivity.this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system image chooser with request code 3, which onActivityResult handles.
     */
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)), 3);
    }

    /**
     * This dialog option shows the not_yet_implemented message and does nothing else.
     */
    @Override
    public void openCrop() {

        Toast.makeText(EditCalenderActivity.this, R.string.not_yet_implemented, Toast.LENGTH_LONG).show();
    }

    // Uploads a newly picked image first; the upload callback comes back here to send the update
    public void uploadImageOrSubmit(){

        // After a fresh pick, imagePath is set and uploadFinished is false, so the upload runs;
        // its callback clears imagePath and calls back in, which reaches sendEventUpdate. Without
        // a new image, the update is sent at once.
        if(imagePath.length()>0 && !uploadFinished){
            uploadImage("https://app.example/api/v2/method/items.uploadImg",new File(imagePath));
        }else{
            sendEventUpdate();
        }
    }

    /**
     * Writes the upright, downsampled bitmap as a JPEG at quality 80 under external storage. The
     * directory must already exist. Any failure, including a null bitmap from decodeRotatedBitmap,
     * is caught and dropped, so no file is written.
     */
    public void saveBitmapToFile(String path, String filename){
        try {
            Bitmap myBitmap = decodeRotatedBitmap(path);

            //Write file
            File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", filename);
            FileOutputStream fos = new FileOutputStream(photo);
            try {
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch(Exception e) {
            String error = e.getMessage();
        }
    }

    /**
     * Builds the member list for the server and posts it with every form field. A success finishes
     * the activity with RESULT_OK; an error is shown as a toast and the form stays open.
     */
    public void sendEventUpdate(){

        JSONArray anggota = new JSONArray();
        JSONObject anggotaData = new JSONObject();

        // Remove the previous chairman before adding the selected one
        if(eventMembers!=null){
            // Each loaded member whose "posisi" compares equal to 1 gets a DELETE row with its
            // "id" and "id_anggota". The chairman is always sent as removed and then added, even
            // when it has not changed.
            for(int i=0;i<eventMembers.length();i++){
                try {
                    JSONObject eventMember = (JSONObject) eventMembers.get(i);
                    if(eventMember.getInt("posisi")==1){
                        JSONObject erase = new JSONObject();
                        try {
                            erase.put("userId", eventMember.getLong("id"));
                            erase.put("posisi", "1");
                            erase.put("state", "DELETE");
                            erase.put("id_anggota", eventMember.get("id_anggota"));
                            anggota.put(erase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){

                }
            }
        }

        // The chairman row is always added with state ADD for the current chairmanId.
        JSONObject koor = new JSONObject();
        try {
            koor.put("userId",chairmanId);
            koor.put("posisi","1");
            koor.put("state","ADD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        anggota.put(koor);

        // Every entry in changedMembers is sent with "posisi" "0", its user id and its member id.
        // Deleted rows carry DELETE, loaded ones UPDATE and new ones ADD.
        for(int i = 0; i<changedMembers.size(); i++){

            JSONObject data = new JSONObject();
            try {
                data.put("userId",String.valueOf(changedMembers.get(i).getUserId()));
                data.put("posisi","0");
                // A member who has become chairman is sent as DELETE in the member role. The same
                // user is therefore never both a member and the chairman.
                if(changedMembers.get(i).getUserId().equalsIgnoreCase(chairmanId)){
                    data.put("state","DELETE");
                }else{
                    data.put("state",changedMembers.get(i).getState());
                }
                data.put("id_anggota",changedMembers.get(i).getMemberId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            anggota.put(data);
        }

        anggota.toString();
        loadingDialog.showDialog();
        ApiRequest listRequest = new ApiRequest(
                1,
                "https://app.example/api/v2/method/calendar.update",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{
                            // Nothing is acted on unless the response has an "error" key. When the
                            // check on "error" is false, the activity returns RESULT_OK and
                            // closes.
                            if(response.has("error")){
                                if(!response.getBoolean("error")){
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    // The server's "response" text is shown first. An "error_type"
                                    // of 0 or 1 adds the msg_error_group_link message.
                                    Toast.makeText(EditCalenderActivity.this,response.getString("response"),Toast.LENGTH_SHORT).show();

                                    if(response.has("error_type")){
                                        int error_type = response.getInt("error_type");
                                        if((error_type == 0)||(error_type == 1)){
                                            Toast.makeText(EditCalenderActivity.this,getString(R.string.msg_error_group_link),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        // The dialog closes in every outcome of a response, including a caught
                        // JSONException.
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            // Values are read from the views when the request builds its parameters. "groupId"
            // carries the profile id, and the dates are sent as date + " " + time + ":00", so
            // "9:5" becomes "9:5:00".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("postText",eventNameInput.getText().toString());
                if(!uploadedImageUrl.equals("")) {
                    params.put("postImg", uploadedImageUrl);
                }
                params.put("location",locationInput.getText().toString());
                params.put("dateStart",startDateInput.getText().toString()+" "+startTimeInput.getText().toString()+":00");
                params.put("dateEnd",endDateInput.getText().toString()+" "+endTimeInput.getText().toString()+":00");
                params.put("description",eventDescriptionInput.getText().toString());
                // Spinner position 0 is sent as "1" and position 1 as "2".
                params.put("urgent",Long.toString(urgencySpinner.getSelectedItemPosition()+1));
                params.put("private",privacy);
                params.put("anggota_id",anggota.toString());
                params.put("itemId", String.valueOf(eventId));
                // Reservation dates are sent only when their fields are not empty, as the
                // "yyyy-MM-dd" text shown.
                if(!reservationStartInput.getText().toString().isEmpty()){
                    params.put("date_start_reservasi",reservationStartInput.getText().toString());
                }
                if(!reservationEndInput.getText().toString().isEmpty()){
                    params.put("date_end_reservasi",reservationEndInput.getText().toString());
                }
                return params;
            }
        };

        App.getInstance().addToRequestQueue(listRequest);
    }

    /**
     * One member row used both for display and in the update payload. Only its state can change
     * after creation. The member id is "0" for member-search picks, "" for chairman-search picks,
     * and the server's "id_anggota" for loaded members.
     */
    private class EventMember {

        private String userId;
        private String fullName;
        private String username;
        private String state;
        private String memberId;
        public EventMember(String userId, String fullName, String username, String state, String memberId) {
            this.userId = userId;
            this.fullName = fullName;
            this.username = username;
            this.state = state;
            this.memberId = memberId;
        }

        public String getUserId(){
            return this.userId;
        }

        public String getMemberId() { return this.memberId; }

        public String getFullName(){
            return this.fullName;
        }

        public String getState(){
            return this.state;
        }

        public String getUsername() { return this.username; }
        /**
         * Called only by the adapter's delete handler, which sets "DELETE" so sendEventUpdate
         * sends a removal for this member.
         */
        public void setState(String state){
            this.state = state;
        }
    }
}

/*
 * Fills a ListView with note rows showing a title, a description and a detail button. getView
 * reuses rows through a holder stored in the view's tag and rebinds the texts and the button's
 * click handler for the current position. Tapping the button starts NoteDetailActivity with the
 * note's id, title, description, sender id and date as extras.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Post;

public class NoteListAdapter extends BaseAdapter {
    com.android.volley.toolbox.ImageLoader session = App.getInstance().getImageLoader();

    private Activity activity;
    private LayoutInflater inflater;
    private List<Post> notes;

    /**
     * Keeps the given list as is; count, item lookup and binding all read it by position.
     */
    public NoteListAdapter(Activity activity, List<Post> notes) {
        this.activity = activity;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int location) {
        return notes.get(location);
    }

    /**
     * Ids are just positions, so they move with the items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first getView call and cached.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        NoteRowHolder holder;
        // A new row is inflated without a parent and its views are stored in a holder tag; a
        // recycled row gets its holder back from the tag and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.note_list_row, null);

            final Post note = notes.get(position);
            holder = new NoteRowHolder();

            holder.title = (TextView) convertView.findViewById(R.id.tvNoteTitle);
            holder.description = (TextView) convertView.findViewById(R.id.tvNoteDesc);
            holder.detailButton = (Button) convertView.findViewById(R.id.btnNoteDetail);

            convertView.setTag(holder);
        } else {
            holder = (NoteRowHolder) convertView.getTag();
        }

        holder.title.setTag(position);
        holder.description.setTag(position);

        final Post note = notes.get(position);

        holder.title.setText(note.getTitle());
        holder.description.setText(note.getDescription());

        // Set on every call and capturing the note for this position, so a recycled row opens the
        // note it now shows.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detail = new Intent(activity, NoteDetailActivity.class);

                detail.putExtra("eventId", note.getId());
                detail.putExtra("eventTitle", note.getTitle());
                detail.putExtra("eventDescription", note.getDescription());
                detail.putExtra("eventFromUserId", note.getFromUserId());
                detail.putExtra("eventDate", note.getDate());

                activity.startActivity(detail);
            }
        });

        if(session == null) {
            session = App.getInstance().getImageLoader();
        }

        return convertView;
    }

    static class NoteRowHolder {
        public TextView title;
        public TextView description;
        public Button detailButton;
    }
}

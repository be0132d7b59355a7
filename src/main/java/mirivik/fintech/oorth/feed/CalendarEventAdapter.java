/*
 * Fills a ListView with Post events through a BaseAdapter. getCount and getItem index straight
 * into the list passed to the constructor. getView inflates a row only when no recycled view is
 * given, and keeps the row's widgets in a view holder stored as the row's tag. Each bind writes
 * the title, start date, label and urgency text, and points the detail button at
 * CalendarEventDetailActivity with that post's fields as extras.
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

import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.model.Post;

public class CalendarEventAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Post> events;
	/**
	 * Taken from the App singleton when the adapter is built; getView fetches it again if it is
	 * null.
	 */
	ImageLoader imageLoader = App.getInstance().getImageLoader();

	public CalendarEventAdapter(Activity activity, List<Post> events) {
		this.activity = activity;
		this.events = events;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int location) {
		return events.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the slot, not the post, if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// The inflater is looked up from the activity's system service on the first getView call
		// and reused after that.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		CalendarEventViewHolder holder;
		// A recycled convertView already carries its holder in the tag, so the findViewById
		// lookups run once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_event_list_row, null);
			final Post event = events.get(position);
			holder = new CalendarEventViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tvEventTitle);
			holder.date = (TextView) convertView.findViewById(R.id.tvHariTanggal);
			holder.time = (TextView) convertView.findViewById(R.id.tvJam);
			holder.urgentLabel = (TextView) convertView.findViewById(R.id.tvUrgent);
			holder.groupPhoto = (CircularImageView) convertView.findViewById(R.id.groupPhoto);
			holder.detailButton = (Button) convertView.findViewById(R.id.btnEventDetail);
			convertView.setTag(holder);
		} else {
			holder = (CalendarEventViewHolder) convertView.getTag();
		}
		// Each child view is tagged with the current position, overwriting the tag left by the row
		// this view showed before.
		holder.title.setTag(position);
		holder.date.setTag(position);
		holder.time.setTag(position);
		holder.urgentLabel.setTag(position);
		holder.title.setTag(position);
		holder.groupPhoto.setTag(position);
		final Post	item = events.get(position);
		holder.title.setText(item.getPost());
		holder.date.setText(item.getDateStart());
		holder.time.setText(item.getLabel());
		// Only an urgent value of exactly 1 reads URGENT; 0, 2 or any other value shows MEDIUM.
		String urgentStat = item.getUrgent() == 1 ? "URGENT" : "MEDIUM";
		holder.urgentLabel.setText(urgentStat);
		// The listener is replaced on every bind and captures this bind's item, so a recycled row
		// opens the post it currently shows.
		holder.detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, CalendarEventDetailActivity.class);
				intent.putExtra("eventTitle", item.getPost());
				intent.putExtra("eventDate", item.getDateStart());
				intent.putExtra("eventDescription", item.getDescription());
				// The id is put as a String extra, so the receiving activity must read it as a
				// string.
				intent.putExtra("id", String.valueOf(item.getId()));
				activity.startActivity(intent);
			}
		});
		if (imageLoader == null)
			imageLoader = App.getInstance().getImageLoader();
		return convertView;
	}
	static class CalendarEventViewHolder {
		public TextView title, date, time, urgentLabel;
		public CircularImageView groupPhoto;
		public Button detailButton;
	}
}

/*
 * Binds a list of Post objects to recycled feed rows and answers taps on them. getView inflates a
 * row once and keeps its views in a ViewHolder, then fills that holder on every bind. Each bind
 * sets the author, the post text with clickable hashtag and mention spans, the counts, an optional
 * repost block, the media, an optional event label and link previews. Row listeners either start
 * other activities or pass the row position, stored in view tags, to the PostActionListener. Link
 * metadata, username lookup and likes are ApiRequest calls queued on App; images load through
 * Volley's ImageLoader and Picasso. Because views are reused, each bind resets visibility, cancels
 * the holder's pending ImageLoader requests and retags the link containers, so late replies for
 * the post a row showed before are ignored.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * The adapter is its own span listener: it passes itself to buildSpannable, so taps on # and @
 * spans in any row's text come back to onSpanClick.
 */
public class PostAdapter extends BaseAdapter implements Refreshable, OnSpanClickListener
{
	/**
	 * Shared by every adapter instance and passed to buildSpannable as the style. This class never
	 * assigns it, so as a static int it stays 0 unless something else sets it.
	 */
	static public int hashtagStyle;
	/**
	 * One span builder serves every row, for both the post text and the repost text.
	 */
	HashtagMentionSpanBuilder hashtagLinker;
	ImageLoader imageLoader = App.getInstance().getImageLoader();
	/**
	 * Shown while a username is being resolved to a profile id. It is hidden on success, on a
	 * parse failure and on a network error.
	 */
	private LoadingDialog loadingDialog;
	private Activity activity;
	/**
	 * Receives row positions, read from view tags at click time, for the post menu and the repost
	 * menu.
	 */
	private PostActionListener actionListener;
	/**
	 * Created on the first getView call from the activity's inflater service and reused after
	 * that.
	 */
	private LayoutInflater inflater;
	/**
	 * Held as passed, so getCount and getView see every change the caller makes to this list. The
	 * caller must call notifyDataSetChanged after such a change.
	 */
	private List<Post> items;

	/**
	 * The Activity supplies resources and system services, and it starts every screen opened from
	 * a row. The loading dialog is built against it at once.
	 */
	public PostAdapter(Activity a, List<Post> items, PostActionListener actionListener)
	{
		this.activity = a;
		this.items = items;
		this.actionListener = actionListener;
		hashtagLinker = new HashtagMentionSpanBuilder();
		loadingDialog = new LoadingDialog(a);
	}

	/**
	 * Rebuilds the page indicator from scratch: jmltitik grey dots, with the dot at index
	 * posisititik turned blue. For example, jmltitik 3 and posisititik 1 give grey, blue, grey.
	 * posisititik must be below jmltitik whenever jmltitik is above 0, or the highlight index is
	 * out of range.
	 */
	private void showDots(LinearLayout dots, int jmltitik, int posisititik) {
		ImageView[] imageViewsdot = new ImageView[jmltitik];
		// Each table holds eleven copies of one drawable, indexed by posisititik modulo eleven.
		// Any page number therefore maps to a valid entry; page 12, for instance, uses index 1.
		int[] seldot = {
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue
		};

		int[] deseldot = {
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey
		};


		// Clears the dots from the last call, so each page change redraws the row of dots rather
		// than adding to it.
		dots.removeAllViews();
		for (int i = 0; i < jmltitik; i++) {

			// Each dot is a 40dp by 40dp square, converted to pixels through dpToPx, with 3dp of
			// padding on its left and right.
			LinearLayout.LayoutParams paramsdot = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
			imageViewsdot[i] = new ImageView(activity);
			imageViewsdot[i].setImageResource(R.drawable.ic_dot_active);
			imageViewsdot[i].setImageResource(deseldot[posisititik % deseldot.length]);
			imageViewsdot[i].setLayoutParams(paramsdot);
			imageViewsdot[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViewsdot[i].setAdjustViewBounds(true);
			imageViewsdot[i].setPadding(dpToPx(3), 0, dpToPx(3), 0);

			dots.addView(imageViewsdot[i]);
		}

		// When there are no pages, no dot exists and nothing is highlighted.
		if (jmltitik > 0) // highlight the dot of the current page
		{
			imageViewsdot[posisititik].setImageResource(seldot[posisititik % seldot.length]);
		}

	}

	/**
	 * Multiplies by xdpi / 160. With xdpi 320, dpToPx(40) = round(40 * 2) = 80. With xdpi 160 the
	 * result equals the input.
	 */
	public int dpToPx(int dp) {
		return Math.round(dp * (activity.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}


	private void loadLinkPreview(final boolean forRePost, final String link, final ViewHolder vh)
	{

		// Both preview containers are hidden first. A call for the post's own link therefore also
		// hides a repost preview shown earlier in the same bind until that preview's own reply
		// arrives.
		vh.reLinkContainer.setVisibility(View.GONE);
		vh.linkContainer.setVisibility(View.GONE);
		// The tag records which link this container is waiting for. The reply listener compares
		// against it, and getView sets it to null before each bind.
		final View container = forRePost ? vh.reLinkContainer : vh.linkContainer;
		container.setTag(link);
		// A link that fails App.isValidUrl sends no request. The container stays hidden but keeps
		// the new tag.
		if (!App.isValidUrl(link))
			return;

		// The response arrives after getView has returned. By then vh may be bound to a different
		// row, so the preview is dropped unless the container still carries this link.
		final ApiRequest fetchRequest = new ApiRequest(Request.Method.POST, "https://api.feed-service.example/api/v2/method/ios.getMetadata", null, new Response.Listener<JSONObject>()
		{
            @Override
            public void onResponse(JSONObject response)
            {
                if (!link.equals(container.getTag()))
                    return;
                try {

                    String title, description, images, url, imageUrl;

					// Any key missing from the reply becomes an empty string, so the title, domain
					// and description views are cleared rather than left with the last post's
					// text.
					title = response.has("title") ? response.getString("title") : "";
					url = response.has("canonicalUrl") ? response.getString("canonicalUrl") : "";
					description = response.has("description") ? response.getString("description") : "";
					images = response.has("images") ? response.getString("images") : "";

					if (images == null)
					{
						images = "";
					}

					// image urls are separated by '|'
					String[] parts = new String[0];
					// The string is split only when it holds a '|', and then only the first URL is
					// used. For example, "a|b" gives "a", while a single "a" is used as it is.
					if (images.contains("|")) {
						parts = images.split("\\|");
					}

					if(parts.length > 0){
						imageUrl = parts[0];
					}else{
						imageUrl = images;
					}

                    // The repost flag chooses which set of holder views is filled and which
                    // ImageLoader container is kept for cancelling on the next bind.
                    if (forRePost) {

                        vh.reLinkTitle.setText(title);
                        vh.reLinkDescription.setText(description);
                        vh.reLinkDomain.setText(url);
						// An empty images string skips the image request and shows the broken-image
						// placeholder, not the previous bitmap.
						if(images.length() > 0) {
							vh.reLinkImageRequest = imageLoader.get(imageUrl, ImageLoader.getImageListener(vh.reLinkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
						} else {
							vh.reLinkImage.setImageResource(R.drawable.link_preview_broken_image);
						}
                        vh.reLinkContainer.setVisibility(View.VISIBLE);

                    } else {

                        vh.linkTitle.setText(title);
                        vh.linkDescription.setText(description);
                        vh.linkDomain.setText(url);
						if(images.length() > 0) {
							vh.linkImageRequest = imageLoader.get(imageUrl, ImageLoader.getImageListener(vh.linkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
						} else {
							vh.linkImage.setImageResource(R.drawable.link_preview_broken_image);
						}
                        vh.linkContainer.setVisibility(View.VISIBLE);

                    }
                }
                catch(Exception e)
                {
                    // A reply that cannot be read leaves the chosen container hidden, as it was
                    // set at the start.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error no preview is shown, because the container was hidden before the
            // request.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        }) {
            // The endpoint receives the account id, the access token and the raw link text as its
            // parameters.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", link);
                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(fetchRequest);
    }

	/**
	 * Resolves a username to an account id on the server, then opens that profile. An unknown
	 * username shows a toast instead.
	 */
	private void openProfileByUsername(String username)
	{
		loadingDialog.showDialog();
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.feed-service.example/api/v2/method/account.getUserId", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{
					// An "error" value of false means "id" holds the account to open.
					if(!response.getBoolean("error")){
						Intent intent = new Intent(activity, ProfileActivity.class);
						intent.putExtra("profileId", response.getLong("id"));
						activity.startActivity(intent);
					}else{
						Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
					}
                }
				catch(JSONException e){
                }
                // Runs after both the success branch and a swallowed JSONException, so the dialog
                // never stays open after a reply.
                loadingDialog.hideDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog; no message is shown.
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("username", username);
                return params;
            }

        };
        App.getInstance().addToRequestQueue(request);
	}

	@Override
	public void onSpanClick(CharSequence span)
	{
		// Expects a non-empty span. If it starts with '@', the text from index 2 onward is sent as
		// the username; a 7-character span, for example, sends its last 5 characters. Any other
		// span opens the hashtag screen.
		if (span.toString().substring(0, 1).equals("@"))
		{
			openProfileByUsername(span.toString().substring(2, span.length()));
		}
		else
		{
			Intent intent = new Intent(activity, HashtagsActivity.class);
			// The span itself is put into the intent as a CharSequence extra.
			intent.putExtra("hashtag", span);
			activity.startActivity(intent);
		}

	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int location)
	{
		return items.get(location);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the list position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		if (inflater == null)
		{
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		final ViewHolder vh;

		// A new row is inflated and every view is looked up once. The holder stored in the row's
		// tag lets later binds skip findViewById.
		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.kiriman_menunggu_layout, null);
			vh = new ViewHolder();
			vh.itemImg = (ResizableImageView) convertView.findViewById(R.id.itemImg);
			vh.itemAuthor = (TextView) convertView.findViewById(R.id.itemAuthor);
			vh.itemPost = (EmojiconTextView) convertView.findViewById(R.id.itemPost);
			vh.itemTimeAgo = (TextView) convertView.findViewById(R.id.itemTimeAgo);
			vh.itemLikesCount = (TextView) convertView.findViewById(R.id.itemLikesCount);
			vh.itemRePostsCount = (TextView) convertView.findViewById(R.id.itemRePostsCount);
			vh.itemCommentsCount = (TextView) convertView.findViewById(R.id.itemCommentsCount);
			vh.itemLike = (ImageView) convertView.findViewById(R.id.itemLike);
			vh.itemRePost = (ImageView) convertView.findViewById(R.id.itemRePost);
			vh.itemComment = (LinearLayout) convertView.findViewById(R.id.itemComment);
			vh.itemAction = (ImageView) convertView.findViewById(R.id.itemAction);
			vh.itemAuthorPhoto = (CircularImageView) convertView.findViewById(R.id.itemAuthorPhoto);
			vh.rePostContainer = (LinearLayout) convertView.findViewById(R.id.rePostContainer);
            vh.rePostItemAuthorPhoto = (CircularImageView) convertView.findViewById(R.id.rePostItemAuthorPhoto);
			vh.rePostItemImg = (ResizableImageView) convertView.findViewById(R.id.rePostItemImg);
			vh.rePostItemAuthor = (TextView) convertView.findViewById(R.id.rePostItemAuthor);
			vh.rePostItemUsername = (TextView) convertView.findViewById(R.id.rePostItemUsername);
			vh.rePostItemPost = (EmojiconTextView) convertView.findViewById(R.id.rePostItemPost);
			vh.rePostItemTimeAgo = (TextView) convertView.findViewById(R.id.rePostItemTimeAgo);
			vh.textLikes = (TextView) convertView.findViewById(R.id.textlikes);
			vh.textComments = (TextView) convertView.findViewById(R.id.textkomentar);
			vh.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			vh.reProgressBar = (ProgressBar)convertView.findViewById(R.id.reProgressBar);
			vh.itemPlayVideo = (ImageView)convertView.findViewById(R.id.itemPlayVideo);
			vh.rePlayVideo = (ImageView)convertView.findViewById(R.id.rePlayVideo);
			vh.linkContainer = (LinearLayout)convertView.findViewById(R.id.linkContainer);
			vh.linkTitle = (TextView)convertView.findViewById(R.id.linkTitle);
			vh.linkDescription = (TextView)convertView.findViewById(R.id.linkDescription);
			vh.linkImage = (ImageView)convertView.findViewById(R.id.linkImage);
			vh.linkDomain = (TextView)convertView.findViewById(R.id.linkDomain);
			vh.reLinkContainer = (LinearLayout)convertView.findViewById(R.id.reLinkContainer);
			vh.reLinkTitle = (TextView)convertView.findViewById(R.id.reLinkTitle);
			vh.reLinkDescription = (TextView)convertView.findViewById(R.id.reLinkDescription);
			vh.reLinkImage = (ImageView)convertView.findViewById(R.id.reLinkImage);
			vh.reLinkDomain = (TextView)convertView.findViewById(R.id.reLinkDomain);
			vh.viewPager =  (ViewPager)convertView.findViewById(R.id.view_pager);
			vh.layoutDots = (LinearLayout)convertView.findViewById(R.id.layoutDots);
			vh.multipleImage = (LinearLayout)convertView.findViewById(R.id.multipleimage);
			vh.sentToLabel = (TextView)convertView.findViewById(R.id.mengirimkan);
			vh.groupName = (TextView)convertView.findViewById(R.id.groupname);
			vh.readMore =  (TextView)convertView.findViewById(R.id.selengkapnya);

			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		if (imageLoader == null)
			imageLoader = App.getInstance().getImageLoader();

		// Each view holds the row's current position. The action, like and repost listeners read
		// it back from the clicked view, so it reflects the latest bind.
		vh.itemImg.setTag(position);
		vh.itemAuthor.setTag(position);
		vh.itemPost.setTag(position);
		vh.itemTimeAgo.setTag(position);
		vh.itemLikesCount.setTag(position);
		vh.itemRePostsCount.setTag(position);
		vh.itemCommentsCount.setTag(position);
		vh.itemLike.setTag(position);
		vh.itemRePost.setTag(position);
		vh.itemComment.setTag(position);
		vh.itemAction.setTag(position);
		vh.itemAuthorPhoto.setTag(position);
		vh.rePostContainer.setTag(position);
		vh.rePostItemImg.setTag(position);
		vh.rePostItemAuthorPhoto.setTag(position);
		vh.rePostItemAuthor.setTag(position);
		vh.rePostItemUsername.setTag(position);
		vh.rePostItemPost.setTag(position);
		vh.rePostItemTimeAgo.setTag(position);
		// Clearing the link tags makes any preview reply still pending for the previous post fail
		// its tag check. loadLinkPreview sets a new tag only if this post has a link.
		vh.linkContainer.setTag(null);
		vh.reLinkContainer.setTag(null);
		// Drops picture requests still pending for the post this row showed before.
		for (ImageLoader.ImageContainer request : new ImageLoader.ImageContainer[] {vh.linkImageRequest, vh.reLinkImageRequest, vh.rePostAuthorPhotoRequest, vh.authorPhotoRequest}) {
			if (request != null) request.cancelRequest();
		}
		// After cancelling, the slots are set to null so the next bind does not cancel again. A
		// branch that starts no request then leaves its slot empty.
		vh.linkImageRequest = vh.reLinkImageRequest = vh.rePostAuthorPhotoRequest = vh.authorPhotoRequest = null;


		// The repost spinner and play button are hidden before the repost block. Only that block's
		// media branches turn them back on.
		final Post post = items.get(position);
		vh.reProgressBar.setVisibility(View.GONE);
		vh.rePlayVideo.setVisibility(View.GONE);

		// The repost block is shown only when the post has a repost id and that repost has no
		// removal time.
		if(post.getRePostId() != 0 && post.getRePostRemoveAt() == 0)
		{
			vh.rePostContainer.setVisibility(View.VISIBLE);
			vh.rePostItemTimeAgo.setText(post.getRePostTimeAgo());
			vh.rePostItemTimeAgo.setVisibility(View.VISIBLE);
			vh.rePostItemAuthor.setText(post.getRePostFromUserFullname());
			vh.rePostItemUsername.setText("@" + post.getRePostFromUserUsername());

			if (post.getRePostFromUserVerify() == 1)
			{
				vh.rePostItemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
			}else{
				vh.rePostItemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// A photo URL counts as usable if it contains "http" in any letter case. Volley then
			// shows the default photo while loading and again on failure.
			if (post.getRePostFromUserPhotoUrl() != null && post.getRePostFromUserPhotoUrl().toLowerCase().contains("http"))
			{
				vh.rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
				vh.rePostAuthorPhotoRequest = imageLoader.get(post.getRePostFromUserPhotoUrl(), ImageLoader.getImageListener(vh.rePostItemAuthorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
			}
			else
			{
				vh.rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
				vh.rePostItemAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
			}

			// The repost's photo, name and username all open the reposted item rather than its
			// author's profile.
			vh.rePostItemAuthorPhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(activity, ViewItemActivity.class);
					intent.putExtra("itemId", post.getRePostId());
					activity.startActivity(intent);
				}
			});


			vh.rePostItemAuthor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{

					Intent intent = new Intent(activity, ViewItemActivity.class);
					intent.putExtra("itemId", post.getRePostId());
					activity.startActivity(intent);
				}
			});

			vh.rePostItemUsername.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{

					Intent intent = new Intent(activity, ViewItemActivity.class);
					intent.putExtra("itemId", post.getRePostId());
					activity.startActivity(intent);
				}
			});


			// The plain text set first is replaced by the spannable set below. LinkMovementMethod
			// is what lets the clickable spans react to taps.
			if (post.getRePostPost().length() > 0)
			{
				
				vh.rePostItemPost.setText(post.getRePostPost().replaceAll("<br>", "\n"));
				vh.rePostItemPost.setVisibility(View.VISIBLE);
				vh.rePostItemPost.setMovementMethod(LinkMovementMethod.getInstance());
				String html = post.getRePostPost();

				// fromHtml turns markup into text, and toString drops any spans it made. Only the
				// builder's hashtag and mention spans are clickable.
				CharSequence sequence = Html.fromHtml(html);

				CharSequence span = hashtagLinker.buildSpannable(sequence.toString(), PostAdapter.this, PostAdapter.hashtagStyle, "#5BCFF2");
				vh.rePostItemPost.setText(span, BufferType.SPANNABLE);

			}
			else
			{
				vh.rePostItemPost.setVisibility(View.GONE);
			}
			
			if(post.getRePostImgUrl().length() > 0)
			{
				vh.rePostItemImg.setVisibility(View.VISIBLE);
				vh.reProgressBar.setVisibility(View.VISIBLE);
				final ImageView image = vh.rePostItemImg;
				final ProgressBar progress = vh.reProgressBar;
				final ImageView playButton = vh.rePlayVideo;
				try
				{
					RequestCreator load = Picasso.get().load(post.getRePostImgUrl());
					// Picasso scales the picture down to fit inside 800 by 800 pixels, keeping its
					// aspect ratio, and never scales it up. For example, 1600x1200 becomes
					// 800x600, while 400x300 stays as it is.
					load.resize(800,800);
					load.centerInside();
					load.onlyScaleDown();
					load.into(image, new Callback()
					{
						@Override
						public void onSuccess() {
							progress.setVisibility(View.GONE);
							playButton.setVisibility(View.GONE);
						}

						@Override
						public void onError(Exception e) {
							progress.setVisibility(View.GONE);
							playButton.setVisibility(View.GONE);
							image.setImageResource(R.drawable.img_loading_error);
						}
					});
				}
				catch (Exception e)
				{
					progress.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.img_loading_error);
				}

				// Tapping the reposted picture opens the photo viewer with that URL and the outer
				// post's author id.
				vh.rePostItemImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(activity, PhotoViewActivity.class);
						intent.putExtra("imgUrl", post.getRePostImgUrl());
						intent.putExtra("mode", 1235);
						intent.putExtra("id", post.getFromUserId());
						activity.startActivity(intent);
					}
				});

			} else if(post.getRePostVideoUrl() != null && post.getRePostVideoUrl().length() != 0) {

				// A repost with a video and no picture shows the video's preview image. After it
				// loads, or fails to load, the play button is shown.
				vh.rePostItemImg.setVisibility(View.VISIBLE);
				vh.reProgressBar.setVisibility(View.VISIBLE);

				// Tapping the repost's video preview opens the reposted item.
				vh.rePostItemImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(activity, ViewItemActivity.class);
						intent.putExtra("itemId", post.getRePostId());
						activity.startActivity(intent);
					}
				});

				final ImageView image = vh.rePostItemImg;
				final ProgressBar progress = vh.reProgressBar;
				final ImageView playButton = vh.rePlayVideo;
				try
				{
					RequestCreator load = Picasso.get().load(post.getRePostUrlPreviewImage());
					load.resize(800,800);
					load.centerInside();
					load.onlyScaleDown();
					load.into(vh.rePostItemImg, new Callback()
					{
						@Override
						public void onSuccess() {
							progress.setVisibility(View.GONE);
							playButton.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(Exception e) {
							progress.setVisibility(View.GONE);
							playButton.setVisibility(View.VISIBLE);
							image.setImageResource(R.drawable.img_loading_error);
						}
					});
				}
				catch (Exception e)
				{
					progress.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.img_loading_error);
				}

			} else {
				vh.rePostItemImg.setVisibility(View.GONE);
				vh.reProgressBar.setVisibility(View.GONE);
			}

			// The repost's link preview is fetched from the server by loadLinkPreview.
			if(post.getRePostUrlPreviewLink() != null && post.getRePostUrlPreviewLink().length() > 0)
			{
				vh.reLinkContainer.setVisibility(View.VISIBLE);

				vh.reLinkContainer.setOnClickListener(new OnClickListener() {
					public void onClick(View v)
					{
						if(!post.getRePostUrlPreviewLink().startsWith("https://") && !post.getRePostUrlPreviewLink().startsWith("http://"))
						{
							post.setRePostUrlPreviewLink("http://" + post.getRePostUrlPreviewLink());
						}

						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(post.getRePostUrlPreviewLink()));
						activity.startActivity(i);
					}
				});

				try
				{
					loadLinkPreview(true, post.getRePostUrlPreviewLink(), vh);

					// A YouTube video hides the preview image for that post or repost. The preview
					// reply sets only the image content, never this visibility.
					if(post.getRePostYouTubeVideoUrl() != null && post.getRePostYouTubeVideoUrl().length() != 0)
					{
						vh.reLinkImage.setVisibility(View.GONE);
					} else {
						vh.reLinkImage.setVisibility(View.VISIBLE);
					}

					if(post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0)
					{
						vh.linkImage.setVisibility(View.GONE);
					} else {
						vh.linkImage.setVisibility(View.VISIBLE);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				vh.reLinkContainer.setVisibility(View.GONE);
			}
		}else{
			vh.rePostContainer.setVisibility(View.GONE);
		}

		vh.itemAuthor.setText(post.getFromUserFullname());
		// Hides the post's spinner and play button; the repost's were hidden before the repost
		// block. The media branches further down turn them back on as needed.
		vh.progressBar.setVisibility(View.GONE);
		vh.itemPlayVideo.setVisibility(View.GONE);
		vh.itemPlayVideo.setImageResource(R.drawable.ic_play_video);

		if (post.getFromUserVerify() == 1)
		{
			vh.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
		}
		else
		{
			vh.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// The post author's photo follows the same "http" test as the repost author's photo.
		if (post.getFromUserPhotoUrl() != null && post.getFromUserPhotoUrl().toLowerCase().contains("http"))
		{
			vh.itemAuthorPhoto.setVisibility(View.VISIBLE);
			vh.authorPhotoRequest = imageLoader.get(post.getFromUserPhotoUrl(), ImageLoader.getImageListener(vh.itemAuthorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
		}
		else
		{
			vh.itemAuthorPhoto.setVisibility(View.VISIBLE);
			// With no usable photo URL, a sex value of 2 picks one built-in avatar; every other
			// value picks the other.
			vh.itemAuthorPhoto.setImageResource(post.getFromUserSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
		}

		vh.itemAuthorPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Tapping the author opens their profile only when the author id differs from the
				// owner id; otherwise the tap does nothing.
				if(post.getFromUserId() != post.getOwnerId()) {
					Intent intent = new Intent(activity, ProfileActivity.class);
					intent.putExtra("profileId", post.getFromUserId());
					activity.startActivity(intent);
				}
			}
		});


		vh.itemAuthor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(post.getFromUserId() != post.getOwnerId()) {
					Intent intent = new Intent(activity, ProfileActivity.class);
					intent.putExtra("profileId", post.getFromUserId());
					activity.startActivity(intent);
				}
			}
		});

		vh.itemAction.setImageResource(R.drawable.ic_menu_horizontal);
		vh.itemAction.setVisibility(View.VISIBLE);
		vh.itemAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The position comes from the view tag written in this bind.
				int position = (Integer)v.getTag();
				actionListener.showPostMenu(position);
			}
		});

		vh.itemLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				int position = (Integer)v.getTag();

				// With no connection, only a toast is shown and no request is made.
				if (App.getInstance().isConnected())
				{
					ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.feed-service.example/api/v2/method/items.like", null, new Response.Listener<JSONObject>()
					{

						@Override
						public void onResponse(JSONObject response)
						{
							try
							{
								// The like count and the like state both come from the server's
								// reply, not from local toggling.
								if (!response.getBoolean("error"))
								{
									post.setLikesCount(response.getInt("likesCount"));
									post.setMyLike(response.getBoolean("myLike"));
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							finally
							{
								// The list is redrawn in every case, even when the reply could not
								// be read, so the icon and count show the post's current state.
								notifyDataSetChanged();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error)
						{
							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams()
						{
							Map<String, String> params = new HashMap<String, String>();
							params.put("accountId", Long.toString(App.getInstance().getId()));
							params.put("accessToken", App.getInstance().getAccessToken());
							params.put("itemId", Long.toString(post.getId()));
							return params;
						}
					};
					App.getInstance().addToRequestQueue(request);
				}
				else
					Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
			}
		});

		// The like icon reflects myLike from the last bind or the last like reply.
		if (post.isMyLike())
		{
			vh.itemLike.setImageResource(R.drawable.perk_active);
		}
		else
		{
			vh.itemLike.setImageResource(R.drawable.like);
		}

		vh.itemComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, ViewItemActivity.class);
				intent.putExtra("itemId", post.getId());
				activity.startActivity(intent);
				// Only this comment target saves the feed position in App. The count and the label
				// below just open the item.
				App.getInstance().setFeedPosition(position);
			}
		});


		vh.itemCommentsCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, ViewItemActivity.class);
				intent.putExtra("itemId", post.getId());
				activity.startActivity(intent);
			}
		});
		
		vh.textComments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, ViewItemActivity.class);
				intent.putExtra("itemId", post.getId());
				activity.startActivity(intent);
			}
		});

		vh.itemRePost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// A user cannot repost their own post, and a post they already reposted gets a
				// toast instead of the repost menu.
				if(App.getInstance().getId() == post.getFromUserId())
				{
					Toast.makeText(activity, activity.getString(R.string.msg_post_has_shared_error), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (!post.isMyRePost())
					{
						int position = (Integer)v.getTag();
						actionListener.showRepostMenu(position);
					}
					else
					{
						Toast.makeText(activity, activity.getString(R.string.msg_post_has_been_already_shared), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		if (post.isMyRePost())
		{
			vh.itemRePost.setImageResource(R.drawable.bagikan_blue);
		}
		else
		{
			vh.itemRePost.setImageResource(R.drawable.bagikan);
		}

		// Both branches set the same text and visibility, so a count of zero is shown as "0". The
		// likes and comments counts below do the same.
		if (post.getRePostsCount() > 0)
		{
			vh.itemRePostsCount.setText(Integer.toString(post.getRePostsCount()));
			vh.itemRePostsCount.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.itemRePostsCount.setText(Integer.toString(post.getRePostsCount()));
			vh.itemRePostsCount.setVisibility(View.VISIBLE);
		}

		if (post.getLikesCount() > 0)
		{
			vh.itemLikesCount.setText(Integer.toString(post.getLikesCount()));
			vh.itemLikesCount.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.itemLikesCount.setText(Integer.toString(post.getLikesCount()));
			vh.itemLikesCount.setVisibility(View.VISIBLE);
		}

		if (post.getCommentsCount() > 0)
		{
			vh.itemCommentsCount.setText(Integer.toString(post.getCommentsCount()));
			vh.itemCommentsCount.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.itemCommentsCount.setText(Integer.toString(post.getCommentsCount()));
			vh.itemCommentsCount.setVisibility(View.VISIBLE);

		}

		vh.itemLikesCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, LikesActivity.class);
				intent.putExtra("itemId", post.getId());
				activity.startActivity(intent);
			}
		});	
		
		vh.textLikes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, LikesActivity.class);
				intent.putExtra("itemId", post.getId());
				activity.startActivity(intent);
			}
		});

		vh.itemTimeAgo.setText(post.getTimeAgo());
		vh.itemTimeAgo.setVisibility(View.VISIBLE);
		
		if (post.getPost().length() > 0)
		{
			
			// As in the repost block, this plain text is replaced by the spannable set below.
			vh.itemPost.setText(post.getPost().replaceAll("<br>", "\n"));
			vh.itemPost.setVisibility(View.VISIBLE);
			vh.itemPost.setMovementMethod(LinkMovementMethod.getInstance());
			String html = post.getPost();

			CharSequence sequence = Html.fromHtml(html);
			// The "read more" label is hidden on every bind that has text.
			vh.readMore.setVisibility(View.GONE);

			CharSequence span = hashtagLinker.buildSpannable(sequence.toString(), PostAdapter.this, PostAdapter.hashtagStyle, "#5BCFF2");
			vh.itemPost.setText(span, BufferType.SPANNABLE);

		}
		else
		{
			vh.itemPost.setVisibility(View.GONE);
		}

		// Media is chosen in order: picture URL, then video URL (its preview image), then YouTube
		// (its thumbnail). With none of these the single image view is hidden.
		if(post.getImgUrl().length() > 0)
		{
			vh.itemImg.setVisibility(View.VISIBLE);
			vh.progressBar.setVisibility(View.VISIBLE);
			final ImageView image = vh.itemImg;
			final ProgressBar progress = vh.progressBar;
			final ImageView playButton = vh.itemPlayVideo;
			try
			{
				RequestCreator load = Picasso.get().load(post.getImgUrl());
				load.resize(800,800);
				load.centerInside();
				load.onlyScaleDown();
				load.into(vh.itemImg, new Callback() {
					@Override
					public void onError(Exception e) {
						progress.setVisibility(View.GONE);
						playButton.setVisibility(View.GONE);
						image.setImageResource(R.drawable.img_loading_error);
					}

					@Override
					public void onSuccess() {
						progress.setVisibility(View.GONE);
						playButton.setVisibility(View.GONE);
					}
				});
			}
			catch (Exception e)
			{
				progress.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.img_loading_error);
			}

			vh.itemImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(activity, PhotoViewActivity.class);
					intent.putExtra("imgUrl", post.getImgUrl());
					intent.putExtra("mode", 1235);
					intent.putExtra("id", post.getFromUserId());
					activity.startActivity(intent);
				}
			});
		}
		else if(post.getVideoUrl() != null && post.getVideoUrl().length() != 0)
		{
			// For a video, tapping the preview opens the full item. The play button appears once
			// the preview has loaded or failed.
			vh.itemImg.setVisibility(View.VISIBLE);
			vh.progressBar.setVisibility(View.VISIBLE);
			vh.itemImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(activity, ViewItemActivity.class);
					intent.putExtra("itemId", post.getId());
					activity.startActivity(intent);
				}
			});

			final ImageView image = vh.itemImg;
			final ProgressBar progress = vh.progressBar;
			final ImageView playButton = vh.itemPlayVideo;
			try
			{
				RequestCreator load = Picasso.get().load(post.getUrlPreviewImage());
				load.resize(800,800);
				load.centerInside();
				load.onlyScaleDown();
				load.into(vh.itemImg, new Callback() {
					@Override
					public void onError(Exception e) {
						progress.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.img_loading_error);
					}

					@Override
					public void onSuccess() {
						progress.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
					}


				});
			}
			catch (Exception e) {
				progress.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.img_loading_error);
			}

		}

		else if(post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0)
		{
			vh.itemImg.setVisibility(View.VISIBLE);
			vh.progressBar.setVisibility(View.VISIBLE);
			final ImageView image =vh.itemImg;
			final ProgressBar progress =vh.progressBar;
			final ImageView playButton =vh.itemPlayVideo;
			// Changes the shared play button's icon for YouTube. Each bind sets the plain play
			// icon back first.
			playButton.setImageResource(R.drawable.youtube_social_icon_red);
			try
			{
				RequestCreator load = Picasso.get().load(post.getYouTubeVideoImg());
				load.resize(800,800);
				load.centerInside();
				load.onlyScaleDown();
				// A failed thumbnail stops the spinner and shows the play button and the error image.
				load.into(vh.itemImg, new Callback() {
					@Override
					public void onError(Exception e) {
						progress.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
						image.setImageResource(R.drawable.img_loading_error);
					}

					@Override
					public void onSuccess() {
						progress.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else{

			vh.itemImg.setVisibility(View.GONE);

		}

		vh.itemPlayVideo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The play button opens YouTube only for posts with an empty video URL. For an
				// uploaded video, a tap on the play button does nothing.
				if(post.getVideoUrl().length() == 0)
				{
					openYoutube(post.getYouTubeVideoCode());
				}
			}
		});

		// The event label appears only when the event id is present and not "0".
		if (post.getEventId() != null && !post.getEventId().equalsIgnoreCase("0"))
		{
			vh.sentToLabel.setVisibility(View.VISIBLE);
			vh.groupName.setVisibility(View.VISIBLE);
			// Titles longer than 20 characters are cut to their first 20. A 25-character title,
			// for example, shows only its first 20.
			if (post.getEventTitle() != null && post.getEventTitle().length() > 20)
			{
				vh.groupName.setText(post.getEventTitle().substring(0, 20));
			}
			else
			{
				vh.groupName.setText(post.getEventTitle());
			}

			vh.groupName.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The event screen receives its title, date, description, id and image URL
					// directly from the post, with no extra request.
					CalendarEventDetailFragment.openedFrom = "";
					Intent intent = new Intent(activity, CalendarEventDetailActivity.class);
					intent.putExtra("eventTitle", post.getEventTitle());
					intent.putExtra("eventDate", post.getEventDate());
					intent.putExtra("eventDescription", post.getEventDescription());
					intent.putExtra("id", post.getEventId());
					intent.putExtra("imgUrl", post.getEventImgUrl());
					activity.startActivity(intent);
				}
			});
		}
		else
		{
			vh.sentToLabel.setVisibility(View.GONE);
			vh.groupName.setVisibility(View.GONE);
		}

		try {
			// The images JSON must be an array; each element's string form becomes one page URL.
			// Text that is not a JSON array goes to the catch block below.
			JSONArray jsonArray = new JSONArray(post.getImagesJson());
			vh.pageLayouts = null;
			vh.pageLayouts = new int[jsonArray.length()];
			// The URL list lives on the holder and is reused, so it is emptied before it is
			// refilled.
			vh.imageUrls.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				vh.pageLayouts[i] = R.layout.multi_image;
				vh.imageUrls.add(jsonArray.get(i).toString());

			}
			// The strip replaces the single image only when there are two or more images. With one
			// or zero, the single image view keeps the visibility set by the media branches above.
			if (jsonArray.length() > 1) {
				vh.multipleImage.setVisibility(View.VISIBLE);
				vh.itemImg.setVisibility(View.GONE);
			} else {
				vh.multipleImage.setVisibility(View.GONE);
			}

			// The pager adapter reads page counts and URLs from the holder at the time it runs. A
			// new adapter is set on every bind, so it always matches the arrays just written.
			final ViewHolder currentHolder = vh;
			vh.viewPager.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page view itself as its key, so identity is
					// enough to match them.
					return view == object;
				}

				@Override
				public int getCount() {
					return currentHolder.pageLayouts.length;
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(currentHolder.pageLayouts[position], container, false);
					ImageView imageView = view.findViewById(R.id.image);
					// The recycled image is cleared before loading, so a page never shows another
					// page's picture while it waits.
					imageView.setImageDrawable(null);
					imageView.setImageResource(0);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// When there are several pages, a tap opens the multi-image screen
							// with the whole JSON array. With one page, a tap opens the photo
							// viewer for that single URL.
							if (currentHolder.pageLayouts.length > 1) {

								Intent intent = new Intent(activity, DetailMultiImageActivity.class);
								intent.putExtra("url", post.getImagesJson());
								intent.putExtra("mode", 1235);
								intent.putExtra("id", post.getFromUserId());
								activity.startActivity(intent);

							} else {

								Intent intent = new Intent(activity, PhotoViewActivity.class);
								intent.putExtra("imgUrl", currentHolder.imageUrls.get(position));
								intent.putExtra("mode", 1235);
								intent.putExtra("id", post.getFromUserId());
								activity.startActivity(intent);

							}
						}
					});
					try {

						// The loading drawable is used both as the placeholder and on error. Any
						// exception thrown while starting the load is ignored.
						imageLoader.get(currentHolder.imageUrls.get(position), ImageLoader.getImageListener(imageView, R.drawable.img_loading, R.drawable.img_loading));
					} catch (Exception e) {
					}


					container.addView(view);
					return view;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// A page leaving the pager's window is removed from the container;
					// instantiateItem inflates it again when needed.
					container.removeView((View) object);
				}
			});
			// Listeners from earlier binds of this row are cleared first, so only one redraws the dots.
			vh.viewPager.clearOnPageChangeListeners();
			vh.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int page, float offset, int offsetPixels) {

				}

				@Override
				public void onPageSelected(int page) {
					// The dot count is read from the holder when the page changes, not when the
					// listener was made.
					showDots(vh.layoutDots, vh.pageLayouts.length, page);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// Dots appear only when there are two or more images, and the first dot starts
			// highlighted because the pager opens on page 0.
			if (vh.pageLayouts.length > 1)
			{
				vh.layoutDots.setVisibility(View.VISIBLE);
				showDots(vh.layoutDots, vh.pageLayouts.length, 0);
			}
			else
			{
				vh.layoutDots.setVisibility(View.GONE);
			}

		} catch (JSONException ex) {


			// When the images JSON cannot be read, the single image view's visibility is set again
			// using the same order as the media branches, and the strip is hidden.
			if (post.getImgUrl().length() != 0) {

				vh.itemImg.setVisibility(View.VISIBLE);

			} else if (post.getVideoUrl() != null && post.getVideoUrl().length() != 0) {

				vh.itemImg.setVisibility(View.VISIBLE);

			} else if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {

				vh.itemImg.setVisibility(View.VISIBLE);

			} else {

				vh.itemImg.setVisibility(View.GONE);

			}

			vh.multipleImage.setVisibility(View.GONE);
		}

		if(post.getLink() != null && post.getLink().length() > 0)
		{
			// The container is shown here, but loadLinkPreview hides it right away and shows it
			// again only when a usable reply arrives for this same link.
			vh.linkContainer.setVisibility(View.VISIBLE);

			vh.linkContainer.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
				{
					if(!post.getLink().startsWith("https://") && !post.getLink().startsWith("http://"))
					{
						post.setLink("http://" + post.getLink());
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(post.getLink()));
					activity.startActivity(i);
				}
			});

			try
			{
				// This second call hides the repost preview container again; the repost's pending
				// reply still passes its own tag check and shows it.
				loadLinkPreview(false, post.getLink(), vh);

				if(post.getRePostYouTubeVideoUrl() != null && post.getRePostYouTubeVideoUrl().length() != 0)
				{
					vh.reLinkImage.setVisibility(View.GONE);
				} else {
					vh.reLinkImage.setVisibility(View.VISIBLE);
				}

				if(post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0)
				{
					vh.linkImage.setVisibility(View.GONE);
				} else {
					vh.linkImage.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			vh.linkContainer.setVisibility(View.GONE);
		}

		return convertView;
	}


	/**
	 * Keeps one row's views, its image pages and its pending ImageLoader requests between binds.
	 * getView stores it in the row view's tag.
	 */
	static class ViewHolder
	{
		public ResizableImageView itemImg;

		public TextView itemAuthor;

		public EmojiconTextView itemPost;

		public TextView itemTimeAgo;

		public TextView itemLikesCount;

		public TextView itemCommentsCount;

		public TextView itemRePostsCount;

		public ImageView itemLike;

		public ImageView itemRePost;

		public LinearLayout itemComment;

		public ImageView itemAction;

		public CircularImageView itemAuthorPhoto;

		public LinearLayout rePostContainer;

		public ResizableImageView rePostItemImg;

		public ImageView itemPlayVideo;

		public ImageView rePlayVideo;

		public TextView rePostItemTimeAgo;

		public CircularImageView rePostItemAuthorPhoto;

		public TextView rePostItemAuthor;

		public TextView rePostItemUsername;

		public EmojiconTextView rePostItemPost;

		public TextView textLikes;

		public TextView textComments;

		public ProgressBar progressBar;

		public ProgressBar reProgressBar;
		
		public LinearLayout linkContainer;

		public TextView linkTitle;

		public TextView linkDescription;

		public TextView linkDomain;

		public ImageView linkImage;

		public LinearLayout reLinkContainer;

		public TextView reLinkTitle;

		public TextView reLinkDescription;

		public TextView reLinkDomain;

		public ImageView reLinkImage;

		public LinearLayout multipleImage;

		public ViewPager viewPager;

		/**
		 * One entry per image, each the same page layout. Its length is the page count for the
		 * pager adapter and for the dots.
		 */
		public int[] pageLayouts;

		/**
		 * Image URLs in page order, matching pageLayouts by index. They are cleared and refilled
		 * on each bind that parses the images JSON.
		 */
		private ArrayList<String> imageUrls = new ArrayList<>();

		public LinearLayout layoutDots;

		public TextView sentToLabel;

		public TextView groupName;

		public TextView readMore;

		/**
		 * Pending Volley image loads for this row. getView cancels each non-null one before
		 * binding a new post, so a late picture cannot land on the wrong row.
		 */
		public ImageLoader.ImageContainer linkImageRequest, reLinkImageRequest, rePostAuthorPhotoRequest, authorPhotoRequest;

	}

	/**
	 * First tries the vnd.youtube URI, which opens the video in an app that handles it.
	 */
	public void openYoutube(String videoId) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/watch?v=" + videoId));
			activity.startActivity(intent);
		}
	}


}

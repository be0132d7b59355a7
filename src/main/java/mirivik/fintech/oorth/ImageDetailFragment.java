/*
 * Shows one image post with its comments, and lets the user like it, comment on it, reply to
 * comments and open the post or comment menus. The post id comes from the host activity's intent.
 * loadItem fetches the post and its comments, bindItem fills the list header with the post, and
 * refreshList picks the visible screen. Loading, error, empty and content screens are toggled so
 * that exactly one is visible. The instance is retained, so imageItem, comments and the adapter
 * survive a configuration change. onCreateView then rebinds that data instead of fetching again,
 * unless the first load had not finished.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.constants.Constants;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.CommentDeleteDialog;
import mirivik.fintech.oorth.dialog.DeletePhotoDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog;
import mirivik.fintech.oorth.dialog.PostReportDialog;
import mirivik.fintech.oorth.dialog.ReportPhotoDialog;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommentAdapter;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.model.ImageItem;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.IntCallback;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * Works as a refresh target, a swipe-refresh listener and an IntCallback. onResult receives a
 * comment position from outside and opens the matching action dialog.
 */
public class ImageDetailFragment extends Fragment implements Refreshable,
		SwipeRefreshLayout.OnRefreshListener, IntCallback, Constants {


	ImageLoader imageLoader;
	ImageItem imageItem;
	String commentText;
	public int[] pageLayouts;
	/**
	 * True while a comment post is in flight. It is saved with the state so that a recreated view
	 * shows the progress dialog again.
	 */
	private Boolean loading;
	/**
	 * Set from the saved "restore" flag. When true, onCreateView rebinds the retained data instead
	 * of starting a new load.
	 */
	private Boolean restoring;
	/**
	 * True from showLoadingScreen until showContent. A view restored while this is set shows the
	 * loading screen again rather than binding an item that has not arrived.
	 */
	private Boolean preloading;
	private ProgressDialog progressDialog;
	/**
	 * itemId is the post requested by loadItem and is replaced by the id in its response.
	 * replyToUserId is sent with the next comment and is 0 when the comment is not a reply.
	 */
	long itemId,replyToUserId;
	int commentCount;

	RelativeLayout loadingScreen, errorScreen, emptyScreen;
	LinearLayout contentScreen,commentFormContainer,locationContainer,headerLayout,contentLayout,footerLayout;
	public LinearLayout multipleImageLayout;
	EmojiconEditText commentInput;
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	Button retryButton;
	View headerView;
	CircularImageView authorPhotoView;
	ImageView actionButton,likeButton,commentButton,sendCommentButton,emojiButton;
	TextView authorView,cityView,countryView,usernameView,modeView,textView,timeAgoView,likesCountView,commentsCountView;
	ResizableImageView imageView;
	public ViewPager viewPager;
	public LinearLayout dotsLayout;
	private ArrayList<Comment> comments;
	EmojiconsPopup emojiPopup;
	private CommentAdapter commentAdapter;

	/**
	 * Android recreates fragments through this public no-argument constructor, so all defaults are
	 * set here rather than from arguments.
	 */
	public ImageDetailFragment() {
		imageLoader = App.getInstance().getImageLoader();
		itemId = 0;
		replyToUserId = 0;
		commentCount = 0;
		loading = false;
		restoring = false;
		preloading = false;
		imageUrls = new ArrayList<String>();
	}

	private ArrayList<String> imageUrls;

	/**
	 * Returns a Runnable that does nothing. It is passed to CommentAdapter as its callback
	 * argument.
	 */
	private Runnable createEmptyRunnable() {
		return new Runnable() {
			public void run() {

			}
		};
	}

	/**
	 * Rebuilds the page indicator from scratch, one ImageView per page, and highlights only the
	 * dot at currentPagePosition. That position must be below numOfPages, or the final lookup goes
	 * out of bounds. For example, with 3 pages and position 1, three grey dots are added and the
	 * middle one turns blue.
	 */
	private void drawDots(LinearLayout dotsLayout, int numOfPages, int currentPagePosition) {

		ImageView[] dots = new ImageView[numOfPages];
		// Both tables hold 11 entries and are indexed by the current page modulo their length, so
		// any page count works.
		int[] drawableActiveResourceIds = {R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
				R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue};

		int[] drawableInactiveResourceIds = {R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
				R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey};

		dotsLayout.removeAllViews();
		for (int i = 0; i < numOfPages; i++) {

			// Each dot is a 40 dp square with 3 dp of padding on its left and right, all converted
			// to pixels through dpToPx.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
			dots[i] = new ImageView(getActivity());
			dots[i].setImageResource(R.drawable.ic_dot_active);
			dots[i].setImageResource(drawableInactiveResourceIds[currentPagePosition % drawableInactiveResourceIds.length]);
			dots[i].setLayoutParams(param);
			dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			dots[i].setAdjustViewBounds(true);
			int imagePadding = dpToPx(3);
			dots[i].setPadding(imagePadding, 0, imagePadding, 0);
			dotsLayout.addView(dots[i]);
		}

		// Guards the highlight step so that zero pages leaves an empty layout instead of indexing
		// an empty array.
		if (numOfPages > 0) {
			dots[currentPagePosition].setImageResource(drawableActiveResourceIds[currentPagePosition % drawableActiveResourceIds.length]);
		}
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		// Multiplies dp by xdpi/160. For example, with xdpi 320 the factor is 2, so 40 dp becomes
		// 80 px, and with xdpi 160 the value passes through unchanged.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}


	/**
	 * Opens the report dialog for the given position. The reason starts at 0, and the dialog
	 * receives both values in its arguments.
	 */
	public void showPhotoReportDialog(int position) {
		FragmentManager fm = getActivity().getFragmentManager();
		DialogFragment dialog = new PostReportDialog();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("reason", 0);
		dialog.setArguments(args);
		dialog.show(fm, "alert_dialog_photo_report");
	}

	/**
	 * Sends the typed comment only when the device is online, a user is signed in (id not 0) and
	 * the trimmed text is non-empty. In any other case the call does nothing and shows no message.
	 */
	public void postComment() {

		// The trimmed text is kept in a field because getParams runs later, when Volley builds the
		// request body, and reads it from there.
		commentText = commentInput.getText().toString();
		commentText = commentText.trim();

		if (App.getInstance().isConnected() && App.getInstance().getId() != 0 && commentText.length() > 0) {

			loading = true;
			showProgress();

			ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/images.comment", null, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {

					if (!isAdded() || getActivity() == null) {
						return;
					}
					try {
						if (!response.getBoolean("error")) {

							// The new comment is added at the end of the list, and the list
							// scrolls to its last row. The input is cleared and replyToUserId
							// reset, so the next comment is not sent as a reply.
							if (response.has("comment")) {

								JSONObject commentObj = response.getJSONObject("comment");
								Comment ci = new Comment(commentObj);
								comments.add(ci);
								commentAdapter.notifyDataSetChanged();
								listView.setSelection(commentAdapter.getCount() - 1);
								commentInput.setText("");
								replyToUserId = 0;
							}
							Toast.makeText(getActivity(), getString(R.string.msg_comment_has_been_added), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs in finally so that the progress dialog closes even when the reply
						// cannot be parsed.
						loading = false;
						hideProgress();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {

					if (!isAdded() || getActivity() == null) {
						return;
					}
					loading = false;
					hideProgress();
				}
			}) {
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("accountId", Long.toString(App.getInstance().getId()));
					params.put("accessToken", App.getInstance().getAccessToken());
					params.put("itemId", Long.toString(imageItem.getId()));
					params.put("commentText", commentText);
					params.put("replyToUserId", Long.toString(replyToUserId));
					return params;
				}
			};
			// A retry count of 0 means Volley never resends the request, so a slow reply cannot
			// create the same comment twice.
			apiRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
			App.getInstance().addToRequestQueue(apiRequest);
		}

	}

	public void showEmojiButton() {

		emojiButton.setBackgroundResource(R.drawable.ic_emoji);
	}

	public void showKeyboardButton() {

		emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
	}

	/**
	 * Besides revealing the content, clears preloading. It also hides the comment form when the
	 * item forbids comments (allowComments 0).
	 */
	public void showContent() {

		preloading = false;
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		contentScreen.setVisibility(View.VISIBLE);

		if (imageItem.getAllowComments() == 0) {
			commentFormContainer.setVisibility(View.GONE);
		}
	}

	public void showEmptyScreen() {

		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.VISIBLE);
	}

	public void showErrorScreen() {

		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.VISIBLE);
	}

	public void showLoadingScreen() {

		preloading = true;
		contentScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.VISIBLE);
	}

	protected void showProgress() {

		// Showing is skipped if the dialog is already visible, so repeated calls are harmless. The
		// fragment is retained, so the dialog is built anew from the current activity each time.
		if (!progressDialog.isShowing()) {
			createProgressDialog();
			progressDialog.show();
		}
	}

	/**
	 * Refreshing starts a full reload of the post and its comments. Offline, the spinner stops at
	 * once; otherwise refreshList stops it after the reply.
	 */
	@Override
	public void onRefresh() {

		if (App.getInstance().isConnected()) {
			refreshLayout.setRefreshing(true);
			loadItem();
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Copies every field of imageItem into the header views and wires their click handlers. It is
	 * called again after each like reply, so every step overwrites the earlier state instead of
	 * adding to it. Requires imageItem and the header views to be set.
	 */
	public void bindItem() {

		if (imageLoader == null) {
			imageLoader = App.getInstance().getImageLoader();
		}

		// The location row is shown if either city or country is non-empty, and each part shows on
		// its own. For example, city "Oslo" with an empty country shows only the city view.
		if ((imageItem.getCity() != null && imageItem.getCity().length() > 0) || (imageItem.getCountry() != null && imageItem.getCountry().length() > 0 )) {

			if (imageItem.getCity() != null && imageItem.getCity().length() > 0) {
				cityView.setText(imageItem.getCity());
				cityView.setVisibility(View.VISIBLE);
			} else {
				cityView.setVisibility(View.GONE);
			}

			if (imageItem.getCountry() != null && imageItem.getCountry().length() > 0) {
				countryView.setText(imageItem.getCountry());
				countryView.setVisibility(View.VISIBLE);
			} else {
				countryView.setVisibility(View.GONE);
			}

			locationContainer.setVisibility(View.VISIBLE);
		} else {
			locationContainer.setVisibility(View.GONE);
		}
		commentButton.setVisibility(View.GONE);
		commentsCountView.setVisibility(View.GONE);
		authorView.setText(imageItem.getFullname());
		usernameView.setText("@" + imageItem.getUsername());
		modeView.setText(getModeLabel(imageItem.getAccessMode()));

		if (imageItem.getVerified() == 1) {
			authorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
		} else {
			authorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Only a photo URL containing "http" (checked in lower case) is loaded. Any other value
		// shows the default profile picture, and the same picture is used while loading and on
		// error.
		if (imageItem.getPhotoUrl() != null && imageItem.getPhotoUrl().toLowerCase().contains("http")) {
			authorPhotoView.setVisibility(View.VISIBLE);
			imageLoader.get(imageItem.getPhotoUrl(), ImageLoader.getImageListener(authorPhotoView, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
		} else {
			authorPhotoView.setVisibility(View.VISIBLE);
			authorPhotoView.setImageResource(R.drawable.profile_default_photo);
		}

		authorPhotoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ProfileActivity.class);
				intent.putExtra("profileId", imageItem.getFromUserId());
				startActivity(intent);
			}
		});

		authorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ProfileActivity.class);
				intent.putExtra("profileId", imageItem.getFromUserId());
				startActivity(intent);
			}
		});

		// The adapter gets true exactly when the signed-in account authored this item.
		if (imageItem.getFromUserId() == App.getInstance().getId()) {
			commentAdapter.setRefreshing(true);
		} else {
			commentAdapter.setRefreshing(false);
		}



		actionButton.setImageResource(R.drawable.ic_action_collapse);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showPostMenu(0);
			}
		});

		likeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {


				// A like request returns the new likesCount and myLike, which are stored on
				// imageItem. bindItem runs in finally, so the header is redrawn even if the reply
				// was an error or could not be parsed.
				if (App.getInstance().isConnected()) {
					ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/images.like", null, new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {

							if (!isAdded() || getActivity() == null) {
								return;
							}
							try {
								if (!response.getBoolean("error")) {

									imageItem.setLikesCount(response.getInt("likesCount"));
									imageItem.setMyLike(response.getBoolean("myLike"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								bindItem();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {

							if (!isAdded() || getActivity() == null) {
								return;
							}

							Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
						}
					}) {
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("accountId", Long.toString(App.getInstance().getId()));
							params.put("accessToken", App.getInstance().getAccessToken());
							params.put("itemId", Long.toString(imageItem.getId()));
							return params;
						}
					};
					App.getInstance().addToRequestQueue(apiRequest);

				} else {
					Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (imageItem.isMyLike()) {
			likeButton.setImageResource(R.drawable.perk_active);
		} else {
			likeButton.setImageResource(R.drawable.perk);
		}

		// A count of 0 hides the number, though the text is still set, so the view never shows a
		// stale count.
		if (imageItem.getLikesCount() > 0) {
			likesCountView.setText(Integer.toString(imageItem.getLikesCount()));
			likesCountView.setVisibility(View.VISIBLE);
		} else {
			likesCountView.setText(Integer.toString(imageItem.getLikesCount()));
			likesCountView.setVisibility(View.GONE);
		}

		likesCountView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), LikesActivity.class);
				intent.putExtra("itemId", imageItem.getId());
				intent.putExtra("itemType", 0);
				startActivity(intent);
			}
		});

		timeAgoView.setText(imageItem.getTimeAgo());
		timeAgoView.setVisibility(View.VISIBLE);
		// The post text arrives with "<br>" tags, which become newlines for the TextView.
		if (imageItem.getText().length() > 0) {

			textView.setText(imageItem.getText().replaceAll("<br>", "\n"));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		if (imageItem.getImageUrl().length() > 0) {


			// URLs containing ".gif" in any case, for example "a.GIF", are loaded with Glide. All
			// other URLs go through Picasso. Both use the same placeholder and error drawables.
			if (imageItem.getImageUrl().toLowerCase().contains(".gif")) {
				com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide
						.with(getActivity())
						.load(imageItem.getImageUrl());
				requestBuilder.placeholder(R.drawable.loadingimage);
				requestBuilder.error(R.drawable.img_loading_error);
				requestBuilder.into(imageView);
			}else {
				RequestCreator newImg = Picasso.get().load(imageItem.getImageUrl());
				newImg.placeholder(R.drawable.loadingimage);
				newImg.error(R.drawable.img_loading_error);
				newImg.into(imageView);
			}


			imageView.setVisibility(View.VISIBLE);

			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
					intent.putExtra("imgUrl", imageItem.getImageUrl());
					// Passes the image URL, a fixed mode value and the author id to the
					// full-screen viewer.
					intent.putExtra("mode", 1235);
					intent.putExtra("id", imageItem.getFromUserId());
					startActivity(intent);
				}
			});
		}else {

			imageView.setVisibility(View.GONE);
		}
		// getImagesJson is parsed as a JSON array of image URLs, with one pager page per entry.
		// When the text is not a valid array, the catch block falls back to the single image,
		// shown only if imageUrl is non-empty.
		try {

			imageItem.getImagesJson();
			JSONArray jsonArray = new JSONArray( imageItem.getImagesJson());

			pageLayouts = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				pageLayouts[i] = R.layout.multi_image;
				imageUrls.add(jsonArray.get(i).toString());
			}

			// With more than one entry the pager replaces the single image. For example, an array
			// of 3 URLs hides imageView, builds 3 pages and draws 3 dots with page 0 active.
			if (jsonArray.length() > 1) {
				imageView.setVisibility(View.GONE);
				multipleImageLayout.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				multipleImageLayout.setVisibility(View.GONE);
			}

			viewPager.setAdapter(new PagerAdapter() {
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}

				public int getCount() {
					return pageLayouts.length;
				}

				// Inflates the page layout for the position and loads that URL into its image
				// view, using Glide for GIFs and Picasso otherwise. Tapping a page opens
				// DetailMultiImageActivity with the whole JSON array. Exceptions while starting
				// the load are swallowed, and the page is still added.
				public Object instantiateItem(ViewGroup container, final int position) {
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(pageLayouts[position], container, false);
					View image = layout.findViewById(R.id.image);
					((ImageView) image).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(), DetailMultiImageActivity.class);
							intent.putExtra("url", imageItem.getImagesJson());
							getActivity().startActivity(intent);
						}
					});
					try {
						if (imageUrls.get(position).toLowerCase().contains(".gif")) {
							com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide
									.with(getActivity())
									.load(imageUrls.get(position));
							requestBuilder.placeholder(R.drawable.loadingimage);
							requestBuilder.error(R.drawable.img_loading_error);
							requestBuilder.into((ImageView) image);
						} else {
							final RequestCreator newImg = Picasso.get().load(imageUrls.get(position));
							newImg.placeholder(R.drawable.loadingimage);
							newImg.error(R.drawable.img_loading_error);
							newImg.into((ImageView) image);
						}
					} catch (Exception exception) {
					}

					container.addView(layout);
					return layout;
				}

				// instantiateItem returns the page view itself as its key, so a direct identity
				// comparison is enough.
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
			});


			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrolled(int position, float v, int i2) {

				}

				// Redraws every dot whenever a new page settles, so only the current page's dot
				// stays highlighted.
				public void onPageSelected(int position) {
					drawDots(dotsLayout, pageLayouts.length, position);
				}

				public void onPageScrollStateChanged(int i) {

				}
			});

			if (pageLayouts.length > 1) {
				dotsLayout.setVisibility(View.VISIBLE);
				drawDots(dotsLayout, pageLayouts.length, 0);
			} else {
				dotsLayout.setVisibility(View.GONE);
			}
		} catch (JSONException ex){
			if (imageItem.getImageUrl().length() > 0) {
				imageView.setVisibility(View.VISIBLE);
			}else {

				imageView.setVisibility(View.GONE);
			}
			multipleImageLayout.setVisibility(View.GONE);
		}






	}

	/**
	 * The owner's menu opens when the item belongs to either the signed-in account or its
	 * alternate account. Any other viewer gets the report dialog instead.
	 */
	public void showPostMenu(int position) {

		if (imageItem.getFromUserId() == App.getInstance().getId() || imageItem.getFromUserId() == App.getInstance().getAltAccountId()) {

			FragmentManager fm = getActivity().getFragmentManager();
			DialogFragment dialog = new MyPostActionDialog();
			Bundle args = new Bundle();
			args.putInt("position", position);
			dialog.setArguments(args);
			dialog.show(fm, "alert_my_post_action");

		} else {

			FragmentManager fm = getActivity().getFragmentManager();
			DialogFragment dialog = new ReportPhotoDialog();
			Bundle args = new Bundle();
			args.putInt("position", position);
			dialog.setArguments(args);
			dialog.show(fm, "alert_post_action");

		}

	}

	/**
	 * Fetches the post for itemId together with its comments, then rebinds the header and
	 * refreshes the list. Both an error flag in the reply and a network error show the error
	 * screen.
	 */
	public void loadItem() {

		ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/images.get", null, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {

				// A reply arriving after the fragment was detached is dropped: binding the item
				// needs its views and resources.
				if (!isAdded() || getActivity() == null) {
					return;
				}
				try {

					// commentCount is reset first and then overwritten, first by the number of
					// items and then by the number of comments, so it ends up holding the last
					// count parsed.
					commentCount = 0;
					if (!response.getBoolean("error")) {
						// The list is cleared only after a successful reply, so a failed refresh
						// keeps the comments already shown.
						comments.clear();
						// Received response
						itemId = response.getInt("itemId");

						// Parse items
						if (response.has("items")) {

							JSONArray itemsArray = response.getJSONArray("items");
							commentCount = itemsArray.length();

							if (commentCount > 0) {
								for (int i = 0; i < itemsArray.length(); i++) {

									// Each entry replaces imageItem and is bound at once, so when
									// several are sent, the last one stays on screen.
									JSONObject itemObj = (JSONObject) itemsArray.get(i);
									imageItem = new ImageItem(itemObj);
									bindItem();
								}
							}
						}

						// Parse comments
						if (response.has("comments") && imageItem.getAllowComments() == 1) {

							JSONObject commentsObj = response.getJSONObject("comments");
							if (commentsObj.has("comments")) {
								JSONArray commentsArray = commentsObj.getJSONArray("comments");
								commentCount = commentsArray.length();

								if (commentCount > 0) {
									// Walks the array from the end. A reply ordered [c1, c2, c3]
									// is stored as c3, c2, c1.
									for (int i = commentsArray.length() - 1; i > -1; i--) {

										JSONObject commentObj = (JSONObject)commentsArray.get(i);
										Comment ci = new Comment(commentObj);
										comments.add(ci);
									}
								}
							}
						}

						refreshList();

					} else {

						showErrorScreen();
					}
				} catch (JSONException e) {

					showErrorScreen();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				if (!isAdded() || getActivity() == null) {
					return;
				}

				showErrorScreen();
			}
		}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", Long.toString(itemId));
				// The request always asks for English content.
				params.put("language", "en");
				return params;
			}
		};
		App.getInstance().addToRequestQueue(apiRequest);
	}

	/**
	 * Mode 0 maps to the public label, and every other value maps to the friends label.
	 */
	public String getModeLabel(int mode) {

		switch (mode) {

			case 0:
				return getString(R.string.label_image_for_public);
			default:
				return getString(R.string.label_image_for_friends);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setRetainInstance(true) keeps this instance across configuration changes, so this method
		// runs once per instance. The comment list and adapter it creates stay the same objects.
		App.getInstance().setCurrentFragment(ImageDetailFragment.class);
		setRetainInstance(true);
		createProgressDialog();
		// The post id comes from the activity's "itemId" extra and defaults to 0 when the extra is
		// absent.
		itemId = getActivity().getIntent().getLongExtra("itemId", 0);
		comments = new ArrayList<Comment>();
		commentAdapter = new CommentAdapter(getActivity(), comments, this, createEmptyRunnable());
	}

	/**
	 * Builds the view hierarchy, then chooses between a fresh load and rebinding retained data.
	 * The state flags are restored before any views are looked up, because the later branches
	 * depend on them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_view_image, container, false);

		//region emojicon popup
		emojiPopup = new EmojiconsPopup(layout, getActivity());
		emojiPopup.setSizeForSoftKeyboard();

		// Set on emojicon click listener
		emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
				commentInput.append(emojicon.getEmoji());
			}
		});

		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Action 0 is ACTION_DOWN, so dispatching this DEL key event deletes one character
				// at the cursor, as the keyboard's backspace would.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				commentInput.dispatchKeyEvent(event);
			}
		});

		emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				showEmojiButton();
			}
		});

		emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int height) {

			}

			@Override
			public void onKeyboardClose() {
				// Closing the soft keyboard also closes the emoji panel, which is sized to sit in
				// the keyboard's place.
				if (emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			}
		});

		emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
				commentInput.append(emojicon.getEmoji());
			}
		});

		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				commentInput.dispatchKeyEvent(event);
			}
		});

		//endregion

		if (savedInstanceState != null) {
			// Restore state
			restoring = savedInstanceState.getBoolean("restore");
			loading = savedInstanceState.getBoolean("loading");
			preloading = savedInstanceState.getBoolean("preload");
			replyToUserId = savedInstanceState.getLong("replyToUserId");
		} else {
			// Initialize data
			restoring = false;
			loading = false;
			preloading = false;
			replyToUserId = 0;
		}

		// A comment that was being posted when the view was destroyed gets its progress dialog
		// back.
		if (loading) {
			showProgress();
		}

		emptyScreen = (RelativeLayout) layout.findViewById(R.id.emptyScreen);
		errorScreen = (RelativeLayout) layout.findViewById(R.id.errorScreen);
		loadingScreen = (RelativeLayout) layout.findViewById(R.id.loadingScreen);
		refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.contentContainer);
		refreshLayout.setOnRefreshListener(this);
		contentScreen = (LinearLayout) layout.findViewById(R.id.contentScreen);
		commentFormContainer = (LinearLayout) layout.findViewById(R.id.commentFormContainer);
		commentInput = (EmojiconEditText) layout.findViewById(R.id.commentText);
		sendCommentButton = (ImageView)layout.findViewById(R.id.sendCommentImg);
		emojiButton = (ImageView)layout.findViewById(R.id.emojiBtn);
		sendCommentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				postComment();
			}
		});

		retryButton = (Button) layout.findViewById(R.id.retryBtn);
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (App.getInstance().isConnected()) {
					showLoadingScreen();
					loadItem();
				}
			}
		});

		listView = (ListView) layout.findViewById(R.id.listView);
		// The post is shown as a header row of the comment list, so the post and its comments
		// scroll together. The header is added before the adapter is set.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.image_list_row, null);
		listView.addHeaderView(headerView);
		listView.setAdapter(commentAdapter);

		authorPhotoView = (CircularImageView)headerView.findViewById(R.id.itemAuthorPhoto);
		actionButton = (ImageView)headerView.findViewById(R.id.itemAction);
		likeButton = (ImageView)headerView.findViewById(R.id.itemLike);
		commentButton = (ImageView)headerView.findViewById(R.id.itemComment);
		authorView = (TextView)headerView.findViewById(R.id.itemAuthor);
		usernameView = (TextView)headerView.findViewById(R.id.itemUsername);
		modeView = (TextView)headerView.findViewById(R.id.itemMode);
		textView = (TextView)headerView.findViewById(R.id.itemText);
		timeAgoView = (TextView)headerView.findViewById(R.id.itemTimeAgo);
		likesCountView = (TextView)headerView.findViewById(R.id.itemLikesCount);
		commentsCountView = (TextView)headerView.findViewById(R.id.itemCommentsCount);
		cityView = (TextView)headerView.findViewById(R.id.itemCity);
		countryView = (TextView)headerView.findViewById(R.id.itemCountry);
		locationContainer = (LinearLayout)headerView.findViewById(R.id.locationContainer);
		imageView = (ResizableImageView)headerView.findViewById(R.id.itemImg);
		headerLayout = (LinearLayout)headerView.findViewById(R.id.itemHeader);
		contentLayout = (LinearLayout)headerView.findViewById(R.id.itemContent);
		footerLayout = (LinearLayout)headerView.findViewById(R.id.itemFooter);
		viewPager= (ViewPager) headerView.findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout)headerView.findViewById(R.id.layoutDots);
		multipleImageLayout = (LinearLayout)headerView.findViewById(R.id.multipleimage);

		if (!EMOJI_KEYBOARD)
			emojiButton.setVisibility(View.GONE);

		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the keyboard is already open, the panel is shown at once. Otherwise the input
				// is focused, the panel is queued until the keyboard opens, and the keyboard is
				// requested. Either way the button switches to the keyboard icon, and the dismiss
				// listener switches it back.
				if (!emojiPopup.isShowing()) {

					if (emojiPopup.isKeyBoardOpen()) {
						emojiPopup.showAtBottom();
						showKeyboardButton();

					} else {
						commentInput.setFocusableInTouchMode(true);
						commentInput.requestFocus();
						emojiPopup.showAtBottomPending();
						((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
						showKeyboardButton();
					}
				} else {
					emojiPopup.dismiss();
				}
			}
		});

		// Pressing back on the keyboard while typing also closes the emoji panel.
		EmojiconEditText.OnEditTextImeBackListener emojiconBackListener = new EmojiconEditText.OnEditTextImeBackListener() {
			@Override
			public void a(EmojiconEditText result, String hau) {
				dismissEmojiPopup();
			}
		};
		commentInput.setOnEditTextImeBackListener(emojiconBackListener);

		if (!restoring) {
			// Initialize fragment for the first time
			if (App.getInstance().isConnected()) {
				showLoadingScreen();
				loadItem();

			} else {
				showErrorScreen();
			}

		} else {
			// Restore fragment state
			if (App.getInstance().isConnected()) {
				// Retained data is rebound only if the first load had finished. If it was still
				// pending, the loading screen returns, since no reply will arrive for the new
				// view.
				if (!preloading) {
					refreshList();
					bindItem();
				} else {
					showLoadingScreen();
				}

			} else {
				showErrorScreen();
			}
		}

		return layout;
	}

	@Override
	public void onDestroyView() {
		// Closes the progress dialog so that it is not left attached to a window that is going
		// away.
		super.onDestroyView();
		hideProgress();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// "restore" is always true here, which tells the next onCreateView to reuse the retained
		// data instead of loading again.
		outState.putBoolean("restore", true);
		outState.putBoolean("loading", loading);
		outState.putBoolean("preload", preloading);
		outState.putLong("replyToUserId", replyToUserId);
	}

	public void dismissEmojiPopup() {

		emojiPopup.dismiss();
	}

	protected void hideProgress() {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void createProgressDialog() {

		// The dialog is bound to the current activity and cannot be cancelled by the user. It
		// closes only through hideProgress.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_loading));
		progressDialog.setCancelable(false);
	}

	/**
	 * Shows the delete-photo confirmation. The dialog always receives position 0, whatever
	 * position is passed in.
	 */
	public void remove(int position) {
		FragmentManager fm = getActivity().getFragmentManager();
		DialogFragment dialog = new DeletePhotoDialog();
		Bundle args = new Bundle();
		args.putInt("position", 0);
		dialog.setArguments(args);
		dialog.show(fm, "alert_dialog_photo_delete");
	}

	/**
	 * Updates the comment rows, picks the empty or content screen, and stops the swipe spinner.
	 * The adapter count read here is the ListView's, which includes the header row added in
	 * onCreateView.
	 */
	public void refreshList() {

		commentAdapter.notifyDataSetChanged();

		if (listView.getAdapter().getCount() == 0) {
			showEmptyScreen();

		} else {
			showContent();
		}

		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Removes the comment from the local list first and then asks SocialActions to delete it by
	 * id. The id is read before removal, because the position no longer points at that comment
	 * afterwards.
	 */
	public void deleteComment(int position) {

		Comment commentItem = comments.get(position);
		comments.remove(position);
		commentAdapter.notifyDataSetChanged();

		SocialActions socialActions = new SocialActions(getActivity());
		socialActions.removeImageComment(commentItem.getId());
	}

	public void showCommentDeleteDialog(int position) {
		FragmentManager fm = getActivity().getFragmentManager();
		DialogFragment dialog = new CommentDeleteDialog();

		Bundle args = new Bundle();
		args.putInt("position", position);

		dialog.setArguments(args);
		dialog.show(fm, "alert_dialog_comment_delete");
	}

	public void replyToComment(int position) {
		if (imageItem.getAllowComments() == 1) {
			Comment commentItem = comments.get(position);
			replyToUserId = commentItem.getFromUserId();
			commentInput.setText("@" + commentItem.getFromUserUsername() + ", ");
			commentInput.setSelection(commentInput.getText().length());
			commentInput.requestFocus();
		} else {
			Toast.makeText(getActivity(), getString(R.string.msg_comments_disabled), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the item id to SocialActions and then finishes the activity straight away, without
	 * waiting for a reply.
	 */
	public void deleteItem(int position) {
		SocialActions socialActions = new SocialActions(getActivity());
		socialActions.removePhoto(imageItem.getId());
		getActivity().finish();
	}

	public void reportItem(int position, int reason) {

		if (App.getInstance().isConnected()) {

			SocialActions socialActions = new SocialActions(getActivity());
			socialActions.reportPhoto(imageItem.getId(), reason);
		} else {
			Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Chooses the dialog by comment author. A comment written by the signed-in account opens the
	 * own-comment action dialog, and any other comment opens the general one. Both dialogs receive
	 * the same position.
	 */
	@Override
	public void onResult(int position) {

		Comment ci = comments.get(position);
		if (ci.getFromUserId() != App.getInstance().getId()) {
			FragmentManager fm = getActivity().getFragmentManager();
			DialogFragment dialog = new CommentActionDialog();
			Bundle args = new Bundle();
			args.putInt("position", position);
			dialog.setArguments(args);
			dialog.show(fm, "alert_dialog_comment_action");
		} else {
			FragmentManager fm = getActivity().getFragmentManager();
			DialogFragment dialog = new MyCommentActionDialog();
			Bundle args = new Bundle();
			args.putInt("position", position);
			dialog.setArguments(args);
			dialog.show(fm, "alert_dialog_my_comment_action");
		}
	}
}

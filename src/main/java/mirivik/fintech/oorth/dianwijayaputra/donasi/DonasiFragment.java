/*
 * Shows donation campaigns in a list that can be paged, searched and filtered, with a cached first
 * page shown at startup. loadCachedDonations fills the list from the last first-page response kept
 * in preferences. loadDonations replaces the list on a pull, a filter change or a search.
 * loadMoreDonations appends the next page when a downward scroll reaches the end. All three parse
 * the same item JSON into PaymentRecord objects in the shared items list, which DonasiAdapter
 * reads directly. Each finishes in refreshViews, which derives hasMore, redraws the list and the
 * empty view, and clears loadingMore and the spinner; itemId is the paging cursor that each
 * successful response replaces.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailMomenActivity;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.util.ApiRequest;

public class DonasiFragment extends Fragment {
	/**
	 * Inflated in onCreateView and returned from it as the fragment's view.
	 */
	private View rootView;
    private RecyclerView recyclerView;
    /**
     * Built over the same list instance as items, so anything the loaders add or clear appears
     * after refreshViews calls notifyDataSetChanged.
     */
    private DonasiAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared between the three loaders and the adapter. Shown code only clears it and appends to
     * it and never reassigns it, so the adapter's reference stays valid.
     */
    private List<PaymentRecord> items = new ArrayList<>();
	private Button fabButton;
	/**
	 * Its selected position (0 to 3) picks the donation_state parameter. getParams reads it when
	 * the request is built, not when the load was started.
	 */
	private Spinner filterSpinner;
	/**
	 * itemId is the paging cursor sent as the itemId parameter: 0 asks for the first page, and
	 * each successful response replaces it with the server's value. itemCount is the size of the
	 * last parsed items array, and refreshViews turns it into hasMore.
	 */
	private int itemId = 0, itemCount = 0;
    /**
     * loadingMore is set by the scroll listener before loadMoreDonations and cleared in
     * refreshViews, so a second page load cannot start while one is pending. hasMore holds true
     * only after a response of exactly 20 items.
     */
    private Boolean loadingMore = false, hasMore = false;
    /**
     * Written by the scroll listener on every downward scroll. Despite the names, firstVisibleItem
     * receives the attached child count and visibleItemCount the first visible position; only
     * their sum is compared.
     */
    int visibleItemCount=0, firstVisibleItem=0, totalItemCount=0;
	/**
	 * A second pull-to-refresh container, shown in place of the list when the adapter is empty, so
	 * a pull still reloads when nothing is listed.
	 */
	private SwipeRefreshLayout noDataView;
	/**
	 * Its current query text is passed to every reload triggered by a pull, a filter change or a
	 * scroll.
	 */
	private SearchView searchView;


	/**
	 * Requests the page at the current itemId with the given search text and rebuilds the list
	 * from it. Callers set itemId to 0 and loadingMore to false first, so the result replaces the
	 * list instead of extending it. Both the success and the error callback end in refreshViews,
	 * so the spinner stops either way.
	 */
	private void loadDonations(final String text) {
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.fundraise.example/api/node/method/donasi.get", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// itemId is read here before it is overwritten below, so the cache
							// holds the response to a cursor-0 request. That is the first page,
							// which loadCachedDonations shows on the next start.
							if (itemId <= 0) {
								App.setPreference("donasi", response.toString());
							}
							// With loadingMore false the old rows are dropped before parsing, so
							// the response replaces the list. When it is true the parsed items are
							// appended.
							if (!loadingMore)
								items.clear();
							try {
								// Reset first so that an error response, or an exception before
								// the array length is read, leaves 0. refreshViews then turns 0
								// into hasMore false.
								itemCount = 0;
								// When "error" is true nothing is parsed, but the list was already
								// cleared above, so the empty view appears.
								if (!response.getBoolean("error")) {
									// The server's cursor is kept for the next loadMoreDonations
									// request.
									itemId = response.getInt("itemId");
									JSONArray itemsArray = response.getJSONArray("items");
									itemCount = itemsArray.length();
									if (itemCount > 0) {
										for (int i = 0; i < itemsArray.length(); i++) {
											JSONObject item = (JSONObject) itemsArray.get(i);
											// Every string field defaults to "", except
											// total_pencairan and remaining_days, which default to
											// "0". The ids default to 0 and status_like to false,
											// so an item with missing keys still becomes a record.
											String id = "", post = "", description = "", count_donatur= "", date_start= "", date_end= "", id_donasi= "", id_post= "", likesCount = "";
											String rePostCount = "", commentsCount = "", rating = "", rePostId = "", imgUrl = "", target_amount = "", id_wallet = "";
											String total_donation = "", responsible = "", komunitas = "", img_komunitas = "", status = "", persen = "", verify = "";
											String status_moment = "", kategori_caption= "", img_pencairan= "", img_pencairan2= "", followers_count = "", note = "", slug;
											boolean status_like = false;
											long id_komunitas = 0;
											long id_responsible = 0;
											String total_pencairan="0";
											String remaining_days="0";

											if (item.has("id")) {
                                                id = item.getString("id");
                                            }

											if (item.has("post")) {
                                                post = item.getString("post");
                                            }

											if (item.has("description")) {
                                                description = item.getString("description");
                                            }

											if (item.has("count_donatur")) {
                                                count_donatur = item.getString("count_donatur");
                                            }

											if (item.has("date_start")) {
                                                date_start = item.getString("date_start");
                                            }

											if (item.has("date_end")) {
                                                date_end = item.getString("date_end");
                                            }

											if (item.has("id_donasi")) {
                                                id_donasi = item.getString("id_donasi");
                                            }

											if (item.has("id_post")) {
                                                id_post = item.getString("id_post");
                                            }

											if (item.has("likesCount")) {
                                                likesCount = item.getString("likesCount");
                                            }

											if (item.has("rePostCount")) {
                                                rePostCount = item.getString("rePostCount");
                                            }

											if (item.has("commentsCount")) {
                                                commentsCount = item.getString("commentsCount");
                                            }

											if (item.has("rating")) {
                                                rating = item.getString("rating");
                                            }

											if (item.has("rePostId")) {
                                                rePostId = item.getString("rePostId");
                                            }

											if (item.has("imgUrl")) {
                                                imgUrl = item.getString("imgUrl");
                                            }

											if (item.has("target_amount")) {
                                                target_amount = item.getString("target_amount");
                                            }

											if (item.has("id_wallet")) {
                                                id_wallet = item.getString("id_wallet");
                                            }

											if (item.has("total_donation")) {
                                                total_donation = item.getString("total_donation");
                                            }

											if (item.has("responsible")) {
                                                responsible = item.getString("responsible");
                                            }

											if (item.has("komunitas")) {
                                                komunitas = item.getString("komunitas");
                                            }

											if (item.has("img_komunitas")) {
                                                img_komunitas = item.getString("img_komunitas");
                                            }

											if (item.has("status")) {
                                                status = item.getString("status");
                                            }

											if (item.has("persen")) {
                                                persen = item.getString("persen");
                                            }

											if (item.has("verify")) {
                                                verify = item.getString("verify");
                                            }


											if (item.has("id_responsible")) {
                                                id_responsible = item.getLong("id_responsible");
                                            }

											if (item.has("id_komunitas")) {
												if (item.get("id_komunitas") != null) {
													id_komunitas = item.getLong("id_komunitas");
												}
											}

											if (item.has("status_moment")) {
												status_moment = item.getString("status_moment");
											}

											if (item.has("kategori_caption")) {
												kategori_caption = item.getString("kategori_caption");
											}

											if (item.has("img_pencairan")) {
												img_pencairan = item.getString("img_pencairan");
											}

											if (item.has("img_pencairan2")) {
												img_pencairan2 = item.getString("img_pencairan2");
											}

											if (item.has("followers_count")) {
												followers_count = item.getString("followers_count");
											}

											if (item.has("note")) {
												note = item.getString("note");
											}

											if (item.has("status_like")) {
												status_like = item.getBoolean("status_like");
											}

											if (item.has("total_pencairan")) {
												total_pencairan = item.getString("total_pencairan");
											}

											if (item.has("remaining_days")) {
												remaining_days = item.getString("remaining_days");
											}

											if (item.has("slug")) {
												// slug has no initializer, so both branches must
												// assign it before the constructor call.
												slug = item.getString("slug");
											} else {
												slug = "";
											}

											// The argument order must match the PaymentRecord
											// constructor. The adapter reads these values back
											// through getters whose names differ from these keys,
											// so a change in order changes what each row shows and
											// which intent extra carries it.
											PaymentRecord moment = new PaymentRecord(id, post, description, count_donatur, date_start, date_end, id_donasi, id_post, likesCount, rePostCount, commentsCount, rating, rePostId, imgUrl, target_amount, id_wallet, total_donation, responsible, komunitas, img_komunitas, status, id_responsible, id_komunitas, persen, verify, status_moment,img_pencairan, img_pencairan2, followers_count, note, kategori_caption, status_like, total_pencairan, remaining_days, slug);
											items.add(moment);
										}
									}
								}
							} catch (JSONException e) {
								// A wrongly typed value throws here and stops parsing at that
								// item. Items added before it stay in the list, and refreshViews
								// still runs below.
								e.printStackTrace();
							}

						}
						// Runs even when the response is null, so the spinner and the empty view
						// are always updated.
						refreshViews();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// On a network or server error the list is left as it was. itemCount keeps
						// its previous value, so hasMore is recomputed from the last successful
						// page.
						refreshViews();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", String.valueOf(itemId));

				// An empty query sends no search key at all, which asks for the unfiltered list.
				if (!text.equals("")) {
					params.put("search", text);
				}

				String accountId = Long.toString(App.getInstance().getId());
				String accessToken = App.getInstance().getAccessToken();
				String itemId = String.valueOf(DonasiFragment.this.itemId);

				// The positions follow the order of the list built in onCreateView: 0 sends
				// OPENED, 1 CLOSED, 2 ALL and 3 MY_DONATION. Any other position sends no
				// donation_state.
				if (filterSpinner.getSelectedItemPosition() == 0) {
					params.put("donation_state", "OPENED" );
				} else if (filterSpinner.getSelectedItemPosition() == 1) {
					params.put("donation_state", "CLOSED" );
				} else if (filterSpinner.getSelectedItemPosition() == 2) {
					params.put("donation_state", "ALL" );
				} else if (filterSpinner.getSelectedItemPosition() == 3) {
					params.put("donation_state", "MY_DONATION" );
				}

				return params;
			}
		};
		// Volley sends the request asynchronously and delivers both callbacks on the main thread,
		// which the view updates in refreshViews need.
		App.getInstance().addToRequestQueue(request);

	}

	/**
	 * Fetches the page after the current cursor and appends it to items without clearing anything
	 * or writing the cache. The scroll listener calls it after setting loadingMore, and
	 * refreshViews releases that flag when the response or error arrives.
	 */
	private void loadMoreDonations(final String text)
	{
		// Showing the spinner also makes the scroll listener's isRefreshing check fail, so no
		// other page load starts until refreshViews hides it.
		refreshLayout.setRefreshing(true);
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.fundraise.example/api/node/method/donasi.get", null,
				response -> {
					if (response != null) {
						try {
							// Reset for the same reason as in loadDonations: a failed or error
							// response leaves hasMore false.
							itemCount = 0;
							if (!response.getBoolean("error")) {
								// Moves the cursor forward, so the next scroll asks for the page
								// after this one.
								itemId = response.getInt("itemId");
								JSONArray itemsArray = response.getJSONArray("items");
								itemCount = itemsArray.length();
								if (itemCount > 0) {
									// Items go to the end of the shared list with no check against
									// rows already present, so an item the server returns on two
									// pages is listed twice.
									for (int i = 0; i < itemsArray.length(); i++) {
										JSONObject item = (JSONObject) itemsArray.get(i);
										String id = "", post = "", description = "", count_donatur= "", date_start= "", date_end= "", id_donasi= "", id_post= "", likesCount = "";
										String rePostCount = "", commentsCount = "", rating = "", rePostId = "", imgUrl = "", target_amount = "", id_wallet = "";
										String total_donation = "", responsible = "", komunitas = "", img_komunitas = "", status = "", persen = "", verify = "";
										String status_moment = "", kategori_caption= "", img_pencairan= "", img_pencairan2= "", followers_count = "", note = "", slug;
										boolean status_like = false;
										long id_komunitas = 0;
										long id_responsible = 0;
										String total_pencairan="0";
										String remaining_days="0";

										if (item.has("id")) {
                                            id = item.getString("id");
                                        }

										if (item.has("post")) {
                                            post = item.getString("post");
                                        }

										if (item.has("description")) {
                                            description = item.getString("description");
                                        }

										if (item.has("count_donatur")) {
                                            count_donatur = item.getString("count_donatur");
                                        }

										if (item.has("date_start")) {
                                            date_start = item.getString("date_start");
                                        }

										if (item.has("date_end")) {
                                            date_end = item.getString("date_end");
                                        }

										if (item.has("id_donasi")) {
                                            id_donasi = item.getString("id_donasi");
                                        }

										if (item.has("id_post")) {
                                            id_post = item.getString("id_post");
                                        }

										if (item.has("likesCount")) {
                                            likesCount = item.getString("likesCount");
                                        }

										if (item.has("rePostCount")) {
                                            rePostCount = item.getString("rePostCount");
                                        }

										if (item.has("commentsCount")) {
                                            commentsCount = item.getString("commentsCount");
                                        }

										if (item.has("rating")) {
                                            rating = item.getString("rating");
                                        }

										if (item.has("rePostId")) {
                                            rePostId = item.getString("rePostId");
                                        }

										if (item.has("imgUrl")) {
                                            imgUrl = item.getString("imgUrl");
                                        }

										if (item.has("target_amount")) {
                                            target_amount = item.getString("target_amount");
                                        }

										if (item.has("id_wallet")) {
                                            id_wallet = item.getString("id_wallet");
                                        }

										if (item.has("total_donation")) {
                                            total_donation = item.getString("total_donation");
                                        }

										if (item.has("responsible")) {
                                            responsible = item.getString("responsible");
                                        }

										if (item.has("komunitas")) {
                                            komunitas = item.getString("komunitas");
                                        }

										if (item.has("img_komunitas")) {
                                            img_komunitas = item.getString("img_komunitas");
                                        }

										if (item.has("status")) {
                                            status = item.getString("status");
                                        }

										if (item.has("persen")) {
                                            persen = item.getString("persen");
                                        }

										if (item.has("verify")) {
                                            verify = item.getString("verify");
                                        }

										if (item.has("id_responsible")) {
                                            id_responsible = item.getLong("id_responsible");
                                        }

										if (item.has("id_komunitas")) {
											if (item.get("id_komunitas") != null) {
												id_komunitas = item.getLong("id_komunitas");
											}
										}

										if (item.has("status_moment")) {
											status_moment = item.getString("status_moment");
										}

										if (item.has("kategori_caption")) {
											kategori_caption = item.getString("kategori_caption");
										}

										if (item.has("img_pencairan")) {
											img_pencairan = item.getString("img_pencairan");
										}

										if (item.has("img_pencairan2")) {
											img_pencairan2 = item.getString("img_pencairan2");
										}

										if (item.has("followers_count")) {
											followers_count = item.getString("followers_count");
										}

										if (item.has("note")) {
											note = item.getString("note");
										}

										if (item.has("status_like")) {
											status_like = item.getBoolean("status_like");
										}

										if (item.has("total_pencairan")) {
											total_pencairan = item.getString("total_pencairan");
										}

										if (item.has("remaining_days")) {
											remaining_days = item.getString("remaining_days");
										}
										if (item.has("slug")) {
											slug = item.getString("slug");
										} else {
											slug = "";
										}

										PaymentRecord moment = new PaymentRecord(id, post, description, count_donatur, date_start, date_end, id_donasi, id_post, likesCount, rePostCount, commentsCount, rating, rePostId, imgUrl, target_amount, id_wallet, total_donation, responsible, komunitas, img_komunitas, status, id_responsible, id_komunitas, persen, verify, status_moment,img_pencairan, img_pencairan2, followers_count, note, kategori_caption, status_like, total_pencairan, remaining_days, slug);
										items.add(moment);
									}
								}
							}
						} catch (JSONException e) {
							// Parsing stops at the bad item. The rows already appended remain, and
							// refreshViews still runs.
							e.printStackTrace();
						}

					}
					refreshViews();
				},
				error -> {
					// An error leaves itemCount unchanged. If it was 20 from the page that started
					// this load, hasMore stays true and the next downward scroll at the end
					// retries the request.
					refreshViews();
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", String.valueOf(itemId));

				if (!text.equals("")) {
					params.put("search", text);
				}

				String itemId = String.valueOf(DonasiFragment.this.itemId);

				if (filterSpinner.getSelectedItemPosition() == 0) {
					params.put("donation_state", "OPENED" );
				} else if (filterSpinner.getSelectedItemPosition() == 1) {
					params.put("donation_state", "CLOSED" );
				} else if (filterSpinner.getSelectedItemPosition() == 2) {
					params.put("donation_state", "ALL" );
				} else if (filterSpinner.getSelectedItemPosition() == 3) {
					params.put("donation_state", "MY_DONATION" );
				}

				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);

	}

    /**
     * Shows the last cached first-page response without a network call, so the list is filled
     * before any request returns. If the stored text is not valid JSON, the exception is printed
     * and refreshViews runs with the list unchanged.
     */
    private void loadCachedDonations() {
    	String json = App.getPreference("donasi");
		JSONObject response = null;
		try {
			response = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (response != null) {
			// loadingMore is false at the single call site in onCreateView, so the cached rows
			// replace the list.
			if (!loadingMore)
				items.clear();
			try {
				itemCount = 0;
				// Unlike the network loaders, the cache path does not read itemId, so the cursor
				// keeps its current value.
				if (!response.getBoolean("error")) {
					JSONArray itemsArray = response.getJSONArray("items");
					itemCount = itemsArray.length();
					if (itemCount > 0) {
						// Same per-item parsing and defaults as loadDonations. The keys stored
						// come from a loadDonations response, so the cached rows show the same
						// fields.
						for (int i = 0; i < itemsArray.length(); i++) {
							JSONObject item = (JSONObject) itemsArray.get(i);
							String id = "", post = "", description = "", count_donatur= "", date_start= "", date_end= "", id_donasi= "", id_post= "", likesCount = "";
							String rePostCount = "", commentsCount = "", rating = "", rePostId = "", imgUrl = "", target_amount = "", id_wallet = "";
							String total_donation = "", responsible = "", komunitas = "", img_komunitas = "", status = "", persen = "", verify = "";
							String status_moment = "", kategori_caption= "", img_pencairan= "", img_pencairan2= "", followers_count = "", note = "", slug;
							boolean status_like = false;
							long id_komunitas = 0;
							long id_responsible = 0;
							String total_pencairan="0";
							String remaining_days="0";

							if (item.has("id")) {
                                id = item.getString("id");
                            }

							if (item.has("post")) {
                                post = item.getString("post");
                            }

							if (item.has("description")) {
                                description = item.getString("description");
                            }

							if (item.has("count_donatur")) {
                                count_donatur = item.getString("count_donatur");
                            }

							if (item.has("date_start")) {
                                date_start = item.getString("date_start");
                            }

							if (item.has("date_end")) {
                                date_end = item.getString("date_end");
                            }

							if (item.has("id_donasi")) {
                                id_donasi = item.getString("id_donasi");
                            }

							if (item.has("id_post")) {
                                id_post = item.getString("id_post");
                            }

							if (item.has("likesCount")) {
                                likesCount = item.getString("likesCount");
                            }

							if (item.has("rePostCount")) {
                                rePostCount = item.getString("rePostCount");
                            }

							if (item.has("commentsCount")) {
                                commentsCount = item.getString("commentsCount");
                            }

							if (item.has("rating")) {
                                rating = item.getString("rating");
                            }

							if (item.has("rePostId")) {
                                rePostId = item.getString("rePostId");
                            }

							if (item.has("imgUrl")) {
                                imgUrl = item.getString("imgUrl");
                            }

							if (item.has("target_amount")) {
                                target_amount = item.getString("target_amount");
                            }

							if (item.has("id_wallet")) {
                                id_wallet = item.getString("id_wallet");
                            }

							if (item.has("total_donation")) {
                                total_donation = item.getString("total_donation");
                            }

							if (item.has("responsible")) {
                                responsible = item.getString("responsible");
                            }

							if (item.has("komunitas")) {
                                komunitas = item.getString("komunitas");
                            }

							if (item.has("img_komunitas")) {
                                img_komunitas = item.getString("img_komunitas");
                            }

							if (item.has("status")) {
                                status = item.getString("status");
                            }

							if (item.has("persen")) {
                                persen = item.getString("persen");
                            }

							if (item.has("verify")) {
                                verify = item.getString("verify");
                            }


							if (item.has("id_responsible")) {
                                id_responsible = item.getLong("id_responsible");
                            }

							if (item.has("id_komunitas")) {
								if (item.get("id_komunitas") != null) {
									id_komunitas = item.getLong("id_komunitas");
								}
							}

							if (item.has("status_moment")) {
								status_moment = item.getString("status_moment");
							}

							if (item.has("kategori_caption")) {
								kategori_caption = item.getString("kategori_caption");
							}

							if (item.has("img_pencairan")) {
								img_pencairan = item.getString("img_pencairan");
							}

							if (item.has("img_pencairan2")) {
								img_pencairan2 = item.getString("img_pencairan2");
							}

							if (item.has("followers_count")) {
								followers_count = item.getString("followers_count");
							}

							if (item.has("note")) {
								note = item.getString("note");
							}

							if (item.has("status_like")) {
								status_like = item.getBoolean("status_like");
							}

							if (item.has("total_pencairan")) {
								total_pencairan = item.getString("total_pencairan");
							}

							if (item.has("remaining_days")) {
								remaining_days = item.getString("remaining_days");
							}

							if (item.has("slug")) {
								slug = item.getString("slug");
							} else {
								slug = "";
							}

							PaymentRecord moment = new PaymentRecord(id, post, description, count_donatur, date_start, date_end, id_donasi, id_post, likesCount, rePostCount, commentsCount, rating, rePostId, imgUrl, target_amount, id_wallet, total_donation, responsible, komunitas, img_komunitas, status, id_responsible, id_komunitas, persen, verify, status_moment,img_pencairan, img_pencairan2, followers_count, note, kategori_caption, status_like, total_pencairan, remaining_days, slug);
							items.add(moment);
						}
					}
				}
			} catch (JSONException e) {
				// A wrongly typed field stops parsing at that item, as in the network paths.
				e.printStackTrace();
			}
		}
		refreshViews();
	}

	/**
	 * Returns the whole days from startDate to endDate, truncated toward zero. For example, an end
	 * 60 hours after the start gives 216,000,000 ms / 86,400,000 = 2.5, which becomes 2. An end 36
	 * hours before the start gives -1. If either date is null the result is 0.
	 */
	public static int daysBetween(Date startDate, Date endDate) {
    	if (startDate != null && endDate != null) {
			long diff = endDate.getTime() - startDate.getTime();
			return (int) (diff / (24 * 60 * 60 * 1000));
		}
    	return 0;
    }

    /**
     * Must run on the main thread because it touches views. The loaders call it after every
     * response, error and cache load.
     */
    public void refreshViews() {
		// 20 items mean the page was full and another may follow. A count of 13 or 0 sets hasMore
		// false, which stops the scroll listener from requesting more.
		if(itemCount==20){
			hasMore=true;
		}
		else
		{
			hasMore=false;
		}
		// Redraws every row, because the loaders may have cleared, replaced or appended rows
		// without reporting which ones changed.
		adapter.notifyDataSetChanged();
				
		// Reads the adapter count, which is the size of items, to switch between the list and the
		// empty view.
		if(adapter.getItemCount()==0)
		{
            noDataView.setVisibility(View.VISIBLE);
		}
		else
		{
            noDataView.setVisibility(View.GONE);
		}
		// Clearing the flag and the spinner together lets the scroll listener start the next page
		// load.
		loadingMore = false;
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_galang_dana, container,
				false);

    	String formatedDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    	refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // The empty-state view is itself a SwipeRefreshLayout, so it gets its own refresh listener
        // below.
        noDataView = (SwipeRefreshLayout) rootView.findViewById(R.id.nodatagambar);

    	// use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerDonasi);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the fragment's items list itself, not a copy, which is why the loaders
        // only need notifyDataSetChanged.
        adapter = new DonasiAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // Every listener attached in this method runs only after onCreateView returns, so it may
        // use searchView and filterSpinner even though they are assigned further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
           @Override
           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              // Loading more items if not loading already and the end is being approached
              if (dy > 0) {
                  // The end test adds the attached child count to the first visible position. For
                  // example, with 20 items, 6 attached children and position 14 visible first, 6 +
                  // 14 >= 20 triggers a load.
                  firstVisibleItem = layoutManager.getChildCount();
                  totalItemCount = layoutManager.getItemCount();
                  visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                  if (!loadingMore) {
                      if ((firstVisibleItem + visibleItemCount >= totalItemCount) && hasMore && !refreshLayout.isRefreshing()) {
                          // Set before the request is queued, so later scroll events cannot start
                          // a second load before refreshViews clears the flag.
                          loadingMore = true;
                          loadMoreDonations(searchView.getQuery().toString());
                      }
                  }
              }
           }
        });

        // Must stay after adapter, noDataView and refreshLayout are assigned, because refreshViews
        // uses all three. It sends no request, so filterSpinner being unset here does not matter.
        loadCachedDonations();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and loadingMore makes loadDonations fetch the first page
                // and replace the list instead of extending it.
                itemId = 0;
                loadingMore = false;
                loadDonations(searchView.getQuery().toString());
            }
        });

    	// Same reload as the list's pull, so a pull on the empty view reloads too.
    	noDataView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                loadingMore = false;
                loadDonations(searchView.getQuery().toString());
            }
        });

		fabButton = (Button) rootView.findViewById(R.id.fabGalangDana);

		// A value of 1 from App shows the create button; any other value hides it.
		if (App.getInstance().getAllowCreateDonation() == 1) {
			fabButton.setVisibility(View.VISIBLE);
		} else {
			fabButton.setVisibility(View.GONE);
		}

		fabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the donation creation page in WebViewActivity. The account id and access
				// token go as query parameters, and the title comes from a string resource.
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
		    	intent.putExtra("url","https://www.fundraise.example/donation/create_mobile?accountId="+String.valueOf(App.getInstance().getId())+"&accessToken="+App.getInstance().getAccessToken());
		    	intent.putExtra("title",getString(R.string.tambahdonasi));
		    	startActivity(intent);
			}
		});


		filterSpinner = (Spinner)rootView.findViewById(R.id.filter);
		// The order of these labels defines the spinner positions that getParams maps to
		// donation_state, so reordering one requires reordering the other.
		List<String> list = new ArrayList<String>();

		list.add(getString(R.string.dibuka));
		list.add(getString(R.string.selesai));
		list.add(getString(R.string.semua));
		list.add(getString(R.string.buatanku));


		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.my_spinner_text, list);
		dataAdapter.setDropDownViewResource(R.layout.my_dropdown);
		filterSpinner.setAdapter(dataAdapter);
		// Selecting a filter reloads from the first page. The chosen position reaches the server
		// through getParams, not through this callback.
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				String txt = "onItemSelected" + position;

				// Both branches do the same thing: reset the cursor and loadingMore and reload
				// with the current query.
				if (position == 0){
					itemId=0;
					loadingMore = false;
					loadDonations(searchView.getQuery().toString());
				} else {
					itemId=0;
					loadingMore = false;
					loadDonations(searchView.getQuery().toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		searchView = (SearchView) rootView.findViewById(R.id.cari);
		// Looks up the platform's search text field by resource name, so its text size can be set
		// to 13sp.
		int id = searchView.getContext()
				.getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		EditText textView = (EditText) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 );

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String txt) {
				itemId=0;
				loadingMore = false;
				loadDonations(txt);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each non-empty change sends its own request, so typing a word sends one request
				// per keystroke. Clearing the field sends nothing, and the last results stay on
				// screen.
				if (newText.length()>0) {
					itemId=0;
					loadingMore = false;
					loadDonations(newText);
				}
				return true;
			}
		});


		return rootView;
	}

	/**
	 * An inner class, so its bind code can call the fragment's getActivity, getString and
	 * startActivity. It holds the same list object as the fragment.
	 */
	public class DonasiAdapter extends RecyclerView.Adapter<DonasiAdapter.DonasiViewHolder> {
		List<PaymentRecord> items;
		public DonasiAdapter(Context context, List<PaymentRecord> items) {
			this.items = items;
		}

		@Override
		public void onBindViewHolder(DonasiViewHolder holder, int position) {
			final PaymentRecord record = items.get(position);
			long id_akun = Long.valueOf(record.getId());
			// getChannel() equal to "1" shows the verified badge; any other value hides it.
			boolean verified = record.getChannel().equals("1");
			if (verified) {
				holder.verifiedView.setVisibility(View.VISIBLE);
			} else {
				holder.verifiedView.setVisibility(View.GONE);
			}

			// Cancelling before the default avatar is set stops a slow load started for this
			// holder's previous row from later replacing the image.
			if (record.getDiscount() == null || record.getDiscount().equals("")) {
				Picasso.get().cancelRequest(holder.logoView);
				holder.logoView.setImageResource(R.drawable.avatar_komunitas);
			} else {
				// The loading image shows while the logo downloads; if the download fails, the
				// default avatar is shown.
				RequestCreator creator = Picasso.get().load(record.getDiscount());
				creator.placeholder(R.drawable.loadingimage);
				creator.error(R.drawable.avatar_komunitas);
				creator.into(holder.logoView);
			}

			// getFee, getPayer and getSourceAccount supply the name, title and amount text of the
			// row.
			holder.nameView.setText(record.getFee());
			holder.titleView.setText(record.getPayer());
			holder.totalAmountView.setText(record.getSourceAccount());

			// The days left run from the start of today to the end date, which must match this
			// pattern, for example "2000-01-01 00:00:00". Any other format lands in the catch block.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate;
			Date endDate;
			// Stays 0 when the end date fails to parse, so the row then shows the text for ending
			// today.
			int remainingDays=0;
			try {
				// Formatting now with a fixed midnight time and parsing it back gives the start of
				// today in the default time zone. So an end 36 hours after midnight gives 1.5,
				// which becomes 1 day, and an end later today gives 0.
				startDate = dateFormat.parse(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date()));
				// getStatus() supplies the end date string that is compared with the start of
				// today.
				endDate = dateFormat.parse(record.getStatus());
				remainingDays = Math.max(0, daysBetween(startDate,endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Zero days hides the count and shows the text for ending today. An end date already
			// passed counts 0 too, as the server's remaining_days does; any other value is shown
			// as a number.
			if (remainingDays==0){
				holder.daysCountView.setText("");
				holder.remainingDaysView.setText(getString(R.string.donasiberakhirhariini));
			}else{
				holder.daysCountView.setText(String.valueOf(remainingDays));
				holder.remainingDaysView.setText(getString(R.string.sisahari));
			}

			// The amount goes through App.formatNumber and is shown with an "Rp. " prefix.
			holder.targetAmountView.setText("Rp. "+ App.formatNumber(record.getSignature()));

			// A null or empty banner URL takes the else branch. Any exception while building the
			// load is printed, and that row's banner is then left as it was.
			try {
				if (!(record.getCurrency() == null || record.getCurrency().equals(""))) {
					RequestCreator creator = Picasso.get().load(record.getCurrency());

					// Images are scaled down, never enlarged, and cropped to fit 800 by 800, then
					// given rounded corners by RoundedTransformation(10, 0).
					creator.resize(800, 800);
					creator.centerCrop();
					creator.onlyScaleDown();
					creator.placeholder(R.drawable.loadingimage);
					creator.error(R.drawable.loadingimage);
					creator.transform(new RoundedTransformation(10, 0));
					// The memory cache is neither read nor written, so every bind loads the banner
					// again.
					creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
					creator.into(holder.bannerView);
				} else {
					// Cancels a pending load for the previous row and clears the recycled image,
					// so that row's banner does not show here.
					Picasso.get().cancelRequest(holder.bannerView);
					holder.bannerView.setImageDrawable(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// remainingDays is assigned inside the try block, so it is not effectively final. The
			// click listener needs this final copy.
			final int daysLeft = remainingDays;
			// Opens DetailDonasiStreamActivity with the row's values under the extra keys that
			// screen reads. The getter chosen for each key defines what the detail screen
			// receives.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), DetailDonasiStreamActivity.class);
					intent.putExtra("id_post", String.valueOf(record.getMethod()));
					intent.putExtra("deskripsi", record.getDescription());
					intent.putExtra("judul", record.getPayer());
					intent.putExtra("countdonatur", record.getDate());
					intent.putExtra("counthari", String.valueOf(daysLeft));
					intent.putExtra("likecount", record.getInvoice());
					intent.putExtra("commentcount", record.getReference());
					intent.putExtra("imgurl", record.getCurrency());
					intent.putExtra("target", record.getSignature());
					intent.putExtra("totaldonasi", record.getKind());
					intent.putExtra("id_donasi", record.getType());
					intent.putExtra("tanggal_mulai", record.getTime());
					intent.putExtra("responsible", record.getExpiry());
					intent.putExtra("komunitas", record.getFee());
					intent.putExtra("logourl", record.getDiscount());
					intent.putExtra("status", record.getToken());
					intent.putExtra("id_responsible", record.getTotal());
					intent.putExtra("id_komunitas", record.getAmount());
					intent.putExtra("url_share_donasi", record.getLabel());
					startActivity(intent);
				}
			});

			// statuses 6, 7 and 8 show the moment button instead of the remaining days
			if (record.getToken().equals("6") | record.getToken().equals("7") | record.getToken().equals("8") && record.getRecipient().equals("0")) {
				holder.momenLayout.setVisibility(View.VISIBLE);
				holder.sisaHariLayout.setVisibility(View.GONE);
				holder.momenButton.setBackgroundResource(R.drawable.custom_buttongray);
				holder.momenButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (record.getTotal() == App.getInstance().getId()) {
							Intent intent = new Intent(getActivity(), MomenPencairanActivity.class);
							intent.putExtra("id_donasi", record.getType());
							startActivity(intent);
						}
					}
				});
				// Clickability follows the same account check as the click handler, so the button
				// does not react for other accounts.
				holder.momenButton.setClickable(record.getTotal() == App.getInstance().getId());
			} else if (record.getToken().equals("6") | record.getToken().equals("7") | record.getToken().equals("8") && record.getRecipient().equals("1")) {
				// The blue variant opens DetailMomenActivity for any user. It passes the row's
				// values plus the fields the moment screen needs, such as the two img_pencairan
				// images, the category, the like state and the note.
				holder.momenLayout.setVisibility(View.VISIBLE);
				holder.sisaHariLayout.setVisibility(View.GONE);
				holder.momenButton.setBackgroundResource(R.drawable.button_blue);
				holder.momenButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(), DetailMomenActivity.class);
						intent.putExtra("id_post", record.getMethod());
						intent.putExtra("deskripsi", record.getDescription());
						intent.putExtra("judul", record.getPayer());
						intent.putExtra("countdonatur", record.getDate());
						intent.putExtra("likecount", record.getInvoice());
						intent.putExtra("commentcount", record.getReference());
						intent.putExtra("imgurl", record.getCurrency());
						intent.putExtra("target", record.getSignature());
						intent.putExtra("totaldonasi", record.getMessage());
						intent.putExtra("id_donasi", record.getType());
						intent.putExtra("tanggal_mulai", record.getTime());
						intent.putExtra("responsible", record.getExpiry());
						intent.putExtra("komunitas", record.getFee());
						intent.putExtra("logourl", record.getDiscount());
						intent.putExtra("status", record.getToken());
						intent.putExtra("id_responsible", record.getTotal());
						intent.putExtra("id_komunitas", record.getAmount());
						intent.putExtra("img_pencairan", record.getBankCode());
						intent.putExtra("img_pencairan2", record.getReceiverName());
						intent.putExtra("kategori", record.getMemo());
						intent.putExtra("jumlahanggota", record.getNote());
						intent.putExtra("persen", record.getSourceAccount());
						intent.putExtra("mylike", record.isEnabled());
						intent.putExtra("note", record.getSenderName());
						intent.putExtra("url_share_donasi", record.getLabel());
						startActivity(intent);
					}
				});
			} else {
				// For every other status the moment layout is hidden and the remaining-days block
				// is shown. Both are set because the holder may last have shown the moment
				// variant.
				holder.momenLayout.setVisibility(View.GONE);
				holder.sisaHariLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public DonasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.galangdana_layout, parent, false);
			return new DonasiViewHolder(view);
		}

		@Override
		public int getItemCount() {
			// Guards against a null list. The fragment always passes its initialized items field.
			return items == null ? 0 : items.size();
		}
		/**
		 * Looks each row view up once when the holder is created, so binding a recycled row does
		 * not repeat findViewById.
		 */
		public class DonasiViewHolder extends RecyclerView.ViewHolder {

			private TextView titleView, nameView, totalAmountView, daysCountView, targetAmountView, remainingDaysView;
			private ImageView bannerView, verifiedView;
			private CircularImageView logoView;
			private LinearLayout rowLayout, donasiLayout, momenLayout, sisaHariLayout;
			private Button momenButton;

			public DonasiViewHolder(View itemView) {
				super(itemView);
				titleView = (TextView) itemView.findViewById(R.id.judul);
				nameView = (TextView) itemView.findViewById(R.id.nama);
				totalAmountView = (TextView) itemView.findViewById(R.id.totalamount);
				daysCountView = (TextView) itemView.findViewById(R.id.jumlahhari);
				targetAmountView = (TextView) itemView.findViewById(R.id.targetamount);
				remainingDaysView = (TextView) itemView.findViewById(R.id.textsisahari);
				bannerView = (ImageView) itemView.findViewById(R.id.banner);
				verifiedView = (ImageView) itemView.findViewById(R.id.verified);
				logoView = (CircularImageView) itemView.findViewById(R.id.logo);
				rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
				donasiLayout = (LinearLayout) itemView.findViewById(R.id.donasi);
				momenLayout = (LinearLayout) itemView.findViewById(R.id.momenpenyerahan);
				sisaHariLayout = (LinearLayout) itemView.findViewById(R.id.sisahariLayout);
				momenButton = (Button) itemView.findViewById(R.id.buttonMomen);
			}
		}
	}
}

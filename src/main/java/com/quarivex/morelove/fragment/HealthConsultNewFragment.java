/*
 * Shows the most recent questions from all users in a pull-to-refresh list, ten per page, fetched
 * from a recent-posts endpoint with the stored token. onResume restarts at page 1, pulling down
 * restarts, and pulling up moves to the next page; getData's asynchronous callbacks parse the JSON
 * into the shared questions list that backs the adapter. The page, totPage and isNoMore fields are
 * shared between the pull handlers and the callbacks, so a failed request is retried on the same
 * page and a request past the last page adds nothing. Anonymous questions appear under a fixed
 * placeholder name with no portrait, and a 404 response reveals a separate no-content view.
 */
package com.quarivex.morelove.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthQuestionActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.adapter.HealthConsultAdapter;
import com.quarivex.morelove.bean.Question;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthConsultNewFragment extends Fragment implements AdapterView.OnItemClickListener {
	private LoadingManager mLoadingManager;
	private PullToRefreshListView mListView;
	private String token = "";
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
	 * the adapter keeps the same instance.
	 */
	private List<Question> questions = null;
	private HealthConsultAdapter adapter;
	/**
	 * One-based page number appended to the URL; it is raised before a pull-up request and lowered
	 * if that request fails.
	 */
	private int page = 1;
	/**
	 * Stays 0 until a non-empty response arrives, so an early pull-up takes the last-page branch.
	 */
	private int totPage;
	/**
	 * Set by a pull-up on the last page; the next response is parsed but none of its items are
	 * appended, so the last page is not duplicated.
	 */
	private boolean isNoMore = false;
	private TextView mTextView;
	/**
	 * Second empty-state view, shown only when the request fails with 404; a successful response
	 * with count 0 uses mTextView instead.
	 */
	private TextView tv_no;
	private SharedPreferenceManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the same layout as the user's own question list, so the list, loading and
		// empty-state ids below are shared with it.
		View view = inflater.inflate(R.layout.fragment_health_consult_my, null);
		/**
		 * 从系统中得到token的值
		 */
		manager = new SharedPreferenceManager(getActivity());
		token = manager.Token();

		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_ques_my);
		mListView.setOnItemClickListener(this);
		this.questions = new ArrayList<Question>();
		// Reset so that getData creates and attaches a fresh adapter for this new view on its
		// first successful response.
		adapter = null;
		mLoadingManager = new LoadingManager(getActivity(), view,
				R.id.rl_receive_loading);
		mTextView = (TextView) view.findViewById(R.id.tv_zwsj);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		initListeners();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1 into an emptied list.
		page = 1;
		isNoMore = false;
		questions.clear();
		getData();
	}

	private void initListeners() {
		// Narrowed to pull-down only by a successful response whose results fit on one page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setScrollingWhileRefreshingEnabled(false);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						removePage();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						addPage();
					}
				});
	}

	/**
	 * 增加一页
	 */
	private void addPage() {
		try {
			// Example: with totPage 3 and page 2, page 3 is fetched and appended; with page 3,
			// isNoMore is set and the refetch only ends the refresh animation.
			if (page < totPage) {
				page = page + 1;
				getData();
			} else {
				isNoMore = true;
				getData();
				Toast.makeText(getActivity(), "已经是最后一页了！",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回到第一页并刷新
	 */
	private void removePage() {
		try {

			if (page >= 1) {
				page = 1;
				isNoMore = false;
				getData();
				// Cleared before the asynchronous response arrives, so page 1 fills an empty list
				// rather than being added after old items.
				this.questions.clear();
				Toast.makeText(getActivity(), "最新数据已经刷新", Toast.LENGTH_LONG)
						.show();
			} else {

				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据
	 */
	private void getData() {
		mLoadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.example/v1.2/web/post/recent/";
		client.addHeader("Authorization", " Token " + token);
		// The page number is the only varying part of the URL; no user id is added, unlike the
		// per-user list.
		url = url + "/?page=" + this.page;
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mLoadingManager.hideAll();
				mListView.onRefreshComplete();
				// Undoes the increment from addPage so the next pull-up retries the same page;
				// past-the-end requests never raised page, so it is left alone.
				if (page > 1 && !isNoMore) {
					page--;
				}
				// The loading and refresh resets above run even when the fragment is detached; the
				// messages below need the host activity.
				if (getActivity() == null) {
					return;
				}
				// Status 0 means no HTTP response was received; 403 sends the user to the login
				// screen and finishes the current activity; 404 reveals tv_no.
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();
				} else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT)
					.show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else if (statusCode == 404) {
					tv_no.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onSuccess(int Statuscode, Header[] headers,
					byte[] responseBody) {
				mLoadingManager.hideAll();
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					// Total number of questions across all pages, not the length of this page's
					// results.
					int count = jsonObject.getInt("count");
					if (count == 0) {
						Toast.makeText(getActivity(), "暂无最新提问列表！",
								Toast.LENGTH_LONG).show();
						mTextView.setVisibility(View.VISIBLE);
						mListView.onRefreshComplete();
					} else {
						mTextView.setVisibility(View.GONE);
						// Ten results a page; pull-up only while there is more than one page.
						totPage = (count + 9) / 10;
						// Example: count 25 gives totPage (25 + 9) / 10 = 3 and both directions;
						// count 7 gives 1 and pull-down only.
						mListView.setMode(totPage > 1 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
						JSONArray array = jsonObject.optJSONArray("results");
						for (int i = 0; i < array.length(); i++) {
							Question question = new Question();
							JSONObject obj = array.getJSONObject(i);
							String id = obj.optString("id");
							String view_count = obj.optString("view_count");
							String timestamp = obj.optString("timestamp");
							timestamp = TimeUtils.converTime(timestamp,TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone()));
							String title = obj.optString("title");
							String text = obj.optString("text");
							// Every entry in results is kept here, with no reply_to filter; the
							// replies array is used only for its length.
							JSONArray replies = obj.optJSONArray("replies");
							int repliy_count = replies.length();
							// Stays empty for anonymous entries, which carry no portrait.
							String portrait_url="";
							// optBoolean yields false when the field is absent, so such entries
							// take the named path and read owner_detail.
							Boolean anonymous = obj.optBoolean("anonymous");
							String nick_name;
							if (anonymous) {
								nick_name = "匿名用户";
							} else {
								JSONObject owner_detail = obj.optJSONObject("owner_detail");
								nick_name = owner_detail.optString("nick_name");
								portrait_url = owner_detail.optString("portrait_url");
							}
							question.setId(id);
							question.setView_count(view_count);
							question.setTimestamp(timestamp);
							question.setTitle(title);
							question.setMandate_text(text);
							question.setNick_name(nick_name);
							question.setPortrait_url(portrait_url);
							question.setRepliy_count(repliy_count);
							// On a past-the-end request the items are built but not added, which
							// leaves the list unchanged.
							if (!isNoMore) {
								questions.add(question);
							}
						}
						// Created on the first successful load and reused afterwards; later pages
						// only change questions and notify it.
						if (adapter == null) {
							adapter = new HealthConsultAdapter(getActivity(),
									questions);
							mListView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),HealthQuestionActivity.class);
		// Row positions are offset by one from the questions list, so position 1 opens
		// questions.get(0).
		intent.putExtra("id", questions.get(position-1).getId());
		startActivity(intent);
	}
}

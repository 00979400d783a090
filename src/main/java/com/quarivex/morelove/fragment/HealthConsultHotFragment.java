/*
 * Lists the most popular health questions ten to a page. It loads the next page when the user
 * pulls up and starts over from page 1 on pull-down or whenever the fragment resumes. The pull
 * handlers and getData's callbacks share page, isNoMore and totPage: the handlers move page and
 * call getData, the success callback sets totPage from the reported count and appends parsed
 * Question objects to questions, and the failure callback rolls page back. Tapping a row opens
 * HealthQuestionActivity with that question's id.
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

/**
 * 热门提问列表
 */
public class HealthConsultHotFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;
	private LoadingManager mLoadingManager;
	private TextView mTextView, tv_no;
	/**
	 * Read once from preferences in onCreateView and reused for the Authorization header of every
	 * request.
	 */
	private String token = "";
	/**
	 * Collects parsed questions across pages; cleared on resume and on pull-down, and read by
	 * position in onItemClick.
	 */
	private List<Question> questions = null;
	private HealthConsultAdapter adapter;
	/**
	 * One-based page number appended to the request URL.
	 */
	private int page = 1;
	/**
	 * Set by a pull-up made on the last page; cleared by resume and by pull-down.
	 */
	private boolean isNoMore = false;
	/**
	 * Page count from the latest successful response; it stays 0 until one arrives, so an early
	 * pull-up takes the last-page branch.
	 */
	private int totPage;
	private SharedPreferenceManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_consult_my, null);
		manager = new SharedPreferenceManager(getActivity());
		token = manager.Token();
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_ques_my);
		mListView.setOnItemClickListener(this);
		questions = new ArrayList<Question>();
		adapter = null;
		mLoadingManager = new LoadingManager(getActivity(), view,
				R.id.rl_receive_loading);
		mTextView = (TextView) view.findViewById(R.id.tv_zwsj);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		initListeners();
		return view;
	}

	/**
	 * Clears the list and fetches page 1 again each time the fragment becomes visible again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		isNoMore = false;
		questions.clear();
		getData();
	}

	private void initListeners() {
		// Starts with both pull directions enabled; each non-empty response narrows this to
		// pull-down only when all results fit on one page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setScrollingWhileRefreshingEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the refresh header with the current date and time in abbreviated form,
				// then reloads from the first page.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				removePage();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				addPage();
			}
		});

	}

	private void addPage() {
		try {
			// Example: with totPage 3 and page 2, page becomes 3 and that page is requested. At
			// page 3 the else branch requests page 3 again with isNoMore set, which adds nothing,
			// and shows the last-page notice.
			if (page < totPage) {
				page++;
				getData();
			} else {
				isNoMore = true;
				getData();
				Toast.makeText(getActivity(), "已经是最后一页了！", Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removePage() {
		try {
			if (page >= 1) {
				page = 1;
				isNoMore = false;
				// The request is asynchronous, so clearing the list right after starting it still
				// happens before the response is appended, which leaves only page 1 in the list.
				getData();
				questions.clear();
				Toast.makeText(getActivity(), "最新数据已经刷新", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		mLoadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.service.example/v1.2/web/post/hotest/";
		// The page goes into a query string after the base path; page 2 appends /?page=2.
		url = url + "/?page=" + page;
		client.addHeader("Authorization", " Token " + token);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Ends both the spinner and the pull gesture first, so the list can be pulled
				// again.
				mLoadingManager.hideAll();
				mListView.onRefreshComplete();
				// Undoes addPage's increment so the next pull-up asks for the same page again; a
				// failed request for page 3 sets page back to 2. On the last-page retry page was
				// never raised, so it is left alone.
				if (page > 1 && !isNoMore) {
					page--;
				}
				if (getActivity() == null) {
					return;
				}
				// Status 0 shows a network error toast, 403 opens LoginActivity and finishes the
				// host activity, and 404 shows tv_no; any other status shows nothing.
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();
				} else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else if (statusCode == 404) {
					tv_no.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				mLoadingManager.hideAll();
				String json_string = new String(bytes);
				JSONObject object;
				try {
					object = new JSONObject(json_string);
					int count = object.getInt("count");
					// A zero count leaves questions unchanged, tells the adapter to redraw, and
					// shows the empty-state text.
					if (count == 0) {
						// 若数据为空则显示对应的提示信息
						Toast.makeText(getActivity(), "暂无热门提问列表！",
								Toast.LENGTH_LONG).show();
						mTextView.setVisibility(View.VISIBLE);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();
					} else {
						mTextView.setVisibility(View.GONE);
						// Ten results a page; pull-up only while there is more than one page.
						totPage = (count + 9) / 10;
						// A count of 23 gives (23 + 9) / 10 = 3 pages and keeps pull-up, while a
						// count of 10 gives 19 / 10 = 1 page and allows pull-down only.
						mListView.setMode(totPage > 1 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
						JSONArray array = object.optJSONArray("results");
						for (int j = 0; j < array.length(); j++) {
							Question question = new Question();
							JSONObject obj = array.getJSONObject(j);
							String id = obj.optString("id");
							String view_count = obj.optString("view_count");
							String timestamp = obj.optString("timestamp");
							// The server timestamp is passed to TimeUtils.converTime with the zone
							// named by TimeUtils.getCurrentTimeZone() before it is stored on the
							// question.
							timestamp = TimeUtils
									.converTime(
											timestamp,
											TimeZone.getTimeZone(TimeUtils
													.getCurrentTimeZone()));
							String title = obj.optString("title");
							String text = obj.optString("text");
							JSONArray replies = obj.optJSONArray("replies");
							// The reply count is the length of the replies array, not a field sent
							// by the server.
							int repliy_count = replies.length();

							String nick_name = "";
							String portrait_url = "";
							Boolean anonymous = obj.optBoolean("anonymous");
							// Anonymous posts get a fixed anonymous label and skip owner_detail,
							// so no portrait URL is read for them.
							if (anonymous) {
								nick_name = "匿名用户";
							} else {
								JSONObject owner_detail = obj
										.optJSONObject("owner_detail");
								nick_name = owner_detail
										.optString("nick_name");
								portrait_url = owner_detail
										.optString("portrait_url");
							}
							question.setId(id);
							question.setView_count(view_count);
							question.setTimestamp(timestamp);
							question.setTitle(title);
							question.setMandate_text(text);
							question.setNick_name(nick_name);
							question.setPortrait_url(portrait_url);
							question.setRepliy_count(repliy_count);
							// On the last-page retry the parsed items are dropped, so the page
							// already shown is not added twice.
							if (!isNoMore) {
								questions.add(question);
							}
						}
						// One adapter per view, over the whole accumulated list.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), HealthQuestionActivity.class);
		// The list's header row shifts positions by one, so row position 1 maps to
		// questions.get(0).
		intent.putExtra("id", questions.get(position - 1).getId());
		startActivity(intent);
	}
}

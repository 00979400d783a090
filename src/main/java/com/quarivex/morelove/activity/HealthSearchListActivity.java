/*
 * Shows a list of articles fetched from a web API and pages through it when the user pulls up. The
 * articles come either from one fixed category chosen by the "saw" intent extra or, when that
 * extra is empty, from a URL passed in the "url" extra. onCreate calls the fetch method that
 * matches the key, and addPage calls the same method again on each pull-up after advancing the
 * shared page counter up to totPage. Each fetch sends an authorized GET and, on success, appends
 * the parsed results to the data list behind the adapter, recomputes the page count and ends the
 * refresh indicator. A 403 reply sends the user to the login screen and closes this one, while
 * other failures show a no-network state.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.HealthSearchListAdapter;
import com.quarivex.morelove.bean.KeyWord;
import com.quarivex.morelove.bean.SearchList;
import com.quarivex.morelove.bean.SearchListRoot;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * The activity is its own OnItemClickListener for the list rows and its own OnClickListener for
 * the back button; onCreate registers it for both.
 */
public class HealthSearchListActivity extends Activity implements OnItemClickListener, OnClickListener
{
	/**
	 * initListeners sets it to page only by pulling up from the end. A success handler switches it
	 * to DISABLED when the reported count fits on one page, and nothing in this class turns
	 * pulling back on.
	 */
	private PullToRefreshListView lv;
	/**
	 * One-based page number that every fetch method reads when it builds its URL. Only addPage
	 * changes it, one step at a time and only while it is below totPage.
	 */
	private int page = 1;

	/**
	 * Most recently parsed response. Every fetch method except GetJj writes its response here
	 * before reading results and count from it. GetJj parses into a local of the same name and
	 * leaves this field unchanged.
	 */
	private SearchListRoot root;

	/**
	 * Read on every request for the token that goes into the Authorization header, so each page
	 * request uses the token stored at that moment.
	 */
	private SharedPreferenceManager manager;

	/**
	 * Page count at ten items per page. It is written only when a response reports more than ten
	 * items, so it stays 0 otherwise and is never lowered by a later, smaller count.
	 */
	private int totPage;
	/**
	 * Collects results across all pages and is handed to the adapter. It is created once in
	 * onCreate and only ever appended to.
	 */
	private List<SearchList> data;
	private List<KeyWord> keyWords;

	/**
	 * Last URL built by GetResult, including its page parameter.
	 */
	private String url;

	/**
	 * Category key from the "saw" extra. onCreate and addPage compare it against the same set of
	 * keys to choose the fetch method, and the empty string selects GetResult.
	 */
	private String saw;

	/**
	 * Drives the loading area R.id.rl_search_list_loading. Every success hides it and every
	 * non-403 failure shows the no-network state. Only GetCrch, GetXj, GetXhwt, GetZs, GetYjwl,
	 * GetGx, GetJj and GetResult show the loading state before sending.
	 */
	private LoadingManager mLoadingManager;
	/**
	 * Built by the first successful response over data itself; later responses reuse it and only
	 * call notifyDataSetChanged.
	 */
	private HealthSearchListAdapter adapter;
	private ImageButton ibReturn;

	/**
	 * Set by addPage once page has reached totPage and never cleared in this class, so from then
	 * on every success handler drops the items it receives.
	 */
	private boolean isNoMore = false;

	/**
	 * Sets up views and listeners, then starts the first request for page 1. The fetch methods
	 * depend on mLoadingManager, manager and data, so all three are created before the key
	 * dispatch below. The requests are asynchronous, so onCreate returns before any result is
	 * shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be in place before findViewById below looks up the list and the back
		// button in it.
		setContentView(R.layout.activity_health_search_list);
		mLoadingManager = new LoadingManager(this, R.id.rl_search_list_loading);

		manager = new SharedPreferenceManager(this);

		// Must not be null, since each branch below calls equals on it directly.
		saw = getIntent().getStringExtra("saw");

		// Created before any request starts so every success handler has a list to append to.
		data = new ArrayList<SearchList>();

		lv = (PullToRefreshListView) findViewById(R.id.lv_health_search_list);
		ibReturn = (ImageButton) findViewById(R.id.ib_health_search_list_back);
		ibReturn.setOnClickListener(this);
		// Puts the list in pull-up mode and routes each pull-up to addPage.
		initListeners();

		// The keys compared here are all different, so at most one branch sends a request. A key
		// not in this set sends none, and the list stays empty.
		if (saw.equals("xy"))
		{
			try
			{
				GetXy();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("gzz"))
		{
			try
			{
				GetGzz();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("rftt"))
		{
			try
			{
				GetRftt();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		if (saw.equals("fp"))
		{
			try
			{
				GetFp();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		if (saw.equals("yzg"))
		{
			try
			{
				GetYzg();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("mn"))
		{
			try
			{
				GetMn();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("ydy"))
		{
			try
			{
				GetYdy();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("xjt"))
		{
			try
			{
				GetXjt();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("gzss"))
		{
			try
			{
				GetGzss();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("smza"))
		{
			try
			{
				GetSmza();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("pfwt"))
		{
			try
			{
				GetPfwt();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		if (saw.equals("crch"))
		{
			try
			{
				GetCrch();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("xj"))
		{
			try
			{
				GetXj();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("xhwt"))
		{
			try
			{
				GetXhwt();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("zs"))
		{
			try
			{
				GetZs();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("yjwl"))
		{
			try
			{
				GetYjwl();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("gx"))
		{
			try
			{
				GetGx();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (saw.equals("jj"))
		{
			try
			{
				GetJj();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// An empty category means a search result whose URL comes with the intent
		if (saw.equals(""))
		{
			try
			{
				GetResult();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// Row taps go to onItemClick, which maps the row position back into data.
		lv.setOnItemClickListener(this);

	}

	/**
	 * Requests the current page of category 21 and appends the results to data. The page count is
	 * updated from the reported total, and the list is refreshed on success. The request is
	 * asynchronous, so this method returns before any of that happens.
	 */
	public void GetXy() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		// The page is read when the URL is built, so for page 2 the URL ends in /21/?page=2;
		// addPage advances page before calling here.
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/21/?page=" + page;
		// The header value is a leading space, the word Token, a space and the stored token, so a
		// token abc gives " Token abc". Both headers are added to the client again before every
		// request.
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		// The callbacks run after this method has returned and read and write the activity fields
		// directly. Their effect on data, totPage and the list therefore follows the order in
		// which responses arrive.
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On 403 the activity finishes without ending the refresh indicator or touching
				// data. Every other failure status ends the indicator after showing the no-network
				// state.
				if (statusCode == 403) {
					// The toast asks the user to log in again before the login screen opens.
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				mLoadingManager.hideAll();
				// Uses the platform default charset, which is UTF-8 on Android.
				String json_string = new String(result);

				Gson gson = new Gson();
				// The loop below calls size() on getResults(), so the response must carry a
				// results list for this handler to finish.
				root = gson.fromJson(json_string, SearchListRoot.class);
				// Items are copied in response order, so data holds pages in the order their
				// responses arrive.
				for (int i = 0; i < root.getResults().size(); i++)
				{
					// Appends only while isNoMore is false. Once the last page has been passed,
					// every later response is discarded here, yet the list is still
					// refreshed and the refresh still completes.
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				// Page count assumes ten items per page. For a count of 25, tot is 2.5 and totPage
				// becomes 3, rounded up. For a count of 10 or fewer, tot is at most 1, so
				// pull-up is switched off instead and totPage keeps its previous value, which is 0
				// before any larger response.
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				// The adapter is created once over the data list, so it shows every page
				// loaded so far, not just this response.
				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-up indicator started by addPage; a non-403 failure ends it in onFailure.
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 8 at the current page and handles the reply the same way as GetXy. A 403
	 * leads to the login screen and other failures to the no-network state; success appends unless
	 * isNoMore is set, updates totPage and ends the refresh.
	 */
	public void GetGzz() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/8/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				// For a count of 11, tot is 1.1 and totPage becomes 2. One pull-up then fetches
				// page 2, and the next pull-up reaches the last-page branch of addPage.
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 15 at the current page; request headers, failure handling and the
	 * append-and-count steps match GetXy.
	 */
	public void GetRftt() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/15/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				// A count of 30 gives tot 3.0, which ceil leaves at 3, so pages 1 to 3 are loaded
				// with their items appended.
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 7 at the current page with the same headers and response handling as GetXy.
	 */
	public void GetFp() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/7/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				// Dividing by 10.0 makes this floating-point division. A count of 25 therefore
				// gives 2.5 and rounds up to 3 pages instead of being cut down to 2.
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 26 at the current page; it differs from the other category methods only in
	 * the debug log inside its loop.
	 */
	public void GetYzg() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/26/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					// Runs once per item and always logs the same result count, so a page of ten
					// items writes ten identical lines under the tag size.
					Log.d("size", "" + root.getResults().size());
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 13 at the current page and appends, counts and refreshes as GetXy does.
	 */
	public void GetMn() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/13/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				// A count of 0 gives tot 0.0, which takes the tot < 1 branch and disables pulling.
				// On the first response the adapter is still created, over an empty data list.
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 22 at the current page with the same response handling as GetXy.
	 */
	public void GetYdy() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/22/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				// totPage changes only in this branch. A later response reporting ten or fewer
				// items leaves the earlier value in place and only disables pulling.
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 20 at the current page; headers, failure handling and appending match
	 * GetXy.
	 */
	public void GetXjt() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/20/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++) {
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					// Once the mode is DISABLED, pull-up no longer reaches addPage, so page and
					// totPage stop changing.
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 11 at the current page with GetXy's response handling.
	 */
	public void GetGzss() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/11/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					// A count of 20 gives exactly 2.0, so totPage is 2 and a single pull-up loads
					// the second and last page.
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 17 at the current page with GetXy's response handling.
	 */
	public void GetSmza() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/17/?page=" + page;
		// The headers are set anew on each call, just before the request, so a token changed
		// between page requests is picked up by the next one.
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 14 at the current page with GetXy's response handling.
	 */
	public void GetPfwt() throws JSONException
	{
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/14/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				// When isNoMore is set, the loop still visits every item but adds none. data keeps
				// its size, and notifyDataSetChanged below redraws the same rows.
				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Loads the next page on pull-up. With totPage 3, the first pull moves page from 1 to 2 and
	 * the second from 2 to 3, each fetching and appending that page. The third pull finds page
	 * equal to totPage, sets isNoMore, shows the last-page toast and requests page 3 again, whose
	 * items are dropped.
	 */
	private void addPage()
	{

		// page is advanced before the dispatch because each fetch method reads the field when it
		// builds its URL.
		if (page < totPage)
		{
			page++;

			// Same key dispatch as in onCreate, now with the advanced page. saw is assigned only
			// in onCreate, so the method chosen there is the one called again.
			if (saw.equals("xy"))
			{
				try
				{
					GetXy();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("gzz"))
			{
				try
				{
					GetGzz();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("rftt"))
			{
				try
				{
					GetRftt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (saw.equals("fp"))
			{
				try
				{
					GetFp();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (saw.equals("yzg"))
			{
				try
				{
					GetYzg();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("mn"))
			{
				try
				{
					GetMn();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("ydy"))
			{
				try
				{
					GetYdy();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("xjt"))
			{
				try
				{
					GetXjt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("gzss"))
			{
				try
				{
					GetGzss();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("smza"))
			{
				try
				{
					GetSmza();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("pfwt"))
			{
				try
				{
					GetPfwt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("crch"))
			{
				try
				{
					GetCrch();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("xj"))
			{
				try
				{
					GetXj();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("xhwt"))
			{
				try
				{
					GetXhwt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("zs"))
			{
				try
				{
					GetZs();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("yjwl"))
			{
				try
				{
					GetYjwl();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("gx"))
			{
				try
				{
					GetGx();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("jj"))
			{
				try
				{
					GetJj();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (saw.equals(""))
			{
				try
				{
					GetResult();
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}

		}
		else
		{
			// Last page reached: request again, but results are no longer appended
			isNoMore = true;
			// The toast says this is already the last page. With page no longer advancing, it
			// appears again on every later pull-up.
			Toast.makeText(HealthSearchListActivity.this, "已经是最后一页了！", Toast.LENGTH_LONG).show();
			// The repeated request is what ends the pull-up. onRefreshComplete is called only from
			// the response callbacks, so without this request nothing in this class would end the
			// refresh indicator.
			if (saw.equals("xy"))
			{
				try
				{
					GetXy();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("gzz"))
			{
				try
				{
					GetGzz();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("rftt"))
			{
				try
				{
					GetRftt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (saw.equals("fp"))
			{
				try
				{
					GetFp();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (saw.equals("yzg"))
			{
				try
				{
					GetYzg();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("mn"))
			{
				try
				{
					GetMn();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("ydy"))
			{
				try
				{
					GetYdy();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("xjt"))
			{
				try
				{
					GetXjt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("gzss"))
			{
				try
				{
					GetGzss();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("smza"))
			{
				try
				{
					GetSmza();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("pfwt"))
			{
				try
				{
					GetPfwt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("crch"))
			{
				try
				{
					GetCrch();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("xj"))
			{
				try
				{
					GetXj();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("xhwt"))
			{
				try
				{
					GetXhwt();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("zs"))
			{
				try
				{
					GetZs();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("yjwl"))
			{
				try
				{
					GetYjwl();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("gx"))
			{
				try
				{
					GetGx();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (saw.equals("jj"))
			{
				try
				{
					GetJj();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (saw.equals(""))
			{
				try
				{
					GetResult();
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}

		}

	}

	/**
	 * Sets the list to refresh only by pulling from its end and routes that gesture to addPage.
	 * With scrolling disabled while refreshing, the list stays still until the pending page
	 * request calls onRefreshComplete.
	 */
	private void initListeners()
	{
		lv.setMode(Mode.PULL_FROM_END);
		lv.setScrollingWhileRefreshingEnabled(false);
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Formats the current time as an abbreviated date and time in the device's locale
				// for the loading layout's last-updated label.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Called after the label is set. The refresh started by this gesture ends when the
				// request's callback calls onRefreshComplete, or when the activity finishes on a
				// 403.
				addPage();

			}
		});
	}

	/**
	 * Fetches category 6 at the current page. Unlike the category methods above, it shows the
	 * loading state first, and it does so for every page request made by addPage as well.
	 */
	public void GetCrch() throws JSONException
	{
		// Cleared by hideAll on success, or replaced by the no-network state on a non-403 failure.
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/6/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}
				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 19 at the current page, showing the loading state before sending, as
	 * GetCrch does.
	 */
	public void GetXj() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/19/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				// While isNoMore is false, this page's items go after those already in data. Each
				// row's index in data is therefore its list position less the header offset
				// applied in onItemClick.
				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 18 at the current page, showing the loading state first; the rest matches
	 * GetXy.
	 */
	public void GetXhwt() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/18/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 56 at the current page, showing the loading state first; the rest matches
	 * GetXy.
	 */
	public void GetZs() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		// Page 4 of this category is requested as .../category2nd/56/?page=4.
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/56/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 23 at the current page, showing the loading state first; the rest matches
	 * GetXy.
	 */
	public void GetYjwl() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/23/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 10 at the current page, showing the loading state first; the rest matches
	 * GetXy.
	 */
	public void GetGx() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/10/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches category 25 at the current page, showing the loading state first. It differs from
	 * the others in parsing into a local variable.
	 */
	public void GetJj() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		String href = "https://api.healthapp.example/v1.2/web/essay/category2nd/25/?page=" + page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();

				Gson gson = new Gson();
				// This local shadows the root field. After a GetJj response the field still holds
				// whatever an earlier response left there, or null if none did.
				SearchListRoot root = gson.fromJson(json_string, SearchListRoot.class);

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Fetches the current page of the search URL passed in the "url" extra, showing the loading
	 * state first. It computes totPage before appending rather than after; neither step reads what
	 * the other writes, so the outcome matches the category methods.
	 */
	public void GetResult() throws JSONException
	{
		mLoadingManager.showLoading();
		final AsyncHttpClient client = MyHttpClient.getHttpClient();
		// The extra is re-read on each call, and the page is appended as the whole query string.
		// An extra ending in /search/ with page 2 gives /search/?page=2.
		url = getIntent().getStringExtra("url") + "?page=" + page;
		// Logs the full request URL under the tag qqq.
		Log.d("qqq", url);
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode == 403) {
					Toast.makeText(HealthSearchListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchListActivity.this, LoginActivity.class);
					startActivity(intent);
					HealthSearchListActivity.this.finish();
				} else {
					mLoadingManager.showNoNetwork();
					lv.onRefreshComplete();
				}
			}
			@Override
			public void onSuccess(int statusId, Header[] headers,
								  byte[] result)
			{
				String json_string = new String(result);

				mLoadingManager.hideAll();
				// Logs the whole response body under the tag www before parsing.
				Log.d("www", json_string);

				Gson gson = new Gson();
				root = gson.fromJson(json_string, SearchListRoot.class);
				double tot = root.getCount() / 10.0;
				if (tot > 1.0) {
					totPage = (int) Math.ceil(tot);
				} else if (tot == 1) {
					lv.setMode(Mode.DISABLED);
				} else if (tot < 1) {
					lv.setMode(Mode.DISABLED);
				}

				for (int i = 0; i < root.getResults().size(); i++)
				{
					if (!isNoMore)
					{
						data.add(root.getResults().get(i));
					}
				}

				if (adapter == null) {
					adapter = new HealthSearchListAdapter(HealthSearchListActivity.this, data);
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}

		});

	}

	/**
	 * Opens HealthKeyActivity for the tapped row, passing that article's url, title, id and
	 * keywords from data as extras.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent in = new Intent(this, HealthKeyActivity.class);

		// The pull-to-refresh header occupies position 0
		in.putExtra("url", data.get(position - 1).getUrl());
		in.putExtra("title", data.get(position - 1).getTitle());
		// Concatenating with an empty string sends the id as a String extra, so a numeric id 42
		// arrives as "42".
		in.putExtra("id", data.get(position - 1).getId() + "");
		// The cast succeeds at run time only if the returned list object is Serializable; putExtra
		// then stores it as a Serializable extra.
		in.putExtra("keywords", (Serializable) data.get(position - 1).getKeyWords());
		startActivity(in);

	}

	/**
	 * onCreate registers this listener only on the back button. A click on it finishes the
	 * activity, and any other id is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ib_health_search_list_back:
				finish();
				break;

			default:
				break;
		}

	}

}

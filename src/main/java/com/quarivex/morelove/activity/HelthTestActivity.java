/*
 * Runs a health test one question per screen. Each instance fetches the full question set from the
 * "url" extra, shows the question at its "position" index and lists that question's choices.
 * Picking a choice saves the choice id and question id in the "itcast" preferences, under keys
 * suffixed with the question index, then starts a new instance for the next index with the
 * progress carried forward. On the last question, a choice instead reveals the submit button,
 * which posts every saved pair to the same url and opens HealthTestResultActivity with the
 * response. The previous button drops the saved answer for the earlier question and finishes.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Choice;
import com.quarivex.morelove.bean.Questions;
import com.quarivex.morelove.bean.Root;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 阐述：健康测试答题界面
 */
public class HelthTestActivity extends Activity implements View.OnClickListener {
	private InAdapter adapter;
	private List<Questions> questionses;
	private List<Choice> answers;

	private SharedPreferenceManager manager;

	private Button btSumit, btPrevious;
	private TextView tvNumber, tvAll, tvTitle, tvAnswer;
	private ListView lv;

	/**
	 * Progress step per question: 100 divided by the question count, using integer division. It is
	 * set once the questions arrive.
	 */
	private int progress;

	private TextView tv;
	private ImageButton ibReturn;

	private ProgressBar bar;

	/**
	 * Progress value this screen starts at, passed in by the previous question screen.
	 */
	private int PROGRESS;

	/**
	 * Choice id picked on the previous screen; here it is only logged.
	 */
	private int id;

	private LoadingManager mLoadingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.item_health_test_vs);
		mLoadingManager = new LoadingManager(this, R.id.rl_test_loading);
		manager = new SharedPreferenceManager(this);
		answers = new ArrayList<Choice>();
		tvAnswer = (TextView) findViewById(R.id.tv_test_answer);
		bar = (ProgressBar) findViewById(R.id.pb_test);
		setProgressBarVisibility(true);
		tv = (TextView) findViewById(R.id.tv_gang);
		tv.setText("/");
		init();
		Intent Reintent = getIntent();
		url = Reintent.getStringExtra("url");
		title = Reintent.getStringExtra("title");
		new Bundle();
		Bundle bundle = this.getIntent().getExtras();
		// position is static and shared by every instance. Each onCreate overwrites it, so onClick
		// reads this instance's index from its own intent instead.
		position = bundle.getInt("position");
		// Bundle.getInt returns 0 for an absent key, so a caller that sends no "progress" starts
		// the bar at 0.
		PROGRESS = bundle.getInt("progress");
		id = bundle.getInt("id");
		bar.setProgress(this.PROGRESS);
		Log.e("position--------->", id + "");
		try {
			// The request is asynchronous, so the question, choices and counters are filled in
			// later by the response callback.
			GetTest(position);
			ibReturn = (ImageButton) findViewById(R.id.ib_health_test_back);
			ibReturn.setOnClickListener(this);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private String url, title;

	private static int position = 0;

	/**
	 * 阐述：获取题库
	 */
	public void GetTest(final int offer) throws JSONException {

		// The loading view stays up until the response arrives. Success hides it, and failure
		// switches it to the no-network state.
		mLoadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// 参数
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mLoadingManager.hideAll();
				String json_string = new String(responseBody);
				Gson gson = new Gson();
				Root root = gson.fromJson(json_string, Root.class);
				// Every screen downloads all the questions but shows only the one at offer. Offer
				// comes from this instance's intent and is fixed for its lifetime.
				questionses = root.getQuestions();
				// 设置问题
				tvTitle.setText(root.getQuestions().get(offer).getText());
				// 设置答案
				answers = root.getQuestions().get(offer).getChoices();
				adapter = new InAdapter(HelthTestActivity.this, answers);
				// Question numbers are shown 1-based, so offer 0 displays as 1.
				tvNumber.setText("" + (offer + 1));
				tvAll.setText("" + questionses.size());
				// Example: with 7 questions the step is 14, so the screens start at 0, 14, 28 and
				// so on up to 84, and the last choice jumps the bar to 100.
				progress = 100 / questionses.size();
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						final int PostId = answers.get(position).getId();
						final int Qid = questionses.get(offer).getId();
						tvAnswer.setText(answers.get(position).getText());
						// Keys carry the question index, so answering the same index again
						// overwrites the earlier choice. For example, choice 40 on index 2 is
						// stored as "id2" = 40, with its question id under "qid2".
						SharedPreferences sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("id" + offer, PostId);
						editor.putInt("qid" + offer, Qid);
						editor.commit();
						// Any question but the last opens a fresh screen for the next index. This
						// screen is not finished, so it stays underneath and the next screen's
						// previous button can return to it.
						if (offer < questionses.size() - 1) {
							int next = offer + 1;

							Intent intent = new Intent(HelthTestActivity.this, HelthTestActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("position", next);
							// The next screen starts at this screen's progress plus one step.
							bundle.putInt("progress", PROGRESS + progress);
							bundle.putInt("id", PostId);
							intent.putExtras(bundle);
							intent.putExtra("url", url);
							// The title is forwarded from this screen's intent so that it reaches
							// the result screen after the last question.
							intent.putExtra("title", getIntent().getStringExtra("title"));
							startActivity(intent);
						} else {
							// The submit button is shown and given its listener only once a choice
							// is made on the last question.
							btSumit.setVisibility(View.VISIBLE);
							bar.setProgress(100);

							btSumit.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									SharedPreferences sharedPreferences = getSharedPreferences("itcast",
											Context.MODE_PRIVATE);
									AsyncHttpClient client = MyHttpClient.getHttpClient();
									// 参数
									client.addHeader("Authorization", " Token " + manager.Token());
									RequestParams params = new RequestParams();
									List<Integer> datas = new ArrayList<Integer>();
									List<Integer> question = new ArrayList<Integer>();
									// Rebuilds the answers from preferences for indices 0 to
									// size-1, with a missing key reading as 0. Each question id
									// becomes a parameter name and its choice id the value; for
									// example, question 12 answered with choice 40 posts 12=40.
									for (int i = 0; i < questionses.size(); i++) {
										int id = sharedPreferences.getInt("id" + i, 0);
										int Qid = sharedPreferences.getInt("qid" + i, 0);
										datas.add(id);
										question.add(Qid);
										params.put("" + question.get(i), datas.get(i));
									}
									// The answers are posted to the same url the questions were
									// fetched from.
									client.post(url, params, new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
											String json_string = new String(responseBody);
											try {
												Intent intent = new Intent(HelthTestActivity.this,
														HealthTestResultActivity.class);
												// The raw response body is passed through unparsed;
												// the result screen reads its "intepretation" field
												// and essays.
												intent.putExtra("content", json_string);
												intent.putExtra("title", getIntent().getStringExtra("title"));
												Log.d("ffff", json_string);
												startActivity(intent);
												// Only this last question screen finishes here; the
												// earlier question screens remain on the back stack.
												finish();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
												Throwable error) {
											// The failure body may be null, so it is replaced by
											// an empty string before logging.
											String s = responseBody == null ? "" : new String(responseBody);
											Log.e("lol", s);
											mLoadingManager.showNetworkError(HelthTestActivity.this);
										}
									});
								}
							});

						}
					}
				});

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mLoadingManager.showNoNetwork();
			}
		});
	}

	/**
	 * 阐述：初始化
	 */
	private void init() {
		btPrevious = (Button) findViewById(R.id.bt_previous);
		btPrevious.setOnClickListener(this);
		btSumit = (Button) findViewById(R.id.bt_health_test_sumit);
		tvNumber = (TextView) findViewById(R.id.tv_healeh_test_number);
		lv = (ListView) findViewById(R.id.lv_health_test_answer);
		tvAll = (TextView) findViewById(R.id.tv_healeh_test_all_number);
		tvTitle = (TextView) findViewById(R.id.tv_health_test_question);
	}

	/**
	 * 阐述：重写测试界面答案的Adapter
	 */
	public class InAdapter extends BaseAdapter {
		private List<Choice> data;
		private LayoutInflater inflater;

		/**
		 * 阐述：重写方法，加载数据
		 *
		 * @param context
		 * @param data
		 */
		public InAdapter(Context context, List<Choice> data) {
			// A null list is replaced by an empty one, so getCount returns 0.
			if (data != null) {
				this.data = data;
			} else {
				this.data = new ArrayList<Choice>();
			}
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then recycled. The ViewHolder stored as the tag saves the
			// text view lookup when a row is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_health_test_answer, null);
				holder = new ViewHolder();
				holder.tvNu = (TextView) convertView.findViewById(R.id.tv_health_test_question_type);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Choice choice = data.get(position);
			holder.tvNu.setText(choice.getText());

			return convertView;
		}

		/**
		 * 阐述：重写Holder
		 */
		public class ViewHolder {
			TextView tvNu;
		}
	}

	/**
	 * 阐述：重写点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_health_test_back :
				// The back button leaves the whole test for the list screen.
				Intent intent1 = new Intent(this, HealthTestListActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.bt_health_test_sumit :
				Intent intent = new Intent(HelthTestActivity.this, HealthTestResultActivity.class);
				startActivity(intent);
				finish();
			case R.id.bt_previous :
				SharedPreferences sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The index comes from this instance's own intent. Removing the keys for current -
				// 1 clears the answer to the question being returned to; for example, leaving
				// index 3 deletes "id2" and "qid2".
				int current = getIntent().getIntExtra("position", 0);
				editor.remove("id" + (current - 1));
				editor.remove("qid" + (current - 1));
				editor.commit();
				finish();
				break;
			default :
				break;
		}

	}
}

/*
 * Shows the messages other users sent to the signed-in account in a pull-to-refresh list, fetched
 * page by page over HTTP with the stored token. GetMessage appends each page to the shared
 * messages list; pull-down resets to page 1 and pull-up advances, with page, totPage and isNoMore
 * coordinating when to stop. Tapping a row opens a detail dialog and, for emotion messages, plays
 * a frame animation that MyHandler replays every five seconds via remotion. Long-pressing a row
 * asks for confirmation and then deletes the message on the server. A 403 from any request sends
 * the user to LoginActivity.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.FeekbackAdapter;
import com.quarivex.morelove.bean.Message;
import com.quarivex.morelove.utils.ExpressionUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.view.CustomDialog;
import com.quarivex.morelove.view.MyAnimationDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCollectionActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	/**
	 * One-based page number of the last requested page; GetMessage's failure path rolls it back so
	 * the same page is retried on the next pull-up.
	 */
	private int page = 1;
	private Message message;
	/**
	 * Rows from every loaded page in order; each successful fetch builds a new adapter around this
	 * same list, and row positions minus one index into it.
	 */
	private List<Message> messages;
	private ListView lv;
	private MediaPlayer mPlayer;
	private boolean playing;
	private SimpleDateFormat sdf  = new SimpleDateFormat("ss");
	private Date dt = new Date();
	private String time;
	private TextView tvReTime,tvReName;
	private PopupWindow popupWindow;
	private View view;
	private ImageButton ibBack;
	private ImageButton ibPlay;
	private ImageButton ibReCancle;
	private FeekbackAdapter adapter;
	/**
	 * Page count from the last response; it is only written when count exceeds ten, so it keeps
	 * its old value (initially 0) otherwise.
	 */
	private int totPage;
	private PullToRefreshListView mListView;
	private ImageView iv;
	private LoadingManager mLoadingManager;
	/**
	 * Code 1 to 6 of the emotion animation last started from a click, read by MyHandler to pick
	 * which one to replay.
	 */
	private int remotion;
	private Handler mhandler;
	/**
	 * Set once a pull-up passes the last page; while true, GetMessage fetches but adds no rows and
	 * does not roll back page.
	 */
	private boolean isNoMore = false;
	private SharedPreferenceManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feekback_collection);
		mPlayer = new MediaPlayer();
		mhandler = new mHandler();
		manager = new SharedPreferenceManager(this);
		mListView = (PullToRefreshListView)findViewById(R.id.lv_feekback);
		mListView.setOnItemClickListener(this);
		iv = (ImageView)this.findViewById(R.id.iv_feedback);
		lv = mListView.getRefreshableView();
		lv.setOnItemLongClickListener(this);
		ibBack = (ImageButton)findViewById(R.id.ib_feekback_back);
		ibBack.setOnClickListener(this);
		messages = new ArrayList<>();
		// Hidden on a successful fetch and switched to its no-network view on failures other than
		// 403 and 404.
		mLoadingManager = new LoadingManager(this, R.id.rl_feekback_loading);
		// The first fetch starts before the refresh listeners are attached; the request is
		// asynchronous, so its result always arrives after initListeners has run.
		try {
			GetMessage();
			initListeners();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pull-up handler. With totPage 3: page 1 becomes 2, then 3; on the next pull page stays 3,
	 * isNoMore is set and GetMessage still runs so its response can end the refresh spinner.
	 */
	private void addPage(){
		try {
			if(page<totPage){
				page++;
				GetMessage();
			}else{
				isNoMore = true;
				GetMessage();
				Toast.makeText(getApplicationContext(), "已经是最后一页了！", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pull-down handler: clears the list and notifies the adapter before the request so old rows
	 * disappear at once; the toast shows immediately, not when the data arrives.
	 */
	private void removePage(){
		try {
			isNoMore = false;
			page = 1;
			messages.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			GetMessage();
			Toast.makeText(this, "最新数据已经刷新", Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Back is replaced by an explicit return to MainActivity with extra test=1, and the key is
	 * reported as unhandled (false).
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("test",1);
			startActivity(intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Deletes one message by its server id; position is the list index captured when the dialog
	 * opened and is used to drop the row locally only after the server confirms.
	 */
	private void DeleMessage(int all_id,final int position){
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// The Authorization header is added to the client on every call before the request is
		// sent.
		client.addHeader("Authorization", " Token " + manager.Token());
		String url = "https://api.service.example/v1.2/message/"+all_id+"/";
		Log.d("uro-", url);
		client.delete(url, new AsyncHttpResponseHandler() {
			@Override    
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Toast.makeText(FeedbackCollectionActivity.this,"删除成功",Toast.LENGTH_LONG).show();
				messages.remove(messages.get(position));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Status 0 is treated as a connection failure; a 403 ends this screen and opens
				// login, anything else reports a failed delete.
				if (statusCode == 0){
					Toast.makeText(FeedbackCollectionActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
				}else if (statusCode == 403) {
					Toast.makeText(FeedbackCollectionActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(FeedbackCollectionActivity.this, LoginActivity.class);
					startActivity(intent);
					FeedbackCollectionActivity.this.finish();
				}else {
					Toast.makeText(FeedbackCollectionActivity.this,"删除失败",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Confirmation step before DeleMessage; only the positive button sends the request.
	 */
	private void dialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗?");
		builder.setTitle("提示");
	
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleMessage(messages.get(position).getAllId(),position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// list positions are shifted by one because of the pull-to-refresh header
		dialog(position-1);
		return true;
	}
	private void initListeners(){
		// BOTH enables pull-down (reload from page 1) and pull-up (next page) on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Blocks scrolling while a request runs, so the list cannot change underneath an in-flight
		// page load.
		mListView.setScrollingWhileRefreshingEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				removePage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				addPage();
			}
		});
	}
	/**
	 * Sizes the image to 350x191 dp, then plays one of two drawables chosen by the stored style;
	 * when the animation ends, StartThread queues a replay five seconds later, which calls this
	 * method again until another message is clicked or the screen is destroyed.
	 */
	private void initzc(){
		MyAnimationDrawable mad = new MyAnimationDrawable();
		//height:191 width:350
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		// dip2px turns 191 dp into pixels; at density 2.0 this is 382.
		para.height = dip2px(this, 191);
		para.width = dip2px(this, 350);
		iv.setLayoutParams(para);
		iv.setLayoutParams(para);
		if (manager.Style().equals("duoduo")){
			mad.animateRawManuallyFromXML(R.drawable.kt_zc_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}else {
			mad.animateRawManuallyFromXML(R.drawable.index_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}
		}
	/**
	 * Same resize, style choice and replay cycle as initzc, with its own pair of drawables;
	 * remotion 3 replays it.
	 */
	private void inityg(){
		MyAnimationDrawable mad = new MyAnimationDrawable();
		//height:191 width:350
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		para.height = dip2px(this, 191);
		para.width = dip2px(this, 350);
		iv.setLayoutParams(para);
		if (manager.Style().equals("duoduo")){
			mad.animateRawManuallyFromXML(R.drawable.kt_yg_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}else {
			mad.animateRawManuallyFromXML(R.drawable.yg_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}
	}
	/**
	 * Same cycle as initzc; chosen when the message's sense list starts with 1 (remotion 5).
	 */
	private void initbsg(){
		MyAnimationDrawable mad = new MyAnimationDrawable();
		//height:191 width:350
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		para.height = dip2px(this, 191);
		para.width = dip2px(this, 350);
		iv.setLayoutParams(para);
		if (manager.Style().equals("duoduo")){
			mad.animateRawManuallyFromXML(R.drawable.kt_bs_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}else {
			mad.animateRawManuallyFromXML(R.drawable.bsg_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}
	}
	/**
	 * Same cycle as initzc; used for emotion 1 with an empty sense list (remotion 1).
	 */
	private void initfz(){
		MyAnimationDrawable mad = new MyAnimationDrawable();
		//height:191 width:350
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		para.height = dip2px(this, 191);
		para.width = dip2px(this, 350);
		iv.setLayoutParams(para);
		if (manager.Style().equals("duoduo")){
			mad.animateRawManuallyFromXML(R.drawable.kt_fz_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}else {
			mad.animateRawManuallyFromXML(R.drawable.fz_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}
	}
	/**
	 * Same cycle as initzc; used when the sense list is non-empty and does not start with 1
	 * (remotion 6).
	 */
	private void initplg(){
		MyAnimationDrawable mad = new MyAnimationDrawable();
		//height:191 width:350
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		para.height = dip2px(this, 191);
		para.width = dip2px(this, 350);
		iv.setLayoutParams(para);
		if (manager.Style().equals("duoduo")){
			mad.animateRawManuallyFromXML(R.drawable.kt_plg_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}else {
			mad.animateRawManuallyFromXML(R.drawable.plg_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}
	}
	/**
	 * Same cycle as initzc; used for emotion 2 with an empty sense list (remotion 2).
	 */
	private void initym(){
		MyAnimationDrawable mad = new MyAnimationDrawable();
		//height:191 width:350
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		para.height = dip2px(this, 191);
		para.width = dip2px(this, 350);
		iv.setLayoutParams(para);
		if (manager.Style().equals("duoduo")){
			mad.animateRawManuallyFromXML(R.drawable.kt_ym_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}else {
			mad.animateRawManuallyFromXML(R.drawable.ym_draw, iv, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					new StartThread().start();
				}
			});
		}
	}
	/**
	 * The back button repeats the back-key behaviour: open MainActivity with test=1 and finish.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_feekback_back:
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("test",1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation: 191 dp at density 1.5 gives
	 * 286.5 + 0.5 = 287.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	public void GetMessage() throws JSONException{
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// The query carries the current page value, so page must be updated before the call.
		String url = "https://api.service.example/v1.2/messages/guanaihudong/received_by/" + manager.Id() + "/?page="+page;
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mListView.onRefreshComplete();
				// Undoes the increment from addPage so a failed page 2 leaves page at 1; on page 1
				// or past the end nothing changes.
				if (page > 1 && !isNoMore) {
					page--;
				}
				// 404 is treated as an empty result rather than a network failure.
				if (statusCode == 404){
					Toast.makeText(FeedbackCollectionActivity.this,"暂无数据",Toast.LENGTH_LONG).show();;
				}else if (statusCode == 403){
					Toast.makeText(FeedbackCollectionActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(FeedbackCollectionActivity.this, LoginActivity.class);
					startActivity(intent);
					FeedbackCollectionActivity.this.finish();
				}else{
					mLoadingManager.showNoNetwork();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mLoadingManager.hideAll();
				String json_string = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(json_string);
					// count is read into a double so count/10 keeps its fraction. With count 25,
					// tot is 2.5 and totPage becomes tot rounded up, 3.
					double count = obj.getInt("count");
					double tot = count/10;
					// count 10 gives tot 1.0 and count 7 gives 0.7; both fit on one page, so both
					// branches switch pull-to-refresh off in both directions and totPage is left
					// as it was.
					if (tot > 1){
						totPage = (int)Math.ceil(tot);
					}else if(tot == 1.0){
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					JSONArray array = obj.getJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						message = new Message(object);
						// Past the last page the parsed rows are discarded, so a repeated
						// last-page fetch never duplicates rows.
						if (isNoMore == false){
							messages.add(message);
						}
					}
					// The adapter is recreated on every response, which resets the list view's
					// adapter each time a page loads.
					adapter = new FeekbackAdapter(FeedbackCollectionActivity.this, messages);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Ends the pull-to-refresh spinner; the JSON error path skips this call.
					mListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Builds a 250x250 dp popup for one message with a reply button and a close button; reply
	 * opens SendMessageActivity with the message id as a string and feed="feed".
	 */
	private void StartPopWindow(final int position){
		view = LayoutInflater.from(this).inflate(R.layout.menu_feedbback_receive, null);
		tvReName = (TextView)view.findViewById(R.id.tv_feedback_item_name);
		Button mReply = (Button)view.findViewById(R.id.rl_feedback_reply);
		Button btExit = (Button)view.findViewById(R.id.bt_feedback_exit);
		tvReTime = (TextView)view.findViewById(R.id.tv_feedback_item_time);
		popupWindow = new PopupWindow(view, dip2px(this,250), dip2px(this, 250) );
		popupWindow.setOutsideTouchable(true);
		Drawable d=getBaseContext().getResources().getDrawable(
				android.R.color.white);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setBackgroundDrawable(d);
		popupWindow.setTouchable(true);
		// Focusable plus outside-touchable with a background drawable lets a tap outside or the
		// back key dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Dismissal restores the window alpha to fully opaque.
		popupWindow.setOnDismissListener(new poponDismissListener());
		mReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(FeedbackCollectionActivity.this,SendMessageActivity.class);
				intent.putExtra("id", ""+ messages.get(position).getId());
				intent.putExtra("feed", "feed");
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		btExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						popupWindow.dismiss();			}
		});
		tvReName.setText(messages.get(position).getMessage());
		// Turns an ISO-style timestamp into plain text by replacing the T separator with a space
		// and dropping the trailing Z.
		tvReTime.setText(messages.get(position).getTimestamp().replace("T", " ").replace("Z", ""));
	}
	/**
	 * Opens the detail dialog: converted local time, a newline, then the message text, with an
	 * image and audio row added only when the message has them.
	 */
	private void ShowDialog(final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Matches codes f000 to f107 and h000 to h107; ExpressionUtil uses it to find those codes
		// in the text.
		String zhengze = "f0[0-9]{2}|f10[0-7]|h0[0-9]{2}|h10[0-7]";
		SpannableString spannableString = ExpressionUtil.getExpressionString(this, TimeUtils.converTime(messages.get(position).getTimestamp(),TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone()))+"\n"+messages.get(position).getMessage(), zhengze);
		builder.setMessage(spannableString);
		builder.setTitle("信息");
		// null, "" and the text "null" (a JSON null) mean no picture.
		if(!TextUtils.isEmpty(messages.get(position).getPicture()) && !messages.get(position).getPicture().equals("null")){
			builder.setImg(messages.get(position).getPicture(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(FeedbackCollectionActivity.this,HealthImageActivity.class);
					intent.putExtra("image_url1", messages.get(position).getPicture());
					intent.putExtra("which", 1);
					startActivity(intent);
				}
			});
		}
		// Only the text "null" is checked here, so getAudio must return a non-null string.
		if(!messages.get(position).getAudio().equals("null")){
		builder.setAudio(messages.get(position).getAudio(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		}
		builder.setPositiveButton("回复",
				new android.content.DialogInterface.OnClickListener() {
					// Unlike the popup's reply, this also passes the original text as the back
					// extra.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(FeedbackCollectionActivity.this,SendMessageActivity.class);
						intent.putExtra("id", ""+ messages.get(position).getId());
						intent.putExtra("feed", "feed");
						intent.putExtra("back", messages.get(position).getMessage());
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
		}
	/**
	 * Stops playback before release, and removes the pending replay so no animation is queued
	 * after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if (mPlayer.isPlaying()){
			mPlayer.stop();
		}
		handler.removeMessages(1);
		mPlayer.release();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions are shifted by one because of the pull-to-refresh header
		ShowDialog(position-1);
		// Any earlier replay is cancelled first so only the newly clicked emotion keeps looping.
		if (messages.get(position-1).getType().equals("emotion")){
			handler.removeMessages(1);
			try {
				// An empty sense list selects the animation by emotion 1 to 4; any other emotion
				// value starts nothing and leaves remotion unchanged.
				if (messages.get(position-1).getSense().length()==0){
					if (messages.get(position-1).getEmotion() == 1){
						initfz();
						remotion =1;
					}else if(messages.get(position-1).getEmotion() == 2){
						initym();
						remotion = 2;
					}else if(messages.get(position-1).getEmotion() == 3){
						inityg();
						remotion = 3;
					}else if(messages.get(position-1).getEmotion() == 4){
						initzc();
						remotion = 4;
					}
				}else if(messages.get(position-1).getSense().get(0).equals(1)){
						initbsg();
						remotion = 5;
				}else{
						initplg();
						remotion = 6;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * replays posted from StartThread's worker thread run on the UI thread.
	 */
	private Handler handler = new MyHandler();
	
	// schedules the current emotion animation to replay after five seconds
	private class StartThread extends Thread {
		@Override
		public void run() {
			android.os.Message msg = new android.os.Message();
			msg.what = 1;
			// Removing before sending keeps at most one replay pending at a time.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * Only message code 1 is acted on; it restarts the animation that remotion names, and remotion
	 * 0 (nothing clicked yet) does nothing.
	 */
	private class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An animation still playing at onDestroy posts one more replay; it is dropped here.
				if (isDestroyed()) {
					break;
				}
				if (remotion == 1){
					initfz();
				}else if(remotion == 2){
					initym();
				}else if(remotion == 3){
					inityg();
				}else if(remotion == 4){
					initzc();
				}else if(remotion == 5){
					initbsg();
				}else if(remotion == 6){
					initplg();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class mHandler extends Handler {
		public mHandler() {
		}

		public mHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	}
}

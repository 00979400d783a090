/*
 * Hosts the app's four-tab home screen: a non-swipeable ViewPager of fragments kept in step with a
 * BottomBar, each side's selection callback driving the other. On creation it starts the Getui
 * push SDK, binds the stored username as alias and registers a receiver for "PUSH" broadcasts,
 * whose JSON payload getPushMsg either routes to the index fragment or stores as WhiteBoard rows
 * through DatabaseUtil. Intent extras pick the opening tab at launch and again in onNewIntent,
 * where an "exit" extra finishes the activity instead. The first successful onResume check asks
 * the server for the latest release and offers a download when its revision exceeds the installed
 * versionCode.
 */
package com.quarivex.morelove.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.WhiteBoard;
import com.quarivex.morelove.db.DatabaseUtil;
import com.quarivex.morelove.fragment.DietFragment;
import com.quarivex.morelove.fragment.IndexFragment;
import com.quarivex.morelove.fragment.MeFragment;
import com.quarivex.morelove.fragment.RecordFragment;
import com.quarivex.morelove.receiver.PushReceiver;
import com.quarivex.morelove.utils.Constant;
import com.quarivex.morelove.utils.DownloadUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.view.BottomBar;
import com.quarivex.morelove.view.CustomViewPager;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements BottomBar.OnItemChangedListener {
	private PushManager pushManager;
	private IndexFragment indexFragment;

	private RecordFragment recordFragment;
	private DietFragment dietFragment;
	private MeFragment meFragment;

	private BottomBar mBottomBar;
	private JSONObject obj;
	private String data = "";
	private String clientid = "";
	private CustomViewPager mViewPager;

	private LoadingManager loadingManager_data;

	/**
	 * Handles only broadcasts whose action is "PUSH". The "data" extra is stored in the data field
	 * first because getPushMsg takes no argument and parses that field. A malformed payload's
	 * JSONException is caught here and only printed.
	 */
	private PushReceiver receiver = new PushReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("PUSH".equals(intent.getAction())) {

				data = intent.getStringExtra("data");
				Log.e("Main", data);

				try {
					getPushMsg();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
	};

	private DatabaseUtil mDBUtil;
	private SharedPreferenceManager manager;
	private String username = "";

	private double version_user = 1.0;

	private double version_app = 1.0;

	private String installTime = "";

	private String download_url = "";

	private ProgressBar progressBar = null;

	private int size = 1;
	private int hasRead = 0;
	private int len = 0;
	private byte[] buffer = new byte[1024 * 4];

	private static final int REQUEST_PERMISSION = 0;

	private int index = 0;

	/**
	 * Set before the request in onResume and cleared only in the request's onFailure. A successful
	 * check therefore runs once per activity instance, while a failed one is retried on the next
	 * onResume.
	 */
	private boolean updateChecked = false;

	/**
	 * Handles only message 100: it shows a non-cancelable progress dialog and adds a completion
	 * toast once index has reached 99.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setMessage("正在下载安装包，请稍候");
				progressDialog.setCancelable(false);
				progressDialog.show();

				if (index >= 99) {
					String rs = "下载完成";
					Toast.makeText(MainActivity.this, rs, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Extra key that showTips sets on an intent aimed at this activity; onNewIntent finishes when
	 * it is true.
	 */
	private static final String TAG_EXIT = "exit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

		mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
		mViewPager = (CustomViewPager) findViewById(R.id.frame_viewpager);
		manager = new SharedPreferenceManager(MainActivity.this);
		username = manager.Username();

		pushManager = PushManager.getInstance();
		pushManager.initialize(this);
		pushManager.turnOnPush(this);
		clientid = pushManager.getClientid(this);

		// Binds the saved username as the push alias, so pushes addressed to that user reach this
		// device.
		pushManager.bindAlias(MainActivity.this, username);

		IntentFilter push = new IntentFilter();
		push.addAction("PUSH");
		// Passing PushReceiver.PERMISSION limits delivery to senders that hold that permission.
		registerReceiver(receiver, push, PushReceiver.PERMISSION, null);
		mViewPager.setScrollable(false);
		// The fragments must exist before initViewPager, because the adapter returns the index and
		// record instances straight from these fields.
		mDBUtil = new DatabaseUtil(this);
		indexFragment = new IndexFragment();
		recordFragment = new RecordFragment();
		dietFragment = new DietFragment();
		meFragment = new MeFragment();
		initViewPager();
		initBottomBar();

		// Runs after the pager and bottom bar are set up, so the launch intent can switch tabs at
		// once.
		showTab(getIntent());

		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		String packageName = getApplicationContext().getPackageName();

		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

			Bundle bundle = appInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.d("GetuiSdkDemo", "initializing sdk...");
		PackageManager pkgManager = getPackageManager();

		boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				getPackageName()) == PackageManager.PERMISSION_GRANTED;

		boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE,
				getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// Java parses this as (API 23 or later and no storage-write grant) or no phone-state
		// grant. The request path initializes the push SDK later, in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
			requestPermission();
		} else {
			PushManager.getInstance().initialize(this.getApplicationContext());

		}

	}

	// 打开Intent指定的页面: test 1-4（记录页带which），或ttt（吃喝页）；singleTask下回到本页时也走这里
	private void showTab(Intent intent) {
		// "which" defaults to 1 and only matters for test == 2, where it goes into
		// recordFragment.whichone. For example, test=2 with which=3 opens the record tab with
		// whichone 3. A test of 0 or above 4 leaves the current page unchanged.
		int ttt = intent.getIntExtra("test", 0);
		int viewss = intent.getIntExtra("which", 1);

		if (ttt == 1) {
			mViewPager.setCurrentItem(Constant.TAG_FIRST);

		} else if (ttt == 2) {
			mViewPager.setCurrentItem(Constant.TAG_RECORD);
			recordFragment.whichone = viewss;
		} else if (ttt == 3) {
			mViewPager.setCurrentItem(Constant.TAG_EAT);
		} else if (ttt == 4) {
			mViewPager.setCurrentItem(Constant.TAG_PERSONAL);
		}

		// Checked last, so a non-null "ttt" extra overrides any tab chosen by "test" and lands on
		// the diet tab.
		if (intent.getStringExtra("ttt") != null) {
			mViewPager.setCurrentItem(Constant.TAG_EAT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean onKeyDown = false;
		// The first Back press closes the record fragment's popup if it is open, and otherwise
		// asks whether to exit. Either way false is returned without calling super, so Back never
		// finishes the activity by itself. Other keys and repeated Back events go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (recordFragment.popupWindowShowed) {
				recordFragment.closePopupWindow();
			} else {
				showTips();
			}
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;

	}

	private boolean doubleBackToExitPressedOnce;
	private Handler mHandler = new Handler();
	/**
	 * Clears the double-back flag when posted on mHandler; onDestroy removes any pending run.
	 */
	private final Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			doubleBackToExitPressedOnce = false;
		}
	};

	private LinearLayout ll_loading;

	/**
	 * Re-initializes push and refreshes clientid, then looks up one stored health_alert row and
	 * one shichenyangsheng row for the current user id. The index fragment reloads each kind only
	 * when such a row exists.
	 */
	public void initBoard() {

		PushManager pushManager1 = PushManager.getInstance();
		pushManager1.initialize(this);

		clientid = pushManager1.getClientid(this);

		WhiteBoard board = mDBUtil.queryOneTitle("health_alert", manager.Id() + "");
		WhiteBoard board2 = mDBUtil.queryOneTitle("shichenyangsheng", manager.Id() + "");

		if (board != null) {
			if (indexFragment != null) {
				indexFragment.getData_health();

			}
		}

		if (board2 != null) {
			if (indexFragment != null) {
				indexFragment.getData_shichenyangsheng();

			}
		}
	}

	private void requestPermission() {
		// Both permissions are requested together under one code, so the result handler expects
		// exactly two results in this order.
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE },
				REQUEST_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The push SDK is initialized with the application context whether or not both grants came
		// back; only the logged warning differs. A cancelled request yields an empty array and
		// takes the warning branch.
		if (requestCode == REQUEST_PERMISSION) {
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				PushManager.getInstance().initialize(this.getApplicationContext());
			} else {
				Log.e("GetuiSdkDemo",
						"we highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
								+ "functions will not work");
				PushManager.getInstance().initialize(this.getApplicationContext());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onDestroy() {
		// Stops push, unregisters both receivers registered in onCreate and drops the pending
		// reset runnable before the base teardown.
		pushManager.stopService(this);
		pushManager.turnOffPush(this);
		Log.d("GetuiSdkDemo", "onDestroy()");
		unregisterReceiver(receiver);
		unregisterReceiver(mHomeKeyEventReceiver);
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		// Closes any open record popup whenever the activity comes back to the foreground.
		if (recordFragment.popupWindowShowed) {
			recordFragment.closePopupWindow();
		}
		if (!updateChecked) {
			updateChecked = true;
			getUpdateInfo();
		}

		super.onResume();

	}

	// 初始化ViewPager对象
	private void initViewPager() {
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Index and record positions return the instances kept in fields, so calls such as
				// indexFragment.onNewMessage reach the fragment on screen. Diet and personal
				// positions build new fragments, separate from the dietFragment and meFragment
				// fields. An unknown position yields null.
				Fragment fragment = null;
				switch (position) {
				case Constant.TAG_FIRST:
					fragment = indexFragment;
					break;
				case Constant.TAG_RECORD:
					fragment = recordFragment;
					break;
				case Constant.TAG_EAT:
					fragment = new DietFragment();
					break;
				case Constant.TAG_PERSONAL:
					fragment = new MeFragment();
					break;
				default:
					break;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return Constant.HOME_TAB_COUNT;
			}
		});
		// 滑动Fragement时，底部按钮联动
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Ignores positions at or beyond HOME_TAB_COUNT, so the bottom bar only ever gets
				// a valid tab index.
				if (position < Constant.HOME_TAB_COUNT) {
					mBottomBar.setPressedState(position);
				}
			}
		});
	}

	// 初始化底部变量并设置联动
	public void initBottomBar() {
		// Registers this activity for bottom-bar taps and marks the first tab as pressed before
		// any page has been selected.
		mBottomBar.setOnItemChangedListener(this);
		mBottomBar.setPressedState(Constant.TAG_FIRST);

	}

	@Override
	public void onItemChanged(int currentPosition) {
		// A tap moves the pager, whose onPageSelected then sets the bar's pressed state.
		if (currentPosition < Constant.HOME_TAB_COUNT) {
			mViewPager.setCurrentItem(currentPosition);
		}

	}

	private void getPushMsg() throws JSONException {

		// A malformed payload throws here and is caught in the receiver. A missing "cls" becomes
		// an empty string, so no branch matches.
		obj = new JSONObject(data);
		String cls = obj.optString("cls");
		if (cls.equals("messagebox")) {

			JSONObject obj1 = obj.optJSONObject("data");
			if (obj1 == null) {
				return;
			}

			JSONObject obj2 = obj1.optJSONObject("latest_message");
			if (obj2 == null) {
				return;
			}

			String type = obj2.optString("type");

			// "message" triggers onNewMessage; any other type, including an empty one, is treated
			// as an interaction.
			if (type.equals("message")) {
				indexFragment.onNewMessage();

			} else {
				indexFragment.onNewInteraction();

			}

		} else if (cls.equals("eva")) {

			// Shows the whole raw payload as a long toast.
			Toast.makeText(MainActivity.this, data, Toast.LENGTH_LONG).show();

		} else if (cls.equals("whiteboard")) {

			String seq = obj.optString("seq");
			String method = obj.optString("method");
			String timestamp = obj.optString("timestamp");
			JSONObject temp = obj.optJSONObject("msg_data");
			if (temp == null) {
				return;
			}
			String id = temp.optString("id");
			String archive = temp.optString("archive");
			long zindex = temp.optLong("zindex");
			String event = temp.optString("event");
			String title = temp.optString("title");

			String text = temp.optString("text");
			String url = temp.optString("url");
			String thumbnail = temp.optString("thumbnail");
			String valid_until = temp.optString("valid_until");

			// Health alerts are inserted with no expiry check and without url or thumbnail.
			if (event.equals("health_alert")) {

				WhiteBoard whiteBoard = new WhiteBoard();

				whiteBoard.setSeq(seq);
				whiteBoard.setCls(cls);
				whiteBoard.setMethod(method);
				whiteBoard.setTimestamp(timestamp);
				whiteBoard.setId(id);
				whiteBoard.setUserid(manager.Id() + "");
				whiteBoard.setArchive(archive);
				whiteBoard.setZindex(zindex);
				whiteBoard.setEvent(event);
				whiteBoard.setTitle(title);
				whiteBoard.setText(text);

				mDBUtil.Insert(whiteBoard);

			} else if (event.equals("shichenyangsheng")) {

				try {
					String temp2 =TimeUtils.getTime();
					// Drops the last character of the current time and the last four of
					// valid_until, then compares the strings lexicographically. The order is
					// correct only when both share one fixed-width layout. A valid_until shorter
					// than four characters throws and is logged below as a format error.
					String temp3 =temp2.substring(0,temp2.length()-1);

					String temp4 =valid_until.substring(0,valid_until.length()-4);

					// 仅保存尚未过期的时辰养生内容
					if (temp3.compareTo(temp4)<0) {

						// Delete runs before Insert, so the user's earlier shichenyangsheng rows
						// are cleared and only then is the fresh entry written.
						mDBUtil.Delete("shichenyangsheng", manager.Id() + "");
						WhiteBoard whiteBoard = new WhiteBoard();

						whiteBoard.setSeq(seq);
						whiteBoard.setCls(cls);
						whiteBoard.setMethod(method);
						whiteBoard.setTimestamp(timestamp);
						whiteBoard.setId(id);
						whiteBoard.setUserid(manager.Id() + "");
						whiteBoard.setArchive(archive);
						whiteBoard.setZindex(zindex);
						whiteBoard.setEvent(event);
						whiteBoard.setTitle(title);
						whiteBoard.setText(text);
						whiteBoard.setUrl(url);
						whiteBoard.setThumbnail(thumbnail);

						mDBUtil.Insert(whiteBoard);
						Log.e("000", "000");

					}else{
						Log.e("000", "111");

					}
				} catch (Exception e) {

					Log.e("valid_until33","format_error");
					e.printStackTrace();

				}

			} else if (event.equals("health_alert_out_of_date")) {

				// The top rows are read before Delete wipes the user's health alerts, then at most
				// five are inserted again. Querying after the delete would find nothing to keep.
				List<WhiteBoard> whiteBoards = mDBUtil.queryTop5("health_alert", manager.Id() + "");

				mDBUtil.Delete("health_alert", manager.Id() + "");

				if (whiteBoards != null) {
					for (int i = 0; i < 5 && i < whiteBoards.size(); i++) {
						WhiteBoard whiteBoard = whiteBoards.get(i);
						mDBUtil.Insert(whiteBoard);
					}
				}
			}
		}
	}

	/**
	 * Public pass-throughs to mDBUtil, letting code that holds this activity read and delete
	 * WhiteBoard rows by event and user id.
	 */
	public List<WhiteBoard> query(String event, String userid) {

		return mDBUtil.queryAll(event, userid);

	}

	public WhiteBoard query_health(String event, String userid) {

		return mDBUtil.queryOneTitle(event, userid);

	}

	public void delete(String timeStamp, String event, String userid) {

		mDBUtil.Delete(timeStamp, event, userid);

	}

	public void delete(String event, String userid) {

		mDBUtil.Delete(event, userid);

	}

	private void showTips() {
		// Confirming does not finish directly: it starts this activity with the exit extra, which
		// reaches onNewIntent when the running instance is reused. Cancel does nothing.
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("提醒")
				.setMessage("是否退出“更爱”程序？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(MainActivity.this, MainActivity.class);
						intent.putExtra(TAG_EXIT, true);
						startActivity(intent);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An exit intent finishes; any other intent is treated as a tab request, the same way as
		// at launch.
		if (intent != null) {
			boolean isExit = intent.getBooleanExtra(TAG_EXIT, false);
			if (isExit) {
				finish();
			} else {
				showTab(intent);
			}
		}
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. "homekey" finishes the activity,
	 * "recentapps" is ignored, and TextUtils.equals tolerates a missing reason.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					finish();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			}
		}
	};

	/**
	 * Sends a GET with the saved token on the shared MyHttpClient client. On success, the
	 * response's revision is compared with the installed versionCode cut to an int. For example,
	 * revision 12 against versionCode 11 shows the dialog, while 11 or a missing revision (optInt
	 * gives 0) shows nothing.
	 */
	public void getUpdateInfo() {

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.app-service.example/v1.2/app/latest/";

		client.addHeader("Authorization", " Token " + manager.Token());
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String json_string = new String(responseBody);

				try {

					JSONObject object = new JSONObject(json_string);

					String release = object.optString("release");

					download_url = object.optString("url");

					String release_notes = object.optString("release_notes");

					Boolean critical = object.optBoolean("critical");

					int revision = object.optInt("revision");

					float now_revision = getVersionCode(MainActivity.this);

					int now = (int) now_revision;

					Log.e("now", now + "");
					Log.e("now_revision", now_revision + "");
					Log.e("revision", revision + "");

					if (revision > now) {

						// A critical update gets a non-cancelable dialog. Its options are to
						// download behind a blocking progress dialog or to close the activity.
						if (critical == true) {

							new AlertDialog.Builder(MainActivity.this).setTitle("版本更新" + release)
									.setMessage(release_notes).setCancelable(false)
									.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											new DownloadUtil(MainActivity.this, download_url);
											ProgressDialog.show(MainActivity.this, "提示", "正在下载安装包，请稍后...", false, false);

										}
									}).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											dialog.dismiss();
											MainActivity.this.finish();
										}
									}).show();

						} else {

							// A non-critical update downloads in the background with a toast, or
							// the dialog is dismissed.
							new AlertDialog.Builder(MainActivity.this).setTitle("版本更新" + release)
									.setMessage(release_notes).setCancelable(false)
									.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											new DownloadUtil(MainActivity.this, download_url);

											Toast.makeText(MainActivity.this, "后台下载中，请稍候...", Toast.LENGTH_LONG)
													.show();

										}
									}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											dialog.dismiss();
										}
									}).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				updateChecked = false;
			}

		});
	}

	public static float getVersionCode(Context ctx) {
		// The int versionCode is widened to float for the caller.
		return getPackageInfo(ctx).versionCode;
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		// Returns null if the package lookup throws.
		PackageInfo pi = null;

		try {
			PackageManager pm = ctx.getPackageManager();

			pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
}

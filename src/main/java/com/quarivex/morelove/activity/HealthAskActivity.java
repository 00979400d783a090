/*
 * Composes a question, answer or reply and posts it as a multipart form. onCreate reads which, id
 * and title. isAnswer switches to answer mode, which hides the title field, builds the title from
 * the post's title and fills reply_to with id. Pictures are picked one at a time; onActivityResult
 * reads each fully into memory and keeps its bytes and MIME type in two lists that stay
 * index-matched with the two preview views. send checks the input and disables the button until a
 * failure. On success it opens the new question by the id the server returns, or just finishes.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问 / 回答: with no extras a new question (title, text, up to two pictures); with "which" 2 an
 * answer to the question "id", with "which" 3 a reply to the answer "id" ("title" is the post's
 * title). Anonymous when the box is ticked. A new question opens once posted; an answer returns to
 * the screen it came from, which reloads.
 */
public class HealthAskActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult.
	 */
	private static final int PICK_PICTURE = 1;

	/**
	 * 0 when the extra is absent, which means a new question.
	 */
	private int which;
	private String id;
	private String title;
	private EditText et_ask_title, et_ask_content;
	private CheckBox cb_ask_nm;
	private Button bt_ask_send, bt_ask_pic;
	private ImageView[] pics;
	/**
	 * Entry i of pictures and pictureTypes is shown in pics[i] and uploaded as part image{i+1}.
	 */
	private final List<byte[]> pictures = new ArrayList<>();
	private final List<String> pictureTypes = new ArrayList<>();
	private LoadingManager loadingManager;
	private SharedPreferenceManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_ask);
		which = getIntent().getIntExtra("which", 0);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		// Keeps "null" out of the header line and the built post title.
		if (title == null) {
			title = "";
		}
		manager = new SharedPreferenceManager(this);
		loadingManager = new LoadingManager(this, R.id.rl_ask_loading);
		et_ask_title = (EditText) findViewById(R.id.et_ask_title);
		et_ask_content = (EditText) findViewById(R.id.et_ask_content);
		cb_ask_nm = (CheckBox) findViewById(R.id.cb_ask_nm);
		bt_ask_send = (Button) findViewById(R.id.bt_ask_send);
		bt_ask_pic = (Button) findViewById(R.id.bt_ask_pic);
		pics = new ImageView[] {(ImageView) findViewById(R.id.iv_ask_pic1), (ImageView) findViewById(R.id.iv_ask_pic2)};
		bt_ask_send.setOnClickListener(this);
		bt_ask_pic.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_ask_back)).setOnClickListener(this);
		if (isAnswer()) {
			TextView tv_ask_title = (TextView) findViewById(R.id.tv_ask_title);
			TextView tv_ask_to = (TextView) findViewById(R.id.tv_ask_to);
			tv_ask_title.setText(which == 2 ? R.string.ask_title_answer : R.string.ask_title_reply);
			tv_ask_to.setText(title);
			tv_ask_to.setVisibility(View.VISIBLE);
			et_ask_title.setVisibility(View.GONE);
			et_ask_content.setHint(R.string.ask_answer_hint);
		}
	}

	private boolean isAnswer() {
		// Needs both which 2 or 3 and an id. Without an id, the screen falls back to a new
		// question with a title field.
		return (which == 2 || which == 3) && id != null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_ask_back:
				finish();
				break;
			case R.id.bt_ask_pic:
				// The limit is checked before the picker opens. pics.length is 2.
				if (pictures.size() >= pics.length) {
					Toast.makeText(this, "最多添加两张图片", Toast.LENGTH_SHORT).show();
				} else {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
					pick.setType("image/*");
					startActivityForResult(pick, PICK_PICTURE);
				}
				break;
			case R.id.bt_ask_send:
				send();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a uri adds nothing.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports the end.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decode fills options.outMimeType, used below when the resolver has no type.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			String type = getContentResolver().getType(uri);
			// The resolver's type comes first, then the decoder's, then image/jpeg.
			if (type == null) {
				type = options.outMimeType == null ? "image/jpeg" : options.outMimeType;
			}
			// Indexed by the current count, so the first picture goes to pics[0]. The check before
			// picking keeps the index below 2.
			ImageView pic = pics[pictures.size()];
			pictures.add(bytes);
			pictureTypes.add(type);
			pic.setImageBitmap(bitmap);
			pic.setVisibility(View.VISIBLE);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void send() {
		String text = et_ask_content.getText().toString().trim();
		String postTitle;
		if (isAnswer()) {
			// Example: which 2 with the title 头痛怎么办 gives "回答: 头痛怎么办".
			postTitle = (which == 2 ? "回答: " : "回复: ") + title;
		} else {
			postTitle = et_ask_title.getText().toString().trim();
			if (postTitle.equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Content is checked after the title, so a question missing both reports the title first.
		if (text.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingManager.showLoading();
		// Re-enabled only on failure, since success finishes the screen.
		bt_ask_send.setEnabled(false);
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("timestamp", TimeUtils.getTime());
		params.put("title", postTitle);
		params.put("text", text);
		params.put("anonymous", String.valueOf(cb_ask_nm.isChecked()));
		// Both URL fields always go out empty; the pictures travel as file parts.
		params.put("image1_url", "");
		params.put("image2_url", "");
		params.put("Owner", manager.Id());
		// Empty for a new question.
		params.put("reply_to", isAnswer() ? id : "");
		for (int i = 0; i < pictures.size(); i++) {
			String type = pictureTypes.get(i);
			// Example: a second picture of type image/png becomes part image2, named image2.png.
			// Any type not containing png is named .jpg.
			String name = "image" + (i + 1) + (type.contains("png") ? ".png" : ".jpg");
			params.put("image" + (i + 1), new ByteArrayInputStream(pictures.get(i)), name, type);
		}
		String url = "https://api.service.example/v1.2/post/";
		client.addHeader("Authorization", " Token " + manager.Token());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				loadingManager.hideAll();
				Toast.makeText(HealthAskActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				if (!isAnswer()) {
					try {
						Intent intent = new Intent(HealthAskActivity.this, HealthQuestionActivity.class);
						// The new question is opened by the id in the response. If the body is not
						// JSON, nothing opens, but the screen still finishes.
						intent.putExtra("id", new JSONObject(new String(bytes)).optString("id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				loadingManager.hideAll();
				bt_ask_send.setEnabled(true);
				// Status 0 means no response. 403 sends the user to log in. Any other code keeps
				// the text so the user can resend.
				if (statusCode == 0) {
					Toast.makeText(HealthAskActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				} else if (statusCode == 403) {
					Toast.makeText(HealthAskActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(HealthAskActivity.this, LoginActivity.class));
					finish();
				} else {
					Toast.makeText(HealthAskActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

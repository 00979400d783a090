// Stand-in for SMSSDK's phone verification page (cn.smssdk.gui.RegisterPage), which cannot be had
// here. A plain sign-in service: show(Context) opens a full-screen dialog, built in code, that
// takes a mainland phone number (11 digits starting with 1, country 86) and, on 确定, reports it
// verified to the registered EventHandler: afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE,
// SMSSDK.RESULT_COMPLETE, {"country": "86", "phone": number}) on the main thread, then closes.
// No text message is sent and no code asked for. Backing out reports nothing.
// Views: the number field is android.R.id.edit, the confirm button android.R.id.button1.
// Only the members the app calls: the constructor, show(Context), setRegisterCallback.
package cn.smssdk.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class RegisterPage {

	private static final String COUNTRY = "86";

	private EventHandler callback;

	public RegisterPage() {
	}

	/** The handler told of the verified number; the app sets it after show(). */
	public void setRegisterCallback(EventHandler callback) {
		this.callback = callback;
	}

	/** Opens the page over context, which must be an Activity. */
	public void show(Context context) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		int pad = dp(context, 16);

		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(pad, pad, pad, pad);
		page.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText("验证手机号");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		page.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView country = new TextView(context);
		country.setText("国家和地区：中国 +" + COUNTRY);
		country.setTextColor(Color.DKGRAY);
		country.setPadding(0, pad, 0, pad / 2);
		page.addView(country);

		final EditText phone = new EditText(context);
		phone.setId(android.R.id.edit);
		phone.setHint("请输入手机号码");
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phone.setSingleLine(true);
		page.addView(phone, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button confirm = new Button(context);
		confirm.setId(android.R.id.button1);
		confirm.setText("确定");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		page.addView(confirm, lp);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phone.getText().toString().trim();
				if (!number.matches("1\\d{10}")) {
					phone.setError("请输入正确的手机号码");
					return;
				}
				dialog.dismiss();
				if (callback != null) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("country", COUNTRY);
					data.put("phone", number);
					callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, data);
				}
			}
		});

		dialog.setContentView(page);
		dialog.setCancelable(true);
		dialog.show();
	}

	private static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}

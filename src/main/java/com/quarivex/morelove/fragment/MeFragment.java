/*
 * Shows the signed-in user's profile card and a menu of rows that each open another screen.
 * onCreateView inflates the layout, binds six rows to this fragment as their click listener and
 * keeps the avatar, name and signature views. onResume then calls getUserInfor each time the
 * fragment comes back into view. getUserInfor sends an authenticated GET for the stored user id
 * and fills the three views from the JSON reply, using a default picture and default texts when
 * fields are blank or no response arrives. A 403 reply sends the user to login and closes the host
 * activity.
 */
package com.quarivex.morelove.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.AddCorrelationUserActivity;
import com.quarivex.morelove.activity.AwSettingActivity;
import com.quarivex.morelove.activity.CollectionActivity;
import com.quarivex.morelove.activity.InviteActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.activity.My_Account_Activity;
import com.quarivex.morelove.activity.My_Settings_Activity;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Gives the stored user id and token to getUserInfor; it is created in onCreateView, which
     * runs before onResume, so it is set before the first fetch.
     */
    private SharedPreferenceManager manager;
    private String token="";

    /**
     * Menu rows; each has this fragment as its click listener, and onClick tells them apart by
     * view id.
     */
    private RelativeLayout rlAWSetting;
    private RelativeLayout rlInvite;
    private RelativeLayout rlSetting;
    private RelativeLayout rlPersonal;
    private RelativeLayout rlFriend;
    private RelativeLayout rlCollection;

    /**
     * Profile card views written by getUserInfor's callbacks; they are null until onCreateView
     * runs.
     */
    private SimpleDraweeView dv_me_pic;
    private TextView tv_me_name;
    private TextView tv_me_sign;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // against container.
        View rootview = inflater.inflate(R.layout.fragment_me, null);
        rlAWSetting = (RelativeLayout) rootview.findViewById(R.id.rl_aw_setting);
        rlInvite = (RelativeLayout) rootview.findViewById(R.id.rl_invite_frient);
        rlSetting = (RelativeLayout) rootview.findViewById(R.id.rl_setting);
        rlPersonal = (RelativeLayout) rootview.findViewById(R.id.rl_me_top);
        rlFriend=(RelativeLayout)rootview.findViewById(R.id.rl_frient_manger);
        rlCollection=(RelativeLayout)rootview.findViewById(R.id.rl_collection);

        rlCollection.setOnClickListener(this);
        rlPersonal.setOnClickListener(this);
        rlAWSetting.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        rlFriend.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        // The manager takes the host activity as its context, which exists here because the
        // fragment is attached.
        manager = new SharedPreferenceManager(getActivity());
        dv_me_pic=(SimpleDraweeView)rootview.findViewById(R.id.dv_me_pic);
        tv_me_name=(TextView)rootview.findViewById(R.id.tv_me_name);
        tv_me_sign=(TextView)rootview.findViewById(R.id.tv_me_sign);

        return rootview;
    }

    @Override
    public void onResume() {
        // Fetching on every resume brings the card back in line with the server each time the
        // fragment returns to the foreground.
        getUserInfor();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row id starts one activity from the host activity; any other id falls to default
        // and does nothing.
        switch (v.getId()) {
           case R.id.rl_me_top:
               Intent intent=new Intent(getActivity(),My_Account_Activity.class);
               startActivity(intent);
               break;
            case R.id.rl_aw_setting:
                Intent intent2=new Intent(getActivity(),AwSettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_invite_frient:
                Intent intent3=new Intent(getActivity(),InviteActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_frient_manger:
                Intent intent4=new Intent(getActivity(),AddCorrelationUserActivity.class);
                startActivity(intent4);
                break;
           case R.id.rl_collection:
                Intent inten=new Intent(getActivity(), CollectionActivity.class);
                startActivity(inten);
                break;
            case R.id.rl_setting:
                Intent intent5=new Intent(getActivity(),My_Settings_Activity.class);
                startActivity(intent5);
                break;

            default:
                break;
        }

    }
    public void getUserInfor(){
        AsyncHttpClient client= MyHttpClient.getHttpClient();
        RequestParams params=new RequestParams();
        String url="https://api.app.example/v1.2/users/";
        // The path ends with the stored user id and a slash, so id 42 makes it end in users/42/.
        url=url+manager.Id()+"/";
        // The header value is the word Token, with the leading space kept as written, followed by
        // the stored token.
        client.addHeader("Authorization", " Token "+manager.Token());
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // no context for toasts or intents, so the failure is dropped.
                if(getActivity()==null){
                    return;
                }
                // Status 0 means no HTTP response came back; the card then shows the same defaults
                // used for empty fields. Codes other than 0 and 403 leave the card as it was.
                if(statusCode==0){
                    Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_LONG).show();
                    dv_me_pic.setImageResource(R.mipmap.women_katong);
                    dv_me_pic.setBackgroundResource(R.mipmap.women_katong);
                    tv_me_name.setText("Guest00000000000000");
                    tv_me_sign.setText("更爱我自己");
                }else if (statusCode==403){
                    // The server rejected the stored token, so LoginActivity is started and the
                    // host activity is finished, which keeps Back from returning to this screen.
                    Toast.makeText(getActivity(),"证书无效,请重新登录",Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String json_string = new String(bytes);
                try {
                    JSONObject object=new JSONObject(json_string);
                    // optString gives an empty string for a missing key and the text null for a
                    // JSON null, which is why each value is checked against both below.
                    String nick_name=object.optString("nick_name");
                    String signature=object.optString("signature");
                    String photo = object.optString("portrait_url");
                    // A usable URL is loaded into the view; otherwise the bundled picture is set
                    // as both the image and the background.
                    if(!photo.equals("")&&!photo.equals(null)&&!photo.equals("null")){
                        Uri uri=Uri.parse(photo);
                        ImagePipeline imagePipeline=Fresco.getImagePipeline();
                        // Clearing Fresco's memory and disk caches first makes the picture load
                        // again, so a new portrait at the same URL is not shown from cache.
                        imagePipeline.clearCaches();
                        dv_me_pic.setImageURI(uri);
                    }else{
                        dv_me_pic.setImageResource(R.mipmap.women_katong);
                        dv_me_pic.setBackgroundResource(R.mipmap.women_katong);
                    }

                    // A blank or null name gets the default guest label; the signature below
                    // follows the same rule with its own default text.
                    if(!nick_name.equals("") && !nick_name.equals(null) &&!nick_name.equals("null")){
                        tv_me_name.setText(nick_name);
                    }else{
                        tv_me_name.setText("Guest00000000000000");
                    }
                    if(!signature.equals("") && !signature.equals(null) &&!signature.equals("null")){
                        tv_me_sign.setText(signature);
                    }else{
                        tv_me_sign.setText("更爱我自己");
                    }


                } catch (JSONException e) {
                    // Malformed JSON leaves all three views as they were.
                    e.printStackTrace();
                }
            }
        });
    }
}

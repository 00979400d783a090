package com.quarivex.morelove.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthImageActivity;
import com.quarivex.morelove.dragimg.GestureImageView;

import java.io.File;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthImageTest {
    private String token;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
    }

    /** A question posted with a picture: the picture screen shows that picture, from the stand-in. */
    @Test
    public void showsThePictureOfAPost() throws Exception {
        RequestParams params = new RequestParams();
        params.put("title", "月经推迟");
        params.put("text", "推迟一周正常吗？");
        params.put("image1", new File("src/main/res/mipmap/yishoucang.png"), "image/png");
        SyncHttpClient client = new SyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", " Token " + token);
        final int[] status = {0};
        client.post("https://api.example/v1.2/post/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                status[0] = code;
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
                status[0] = code;
            }
        });
        assertEquals(201, status[0]);
        String url = Backend.json("GET", "/v1.2/post/1/", token, null).getString("image1_url");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthImageActivity.class)
                .putExtra("which", 1).putExtra("image_url1", url);
        HealthImageActivity activity = Robolectric.buildActivity(HealthImageActivity.class, intent).setup().get();
        GestureImageView image = activity.findViewById(R.id.scaleImageView);
        Backend.waitFor(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}

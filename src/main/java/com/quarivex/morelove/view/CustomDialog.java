/*
 * Builds a bottom-anchored, undimmed dialog from a chained builder that collects a title, a
 * message or custom content, optional confirm and cancel buttons, an optional remote image and an
 * optional audio clip. create() inflates the layout, fills or hides each part and wires every
 * callback, while the Builder owns one MediaPlayer that a play button resets and prepares
 * asynchronously. During playback a background thread samples the position once per second under
 * the Builder's lock and posts a message to a Handler, which writes the formatted time into a text
 * view. releasePlayer runs on dismiss and after either button; it stops and frees the player the
 * first time only, after which the polling loop exits.
 */
package com.quarivex.morelove.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {

        super(context, theme);
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: at density 2.0,
     * 350 dp gives 700.5 and so 700, and at 1.5 it gives 525.5 and so 525. A null context yields
     * 0.
     */
    public static int dip2px(Context context, float dpValue) {
        int result = 0;
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            result = (int) (dpValue * scale + 0.5f);
        }
        return result;
    }


    /**
     * Each setter stores a value and returns this for chaining; nothing reaches the views until
     * create(), so setters called later do not change a dialog that is already built.
     */
    public static class Builder {

        private Context context;
        private SpannableString message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private String url;
        private String audioUrl;
        /**
         * The player is created together with the Builder, so the dialogs it creates share this
         * one player, and once releasePlayer has run it cannot be used again.
         */
        private MediaPlayer mPlayer = new MediaPlayer();
        /**
         * Only the seconds field is printed, so a position of 65,000 ms shows as 05 and the label
         * wraps every minute.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("ss");
        private Date dt = new Date();
        private String time;
        private TextView tvPlayTime;
        private boolean playing;
        /**
         * Set once by releasePlayer and read by the polling thread under the same lock, so the
         * thread stops calling the player after release.
         */
        private boolean released;
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the Builder,
         * so that thread must be the UI thread for the label update to run there; on a thread
         * without a Looper this constructor throws.
         */
        private Handler handler = new mHandler();

        private DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener,audioButtononClickListener,imgButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(SpannableString smsg) {
            this.message = smsg;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource text, styled or not, is copied into a new SpannableString.
            this.message = new SpannableString(context.getText(message));
            return this;
        }

        public Builder setTitle(int title) {
            // The cast needs a plain string resource, because getText returns a CharSequence that
            // is not a String when the text carries markup; the int overloads of the button
            // setters rely on the same rule.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * The listener must be non-null whenever a URL is given, because the image tap calls it
         * without a check.
         */
        public Builder setImg(String url, DialogInterface.OnClickListener clickListener) {
            this.url = url;
            imgButtonClickListener = clickListener;
            return this;
        }
        public Builder setAudio(String url, DialogInterface.OnClickListener clickListener) {
            this.audioUrl = url;
            audioButtononClickListener = clickListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 使用自定义样式实例化对话框
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Dismissing by any route, including back or an outside touch, stops any playing audio
            // and frees the player.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    releasePlayer();
                }
            });
            final View layout = inflater.inflate(R.layout.item_feed_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A dim amount of 0 leaves the screen behind the dialog undimmed; the window is then
            // pinned to the bottom and sized 350 by 400 dp converted to pixels.
            dialog.getWindow().setDimAmount(0f);

            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = dip2px(context, 350);    //宽度
            p.height = dip2px(context, 400);    //高度
            dialog.getWindow().setAttributes(p);     //设置生效


            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // Without a listener the button is still shown, but tapping it does nothing and
                // does not dismiss the dialog.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The listener runs before the player is freed, but the button
                                    // does not dismiss the dialog itself; if the listener
                                    // dismisses it, the onDismiss release returns at once because
                                    // of the released flag.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    releasePlayer();
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    releasePlayer();

                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (url != null) {
                Uri uri = Uri.parse(url);
                SimpleDraweeView sv_image = ((SimpleDraweeView) layout.findViewById(R.id.sv_feed));
                sv_image.setVisibility(View.VISIBLE);
                sv_image.setImageURI(uri);
                sv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image tap passes BUTTON_NEGATIVE as its which value, so a listener
                        // shared with the cancel button cannot tell the two apart by that
                        // argument.
                        imgButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                // 没有图片时隐藏图片控件
                layout.findViewById(R.id.sv_feed).setVisibility(View.GONE);
            }

            // Only the play button is shown here; the time label becomes visible once playback has
            // actually started.
            if (audioUrl != null) {
                layout.findViewById(R.id.ib_feedback_play).setVisibility(View.VISIBLE);
                tvPlayTime = ((TextView) layout.findViewById(R.id.tv_feedback_play_time));
                layout.findViewById(R.id.ib_feedback_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            synchronized (Builder.this) {
                                // Reset returns the player to its idle state so setDataSource can
                                // be called again on a replay, and holding the lock keeps it from
                                // overlapping the polling thread's isPlaying and
                                // getCurrentPosition calls.
                                mPlayer.reset();
                            }
                            mPlayer.setDataSource(audioUrl);
                            // prepareAsync() returns at once; playback starts in onPrepared when
                            // the source is ready.
                            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mPlayer.start();

                                    playing = true;

                                    // The time label and the playing icon appear only once start
                                    // has taken effect.
                                    if (mPlayer.isPlaying()) {
                                        layout.findViewById(R.id.tv_feedback_play_time).setVisibility(View.VISIBLE);
                                        ((ImageButton) layout.findViewById(R.id.ib_feedback_play)).setImageResource(R.mipmap.playing);
                                        // A new polling thread is started on each successful
                                        // prepare; it exits once the clip stops playing or the
                                        // player is released.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                while (true) {
                                                    synchronized (Builder.this) {
                                                        // Checking released first means a freed player is
                                                        // never queried.
                                                        if (released || !mPlayer.isPlaying()) {
                                                            break;
                                                        }
                                                        //获取当前播放时间
                                                        int currentPosition = mPlayer.getCurrentPosition();
                                                        dt.setTime(currentPosition);
                                                        time = sdf.format(dt);

                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        // Each tick asks the Handler to show the
                                                        // just-formatted time one second later; for example,
                                                        // position 3,200 ms stores 03 now, and the label
                                                        // shows 03 about a second afterwards unless a newer
                                                        // sample has replaced it.
                                                        handler.sendEmptyMessageDelayed(1,1000);
                                                    }
                                                    // Sleeping outside the lock lets releasePlayer and a
                                                    // new play click take the lock between samples.
                                                    SystemClock.sleep(1000);
                                                }

                                            }
                                        }).start();
                                    }
                                }
                            });
                            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Toast.makeText(context, "播放失败", Toast.LENGTH_LONG).show();
                                    // Returning false makes MediaPlayer also call the completion
                                    // listener, which restores the idle play icon and clears
                                    // pending time updates.
                                    return false;
                                }
                            });
                            mPlayer.prepareAsync();

                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    ((ImageButton) layout.findViewById(R.id.ib_feedback_play)).setImageResource(R.mipmap.playyuyin);
                                    playing = false;
                                    // Removing pending message 1 stops a last delayed tick from
                                    // writing to the label after playback ends.
                                    handler.removeMessages(1);

                                }
                            });
                        } catch (IOException e) {
                            // IOException from setting the source is caught here; a failure while
                            // preparing reaches the error listener. Both are reported with a toast.
                            Toast.makeText(context, "播放失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Because the method is synchronized and guarded by released, repeat calls from dismiss
         * and the button handlers do nothing after the first. Stopping before release and clearing
         * message 1 keeps the Handler from writing a time once the player is gone.
         */
        private synchronized void releasePlayer() {
            if (released) {
                return;
            }
            released = true;
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            handler.removeMessages(1);
            mPlayer.release();
        }

        /**
         * Only message 1 is acted on, and it writes the last time stored by the polling thread;
         * tvPlayTime is assigned only when an audio URL was set, which is also the only case that
         * posts message 1.
         */
        private class mHandler extends Handler {
            public mHandler() {
            }

            public mHandler(Looper L) {
                super(L);
            }

            // 接收消息
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 此处可以更新UI
                switch (msg.what) {
                    case 1:
                        tvPlayTime.setText(time);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}

/*
 * Builds an untitled dialog aligned to the bottom of the screen and shows it. Its grid lists five
 * share targets, each with an icon and a name, bound through a SimpleAdapter. After construction
 * the caller attaches the cancel and item listeners and calls dismiss when done.
 */
package com.quarivex.morelove.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.quarivex.morelove.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享: the platforms to share to, in a grid at the bottom of the screen. It shows itself.
 */
public class ShareDialog {
    /**
     * NAMES and ICONS are paired by index, and the constructor loops over NAMES.length. Both
     * arrays must therefore keep the same length and order.
     */
    private static final String[] NAMES = {"QQ", "QQ空间", "新浪微博", "微信好友", "微信朋友圈"};
    private static final int[] ICONS = {R.mipmap.share_qq, R.mipmap.share_qzone, R.mipmap.share_weibo,
            R.mipmap.share_wechat, R.mipmap.share_moments};
    private final Dialog dialog;
    private final GridView gridView;
    private final Button cancelButton;

    public ShareDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        gridView = (GridView) dialog.findViewById(R.id.gv_share);
        cancelButton = (Button) dialog.findViewById(R.id.bt_share_cancel);
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < NAMES.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // The keys ItemImage and ItemText must match the from array given to SimpleAdapter,
            // which maps them to iv_share_item and tv_share_item.
            item.put("ItemImage", ICONS[i]);
            item.put("ItemText", NAMES[i]);
            items.add(item);
        }
        gridView.setAdapter(new SimpleAdapter(context, items, R.layout.item_share,
                new String[] {"ItemImage", "ItemText"}, new int[] {R.id.iv_share_item, R.id.tv_share_item}));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Showing happens in the constructor, so creating a ShareDialog puts it on screen right
        // away.
        dialog.show();
    }

    /**
     * The cancel button has no action of its own here; to close the dialog, the caller's listener
     * has to call dismiss().
     */
    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * The position passed to the listener is the index into NAMES and ICONS, for example 3 for the
     * fourth entry.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Lists the locally stored health_alert entries of the current user in a SwipeMenuRecyclerView,
 * where each row has a right-swipe delete button. getData queries DatabaseUtil by type and user id
 * and either shows the empty-state text or builds a new adapter through show. Deleting an entry
 * removes its database row by timestamp, empties the current list and reloads everything from the
 * database. Both the back icon and the hardware back key open MainActivity with the extra test set
 * to 1 and finish this screen.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.WhiteBoard_health_Adapter;
import com.quarivex.morelove.bean.WhiteBoard;
import com.quarivex.morelove.db.DatabaseUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.view.ListViewDecoration;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class WhiteBoardActivity extends Activity {

    private int page = 1;
    private int totPage;
    private WhiteBoard_health_Adapter adapter;
    /**
     * Null when the query returns null, which getData treats as "no data".
     */
    private List<WhiteBoard> whiteBoards = null;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;

    // 创建item右侧的删除菜单
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button is as wide as the item_height dimension and fills the row's
            // height.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(WhiteBoardActivity.this)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the right menu gets an item, so the delete button is the only menu entry, at
            // position 0.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed before the delete so the row is not left open while the list
            // reloads.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                int position = adapterPosition;
                // adapterPosition is used directly as an index into whiteBoards.
                Delete(position);
            }
        }
    };

    private SharedPreferenceManager manager;
    private DatabaseUtil mDBUtil;
    private TextView tv_none;
    private LoadingManager loadingManager;
    private ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whiteboard);
        manager = new SharedPreferenceManager(this);
        tv_none = (TextView) findViewById(R.id.tv_none);// 现在没有数据


        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {   //返回键，退回到主页
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WhiteBoardActivity.this, MainActivity.class);
                intent.putExtra("test", 1);
                startActivity(intent);
                finish();
            }
        });

        // SwipeMenuRecyclerView
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.lv_health);

        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。

        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。

        // 菜单创建器。在Item要创建菜单的时候调用。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        mDBUtil = new DatabaseUtil(this);///  数据库类
        loadingManager = new LoadingManager(this, R.id.rl_loading);//加载管理类
        getData();//加载已存数据

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("test", 1);
            startActivity(intent);
            finish();
            // Returning false after starting MainActivity means the default back handling never
            // runs for this key.
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Reset to 1 whenever the screen is paused.
        page = 1;
        super.onPause();
    }

    public void getData() {
        loadingManager.showLoading();
        // Entries are selected by the health_alert type and the user id as a string.
        whiteBoards = mDBUtil.queryTitle("health_alert", manager.Id() + "");
        // Only a null result shows the empty state; a non-null empty list goes through show and
        // displays zero rows without the label.
        if (whiteBoards == null) {
            tv_none.setVisibility(View.VISIBLE);
            mSwipeMenuRecyclerView.setVisibility(View.GONE);
            loadingManager.hideAll();
        } else {
            show();
        }
    }

    private void show() {
        // A new adapter is built on every load rather than refreshing the old one.
        adapter = new WhiteBoard_health_Adapter(whiteBoards);
        mSwipeMenuRecyclerView.setAdapter(adapter);
        loadingManager.hideAll();
    }

    private void Delete(int position) {
        WhiteBoard bean = whiteBoards.get(position);
        // The row is matched in the database by its timestamp together with the type and the user
        // id.
        mDBUtil.Delete(bean.getTimestamp(), "health_alert", manager.Id() + "");
        // Clearing and notifying first empties the visible list; getData then re-queries the
        // database and attaches a fresh adapter.
        whiteBoards.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

}

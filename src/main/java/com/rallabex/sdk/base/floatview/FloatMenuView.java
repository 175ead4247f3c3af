/*
 * Builds the horizontal floating menu panel from a FloatInfo: a close icon on each side and a
 * RecyclerView of entries fed by AdapterFloatMenu. The constructor measures the panel's natural
 * width once. add later uses that width to place the panel at the left or right edge, showing the
 * right icon when placed left and the left icon when placed right. Drags on the list pause and
 * resume FloatManager's timer.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallabex.sdk.base.bean.FloatInfo;

import java.util.List;

/**
 * desc   : 悬浮菜单
 */
public class FloatMenuView extends FloatBaseView implements View.OnClickListener {

    private ImageView imgMenuRight;
    private ImageView imgMenuLeft;
    private RecyclerView recyclerMenu;
    private LinearLayout layoutFloat;

    public boolean isShowClose = false;
    public int menuCloseLeft, menuCloseRight;
    public List<FloatMenu> menuList;

    private int menuWidth = 0;
    /**
     * Same object as baseLayoutParams, so the position and size set in add also change the base
     * class's parameters.
     */
    public WindowManager.LayoutParams layoutParams;
    public AdapterFloatMenu adapterFloatMenu;

    public FloatMenuView(Context context, FloatInfo info) {
        super(context);
        isShowClose = info.isShowClose();
        menuCloseLeft = info.getCloseLeft();
        menuCloseRight = info.getCloseRight();
        menuList = info.getMenuList();
        layoutParams = baseLayoutParams;
        // Runs after the close settings are copied because initView reads them, and before setDate
        // because setDate needs recyclerMenu.
        initView();
        setDate(info);
        // Measuring with 0, 0 means unspecified in both directions, which gives the panel's
        // unconstrained width; add uses it for right-side placement.
        getRootView().measure(0, 0);
        this.menuWidth = getRootView().getMeasuredWidth();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float_menu"), this);
        layoutFloat = view.findViewById(getResId("wan_ll_view_float"));
        imgMenuLeft = layoutFloat.findViewById(getResId("wan_img_float_left"));
        imgMenuRight = layoutFloat.findViewById(getResId("wan_img_float_right"));
        recyclerMenu = layoutFloat.findViewById(getResId("wan_recycler_float_menu"));
        if (isShowClose) {
            imgMenuLeft.setImageResource(menuCloseLeft);
            imgMenuRight.setImageResource(menuCloseRight);
        }
        imgMenuLeft.setOnClickListener(this);
        imgMenuRight.setOnClickListener(this);
        //滑动监听
        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pausing the auto-hide timer while the user drags the list, and restarting it
                // when scrolling stops, keeps the menu open during scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FloatManager.stopTimer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FloatManager.starTimer();
                }
            }
        });
    }

    public void setFloatBackground(int resId) {
        if (layoutFloat != null) {
            layoutFloat.setBackgroundResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        //点击关闭click  实现自动隐藏
        FloatManager.removeMenuView();
    }

    public void setDate(FloatInfo info) {
        // The adapter and layout manager are set up once; later calls only swap the list and
        // rebind all items.
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context, menuList);
            recyclerMenu.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        this.menuList = info.getMenuList();
        adapterFloatMenu.setMenuList(menuList);
        adapterFloatMenu.notifyDataSetChanged();
    }

    public void add(int margin, int startY, boolean isLeft) {
        layoutParams.y = startY;
        // Both close icons are hidden first, so neither shows when isShowClose is false.
        imgMenuRight.setVisibility(GONE);
        imgMenuLeft.setVisibility(GONE);
        if (isLeft) {
            layoutParams.x = margin;
            if (isShowClose) {
                imgMenuRight.setVisibility(VISIBLE);
                imgMenuLeft.setVisibility(GONE);
            }
        } else {
            // On the right edge, x is screen width minus margin minus menu width; with a
            // 1080-pixel screen, margin 100 and width 600, x is 380.
            layoutParams.x = getScreenWidth() - margin - menuWidth;
            if (isShowClose) {
                imgMenuLeft.setVisibility(VISIBLE);
                imgMenuRight.setVisibility(GONE);
            }
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (menuWidth == 0) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }
        //防止溢出屏幕
        int width = getScreenWidth() - margin;
        // Caps the width at the screen width minus the margin: with margin 100 on a 1080-pixel
        // screen, a 1200-pixel menu is cut to 980.
        layoutParams.width = layoutParams.width > width ? width : layoutParams.width;
    }
}

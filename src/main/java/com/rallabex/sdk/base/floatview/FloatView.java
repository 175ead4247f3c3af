/*
 * Draggable floating SDK logo, added straight to the host Activity's DecorView so it needs no
 * overlay permission. The constructor inflates and measures the layout, then on the main thread
 * attaches it, picks the logo image and starts the hide timer. Touches drag it within the parent
 * and snap it to the nearer side on release, while a tap becomes a click that toggles the
 * FloatMenuView beside it. Position lives in the FrameLayout margins together with the isLeft and
 * isSorb flags, which updateLogo reads to choose the image. After HIDE_DELAY without interaction,
 * the menu closes and the logo half-slides off its edge.
 */
package com.rallabex.sdk.base.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.ResourceId;

import java.util.List;

/**
 * desc   : 悬浮球：可拖动的 SDK 图标，挂在游戏 Activity 的 DecorView 上（无需悬浮窗权限）。
 * 点击打开/关闭悬浮菜单（FloatMenuView），松手后吸附到左右边缘，一段时间无操作后半隐藏在边缘。
 */
public class FloatView extends FloatBaseView {

    /** 无操作多久后半隐藏（毫秒） */
    private static final long HIDE_DELAY = 3000;

    private final Activity activity;
    /**
     * Main-looper handler shared by the hide timer and runOnUi, so both run their work on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distance in pixels a finger must move on either axis before a press counts as a drag instead
     * of a tap.
     */
    private final int touchSlop;

    private FloatInfo floatInfo;
    private FloatMenuView menuView;

    private View rlLeft;
    private View rlRight;
    private ImageView imgLeft;
    private ImageView imgRight;

    /** 是否靠左边缘 */
    private boolean isLeft = true;
    /** 是否处于半隐藏状态 */
    private boolean isSorb = false;

    /**
     * Raw screen coordinates and margins captured on ACTION_DOWN; each move computes the position
     * from these plus the total finger offset, not from the previous move.
     */
    private float downRawX, downRawY;
    private int downLeft, downTop;
    /**
     * Set once movement passes touchSlop; on ACTION_UP it decides between snapping to an edge and
     * clicking.
     */
    private boolean isDragging = false;

    /**
     * Fires HIDE_DELAY ms after the last interaction: it closes the menu, then half-hides the
     * logo.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            removeMenu();
            sorb();
        }
    };

    public FloatView(Activity activity, FloatInfo info) {
        super(activity);
        this.activity = activity;
        this.floatInfo = info;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        initView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        // Runs on the main thread, with attach first so the layout params that sorb relies on
        // exist when the hide timer fires.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                attach();
                updateLogo();
                startTimerTask();
            }
        });
    }

    private void initView() {
        LayoutInflater.from(context).inflate(getLayoutId(ResourceId.LAYOUT_FLOAT_VIEW), this);
        rlLeft = findViewById(getResId(ResourceId.IMG_FLOAT_RL_VIEW_LEFT));
        rlRight = findViewById(getResId(ResourceId.IMG_FLOAT_RL_VIEW_RIGHT));
        imgLeft = findViewById(getResId(ResourceId.IMG_FLOAT_VIEW_LEFT));
        imgRight = findViewById(getResId(ResourceId.IMG_FLOAT_VIEW_RIGHT));
        // Measuring with unspecified specs makes getMeasuredWidth and getMeasuredHeight valid
        // before the first layout, which attach and getLogoWidth depend on.
        measure(0, 0);
    }

    private ViewGroup getDecorView() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * 挂到 DecorView 上，初始位置在左边缘、屏幕高度四分之一处
     */
    private void attach() {
        // When already attached, the current position is kept, so showLogo can call this every
        // time.
        if (getParent() != null) {
            return;
        }
        // 固定尺寸：半隐藏时左边距为负或超出父布局，自适应尺寸会被压缩
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = 0;
        // Example: a DecorView 2000 px high places the logo 500 px from the top.
        params.topMargin = getParentHeight() / 4;
        isLeft = true;
        isSorb = false;
        getDecorView().addView(this, params);
        LogUtil.i("float logo added");
    }

    private int getParentWidth() {
        ViewGroup parent = (ViewGroup) getParent();
        // Falls back to the screen width when the logo is detached or the parent has not been laid
        // out yet, for example right after addView.
        if (parent != null && parent.getWidth() > 0) {
            return parent.getWidth();
        }
        return getScreenWidth();
    }

    private int getParentHeight() {
        View decor = activity.getWindow().getDecorView();
        if (decor.getHeight() > 0) {
            return decor.getHeight();
        }
        return getScreenHeight();
    }

    private int getLogoWidth() {
        // Before the first layout getWidth() is 0, so the size from measure(0, 0) in initView is
        // used.
        return getWidth() > 0 ? getWidth() : getMeasuredWidth();
    }

    private int getLogoHeight() {
        return getHeight() > 0 ? getHeight() : getMeasuredHeight();
    }

    /**
     * 显示图标：挂回界面、完整露出在当前边缘，并重新开始隐藏计时
     */
    public void showLogo() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                attach();
                setVisibility(VISIBLE);
                moveToEdge(isLeft);
                startTimerTask();
            }
        });
    }

    /**
     * 刷新菜单数据（如实名成功后去掉实名项）；菜单重建，以便宽度随菜单项变化
     */
    public void refreshMenu(FloatInfo info) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Setting menuView to null makes showMenu build a new FloatMenuView from the new
                // data; removeMenu runs synchronously here because this block is already on the
                // main thread.
                floatInfo = info;
                boolean isShowing = isMenuShowing();
                removeMenu();
                menuView = null;
                if (isShowing) {
                    showMenu();
                }
                updateLogo();
            }
        });
    }

    public void removeMenu() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (menuView != null && menuView.getParent() != null) {
                    ((ViewGroup) menuView.getParent()).removeView(menuView);
                }
            }
        });
    }

    /**
     * 从界面移除图标（登出、退出时）
     */
    public void remove() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Cancelled first so hideTask cannot later move a logo that has been removed.
                cancelTimerTask();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(FloatView.this);
                }
                LogUtil.i("float logo removed");
            }
        });
    }

    public void startTimerTask() {
        // Removing before posting keeps a single pending hideTask, so each interaction restarts
        // the full 3-second countdown.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY);
    }

    public void cancelTimerTask() {
        handler.removeCallbacks(hideTask);
    }

    private boolean isMenuShowing() {
        return menuView != null && menuView.getParent() != null;
    }

    /**
     * 在图标旁边打开菜单：靠左时菜单在图标右侧，靠右时在图标左侧
     */
    private void showMenu() {
        // Without data or a menu list nothing opens, and a click only re-exposes the logo.
        if (floatInfo == null || floatInfo.getMenuList() == null) {
            return;
        }
        if (menuView == null) {
            menuView = new FloatMenuView(activity, floatInfo);
        } else {
            menuView.setDate(floatInfo);
        }
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) getLayoutParams();
        // add receives the logo width, top margin and side; its layoutParams x, y, width and
        // height are then copied into FrameLayout margins and size, because the menu also lives in
        // the DecorView.
        menuView.add(getLogoWidth(), logoParams.topMargin, isLeft);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                menuView.layoutParams.width, menuView.layoutParams.height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = menuView.layoutParams.x;
        params.topMargin = menuView.layoutParams.y;
        // An already attached menu is only moved and resized, not added a second time.
        if (menuView.getParent() == null) {
            getDecorView().addView(menuView, params);
        } else {
            menuView.setLayoutParams(params);
        }
    }

    /**
     * 点击图标：菜单开着就收起，否则完整露出图标并打开菜单；两种情况都重新开始隐藏计时
     */
    private void toggleMenu() {
        cancelTimerTask();
        if (isMenuShowing()) {
            removeMenu();
        } else {
            // The logo is fully exposed first, so the menu is placed against the unhidden
            // position.
            moveToEdge(isLeft);
            showMenu();
        }
        startTimerTask();
    }

    /**
     * 完整露出在左/右边缘
     */
    private void moveToEdge(boolean left) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Not attached yet: nothing moves, and isLeft and isSorb stay unchanged.
        if (params == null) {
            return;
        }
        isLeft = left;
        isSorb = false;
        // Example: a 1080 px parent and a 120 px logo give a margin of 960 on the right edge.
        params.leftMargin = left ? 0 : getParentWidth() - getLogoWidth();
        setLayoutParams(params);
        updateLogo();
    }

    /**
     * 半隐藏：一半移出边缘，换成贴边图标
     */
    private void sorb() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        isSorb = true;
        int half = getLogoWidth() / 2;
        // Half the logo leaves the screen: with a 120 px logo the margin is -60 on the left, or
        // 1080 - 60 = 1020 on a 1080 px parent.
        params.leftMargin = isLeft ? -half : getParentWidth() - half;
        setLayoutParams(params);
        updateLogo();
    }

    /**
     * 按所在边、是否半隐藏、是否有红点选择图标
     */
    private void updateLogo() {
        boolean hasMsg = hasMessage();
        String name;
        if (isLeft) {
            name = isSorb ? ResourceId.MIP_FLOAT_LOGO_LEFT_SORB_COMPANY : ResourceId.MIP_FLOAT_LOGO_LEFT_COMPANY;
        } else {
            name = isSorb ? ResourceId.MIP_FLOAT_LOGO_RIGHT_SORB_COMPANY : ResourceId.MIP_FLOAT_LOGO_RIGHT_COMPANY;
        }
        if (hasMsg) {
            // Badge images are separate drawables named as the base name plus a _msg suffix.
            name = name + "_msg";
        }
        ImageView img = isLeft ? imgLeft : imgRight;
        img.setImageResource(ResourceUtil.getResMipmap(name));
        // The layout has one container per side, and only the one matching isLeft is visible.
        rlLeft.setVisibility(isLeft ? VISIBLE : GONE);
        rlRight.setVisibility(isLeft ? GONE : VISIBLE);
    }

    /**
     * 任一菜单项有红点时图标也带红点
     */
    private boolean hasMessage() {
        if (floatInfo == null) {
            return false;
        }
        List<FloatMenu> list = floatInfo.getMenuList();
        if (list == null) {
            return false;
        }
        for (FloatMenu menu : list) {
            if (menu.isShowRedPoint()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            // A detached logo does not consume touches.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimerTask();
                // Unhiding happens before downLeft is recorded, so the drag starts from the fully
                // visible position; returning true keeps MOVE and UP events coming.
                if (isSorb) {
                    moveToEdge(isLeft);
                }
                isDragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLeft = params.leftMargin;
                downTop = params.topMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The first move past touchSlop on either axis starts the drag and closes the
                // menu; smaller moves stay a tap.
                if (!isDragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    isDragging = true;
                    removeMenu();
                }
                if (isDragging) {
                    int maxLeft = Math.max(0, getParentWidth() - getLogoWidth());
                    int maxTop = Math.max(0, getParentHeight() - getLogoHeight());
                    // Margins are clamped so the whole logo stays inside the parent; with maxLeft
                    // 960, downLeft 900 plus dx 100 gives 960.
                    params.leftMargin = Math.min(Math.max(0, downLeft + (int) dx), maxLeft);
                    params.topMargin = Math.min(Math.max(0, downTop + (int) dy), maxTop);
                    setLayoutParams(params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // 松手吸附到最近的边
                    boolean left = params.leftMargin + getLogoWidth() / 2 < getParentWidth() / 2;
                    moveToEdge(left);
                    startTimerTask();
                } else {
                    // A release without dragging goes through performClick, which runs the
                    // constructor's click listener and so toggleMenu.
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the current position without snapping and only
                // restarts the hide countdown.
                isDragging = false;
                startTimerTask();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 网页桥接等会在非主线程调到这里，界面操作统一放到主线程
     */
    private void runOnUi(Runnable runnable) {
        // Runs at once when already on the main thread, so callers there see the change
        // immediately; otherwise it is queued on the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}

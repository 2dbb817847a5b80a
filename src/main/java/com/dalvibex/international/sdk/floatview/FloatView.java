/*
 * The draggable logo window of the floating menu. The constructor inflates the two logo halves,
 * shows the full logo, adds the window at the left edge a quarter of the way down, and schedules a
 * five-second timer. A touch cancels the timer and restores the full logo. A drag moves the window
 * and closes the menu. On release, the logo snaps to the nearer edge, a tap toggles the menu
 * window, and the timer restarts. When the timer fires through FloatHandler, changeLogo closes the
 * menu and shows one half of the logo, using the message image when SpUtil reports unseen menu
 * messages.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatView extends FloatBaseView {
    /**
     * 白色
     */
    private static final int COLOR_WHITE = Color.parseColor("#ffffff");
    /**
     * 透明色
     */
    private static final int COLOR_TRANSPARENT = Color.parseColor("#00000000");
    private static final int MSG_HIDE_FLOAT_VIEW = 1;

    /**
     * 定时检查下是否隐藏到边缘
     */
    private ScheduledExecutorService fqTimer;
    private WindowManager.LayoutParams paramsFloat; // logo
    private float xDownInView = 0; // 记录按下时的坐标
    private float yDownInView = 0;
    private ImageView imgLogoBgLeft; // logo
    private ImageView imgLogoBgRight;
    /**
     * True after changeLogo has shrunk the logo to one half; the next touch uses it to restore the
     * full logo.
     */
    public boolean isLogoHide = false;
    private boolean hasMove = false;

    private FloatInfo floatInfo;
    private String bgColor; // 背景色
    public FloatHandler floatHandler;
    /**
     * True while the menu window is attached. removeMenu checks it, so the menu is removed from
     * the WindowManager only once per add.
     */
    private boolean isMenuAdd = false;
    private FloatMenuView floatMenuView;
    /**
     * The pending collapse task from the latest startTimerTask call; cancelTimerTask cancels only
     * this one.
     */
    ScheduledFuture<?> future;

    public FloatView(Context context, FloatInfo floatInfo) {
        super(context);
        this.floatInfo = floatInfo;
        bgColor = floatInfo.getBgColor();
        paramsFloat = baseLayoutParams;
        // A Handler created this way binds to the constructing thread's looper, so changeLogo runs
        // on that thread and not on the timer's thread.
        floatHandler = new FloatHandler();

        // initView must run before showLogo, which loads images into the views that initView
        // finds.
        initView();
        showLogo();
        add();
    }

    private int getBgColor() {
        // A non-empty color string is passed to Color.parseColor, which throws
        // IllegalArgumentException if it cannot parse it.
        if (!TextUtils.isEmpty(bgColor)) {
            return Color.parseColor(bgColor);
        }
        return COLOR_WHITE;
    }

    /**
     * 初始化logo布局
     */
    private void initView() {
        // 将上面定义的布局设置给LinearLayout
        View root = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float"), this);
        imgLogoBgLeft = root.findViewById(getResId("wan_img_float_logo_bg_left"));
        imgLogoBgRight = root.findViewById(getResId("wan_img_float_logo_bg_right"));
    }

    /**
     * 将logo悬浮窗 设置到贴边
     */
    private void setViewStopPosition() {
        int screenWidth = getScreenWidth();
        int middle = screenWidth / 2;

        // On a 1080 px screen the midpoint is 540, so releasing at x = 600 moves the window to
        // 1080 and releasing at x = 500 moves it to 0; after a snap, x is only ever 0 or the
        // screen width.
        paramsFloat.x = paramsFloat.x > middle ? getScreenWidth() : 0;
        updateFloatView();
    }

    /**
     * 展示菜单
     */
    private void showMenu() {
        showLogo();

        // showLogo runs before this check, so tapping a collapsed logo restores it even when the
        // menu is already open.
        if (isMenuAdd) return;

        // An x of exactly 0 means the logo is on the left edge, so the menu opens to its right.
        boolean isShowLeft = paramsFloat.x == 0; // 是否隐藏在左边
        if (floatMenuView != null) floatMenuView = null;
        isMenuAdd = true;

        // 如果x坐标是0，说明在左边，右边没有展开
        ImageView imgLogoBg = isShowLeft ? imgLogoBgRight : imgLogoBgLeft;
        // The half of the logo facing the menu takes the same color as the menu's list background,
        // set below.
        imgLogoBg.setBackgroundColor(getBgColor());

        floatMenuView = new FloatMenuView(context, floatInfo);
        floatMenuView.setRecyclerBackground(getBgColor());
        // getWidth is the logo window's width, which FloatMenuView.add uses as the offset from the
        // screen edge.
        floatMenuView.add(getWidth(), paramsFloat.y, isShowLeft);

        windowManager.addView(floatMenuView, floatMenuView.layoutParams);
    }

    /**
     * 添加logo到桌面，LayoutParams实现悬浮的效果
     */
    public void add() {
        // 默认贴在左边
        paramsFloat.x = 0;
        // 默认在屏幕高度四分之一处
        paramsFloat.y = getScreenHeight() / 4 - getStatusBarHeight();
        // The y set above is a quarter of the screen height minus the status bar; with 2000 px and
        // a 60 px bar, y is 440.
        paramsFloat.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsFloat.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(this, paramsFloat);

        startTimerTask();
    }

    public void cancelTimerTask() {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * 切换logo
     */
    public void changeLogo() {
        boolean isLeft = paramsFloat.x == 0; // 是否隐藏在左边

        removeMenu();

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageView imageView;
        String url;
        // The edge side picks which half stays visible, and the message flag picks between the
        // normal and the message image URLs, giving four cases.
        if (SpUtil.hasFloatMsg()) {
            if (isLeft) {
                this.imgLogoBgRight.setVisibility(INVISIBLE);
                imageView = this.imgLogoBgLeft;
                url = this.floatInfo.getLogoRightMsg();
            } else {
                this.imgLogoBgLeft.setVisibility(INVISIBLE);
                imageView = this.imgLogoBgRight;
                url = this.floatInfo.getLogoLeftMsg();
            }
        } else {
            if (isLeft) {
                this.imgLogoBgRight.setVisibility(INVISIBLE);
                imageView = this.imgLogoBgLeft;
                url = this.floatInfo.getLogoRight();
            } else {
                this.imgLogoBgLeft.setVisibility(INVISIBLE);
                imageView = this.imgLogoBgRight;
                url = this.floatInfo.getLogoLeft();
            }
        }

        // isLogoHide lets the next ACTION_DOWN restore both halves through showLogo.
        imageLoader.loadImageView(imageView, url);
        this.isLogoHide = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指移动的时候更新悬浮球位置
        float rawX = event.getRawX();
        // Subtracting the status bar puts rawY in the same terms as paramsFloat.y, which add also
        // offsets by the status bar height.
        float rawY = event.getRawY() - getStatusBarHeight(); // 减去状态栏高度
        switch (event.getAction()) {
            // Cancelling first keeps the logo from collapsing in the middle of a gesture, and
            // hasMove is reset so the matching UP can tell a tap from a drag.
            case MotionEvent.ACTION_DOWN:
                // 停止更改logo图片
                cancelTimerTask();
                // 默认没有move事件发生，这是为了和后面的UP事件区分出点击事件，不至于冲突
                hasMove = false;

                if (this.isLogoHide) {
                    showLogo();
                }

                // 手指按下时记录必要数据,纵坐标的值要注意，getRawY()是触摸位置相对于是屏幕的坐标，getY是相对按钮的坐标
                xDownInView = event.getX();
                // getX and getY are relative to this view, so subtracting them during the drag
                // keeps the grabbed point under the finger.
                yDownInView = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动距离
                float xMovedDistance = Math.abs(event.getX() - xDownInView);
                float yMovedDistance = Math.abs(event.getY() - yDownInView);

                // 如果手指移动的距离大于5，则判定为移动了，否则当做点击事件
                boolean isMoveX = xMovedDistance > 5;
                // Moving 5 px or less on both axes leaves hasMove false, so a slightly wobbly tap
                // still toggles the menu; once set, hasMove stays true for the rest of the
                // gesture.
                boolean isMoveY = yMovedDistance > 5;
                if (!isMoveX && !isMoveY) return true;
                hasMove = true;

                // 手移动的时候更新悬浮球位置
                paramsFloat.x = (int) (rawX - xDownInView);
                // For example, grabbing the logo 30 px from its left edge with the finger at raw x
                // 400 puts the window at x = 370.
                paramsFloat.y = (int) (rawY - yDownInView);
                updateFloatView();

                removeMenu();
                break;
            case MotionEvent.ACTION_UP:
                // Snapping happens on every release, tap or drag, before the menu decision, so
                // showMenu reads an x of 0 or the screen width.
                setViewStopPosition();

                // 如果是点击事件，则切换菜单的显示
                if (!hasMove) {
                    // A tap toggles the menu: it closes when open and opens when closed.
                    if (isMenuAdd) {
                        removeMenu();
                    } else {
                        showMenu();
                    }
                }

                // 重新开始计时
                startTimerTask();

                break;
            // A press outside the window closes the menu without moving the logo.
            case MotionEvent.ACTION_OUTSIDE:
                // 除菜单以外其他地方按下，关闭菜单
                removeMenu();
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the MOVE and UP events
        // of each gesture.
        return true;
    }

    /**
     * 删除悬浮图片
     */
    public void remove() {
        // Shutting the executor down drops any pending collapse task before the window goes away;
        // startTimerTask would create a new executor if called again.
        if (fqTimer != null) {
            fqTimer.shutdownNow();
            fqTimer = null;
        }

        removeMenu();
        windowManager.removeView(this);
    }

    /**
     * 将菜单悬浮窗从屏幕移除
     */
    protected void removeMenu() {
        // Both checks make repeat calls, or calls before the menu exists, do nothing.
        if (floatMenuView == null || !isMenuAdd) return;

        isMenuAdd = false;
        if (imgLogoBgRight != null) imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
        if (imgLogoBgLeft != null) imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);

        windowManager.removeView(floatMenuView);
    }

    /**
     * 显示完整的logo
     */
    public void showLogo() {
        // Both halves are made visible again with their normal images and a transparent
        // background, which undoes changeLogo and the menu's highlight.
        this.imgLogoBgRight.setVisibility(VISIBLE);
        this.imgLogoBgLeft.setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImageView(this.imgLogoBgLeft, this.floatInfo.getLogoLeft());
        ImageLoader.getInstance().loadImageView(this.imgLogoBgRight, this.floatInfo.getLogoRight());
        this.imgLogoBgRight.setBackgroundColor(COLOR_TRANSPARENT);
        this.imgLogoBgLeft.setBackgroundColor(COLOR_TRANSPARENT);
        this.isLogoHide = false;
    }

    /**
     * 开始定时检查
     */
    public void startTimerTask() {
        // The single-thread executor is created on first use. Each call schedules a new one-shot
        // task five seconds later, and that task only posts a message, so the view work happens on
        // floatHandler's thread.
        if (fqTimer == null)
            fqTimer = new ScheduledThreadPoolExecutor(1);
        future = fqTimer.schedule(new Runnable() {
            @Override
            public void run() {
                if (floatHandler != null) floatHandler.sendEmptyMessage(MSG_HIDE_FLOAT_VIEW);
            }
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * 更新LOGO位置
     */
    public void updateFloatView() {
        // The window must already be attached, as it is after add, before its position can be
        // updated.
        windowManager.updateViewLayout(this, paramsFloat);
    }

    /**
     * Handles only MSG_HIDE_FLOAT_VIEW, turning the timer's message into a changeLogo call on the
     * handler's looper thread.
     */
    public class FloatHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_FLOAT_VIEW:
                    changeLogo();
                    break;
            }
        }
    }
}

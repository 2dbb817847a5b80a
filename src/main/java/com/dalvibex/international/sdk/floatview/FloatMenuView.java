/*
 * The menu window that opens beside the floating logo. The constructor reads the close-button
 * images and menu entries from FloatInfo, inflates the layout, attaches AdapterFloatMenu and
 * measures the content once to learn its natural width. FloatView then calls add with the logo's
 * width and y to place and size this window before adding it to the WindowManager. Both close
 * buttons only ask FloatManager to close the menu. Dragging the list pauses the logo's auto-hide
 * timer, and letting it settle restarts it.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.image.ImageLoader;

import java.util.List;

public class FloatMenuView extends FloatBaseView implements View.OnClickListener {
    private ImageView imgMenuLeft;
    private ImageView imgMenuRight;
    private RecyclerView recyclerMenu;

    public WindowManager.LayoutParams layoutParams;
    public boolean isShowClose = false;
    public AdapterFloatMenu adapterFloatMenu;

    private int menuWidth = 0;
    public List<FloatMenu> menuList;
    public String menuCloseLeft;
    public String menuCloseRight;

    public FloatMenuView(Context context, FloatInfo floatInfo) {
        super(context);
        isShowClose = floatInfo.isShowClose();
        menuCloseLeft = floatInfo.getCloseLeft();
        menuCloseRight = floatInfo.getCloseRight();
        menuList = floatInfo.getMenuList();
        layoutParams = baseLayoutParams;

        initView();
        setData();
        // Measuring with UNSPECIFIED before attachment gives the content's unconstrained width,
        // which add uses to place the menu against the right edge.
        getRootView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        menuWidth = getRootView().getMeasuredWidth();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float_menu"), this);
        imgMenuLeft = root.findViewById(getResId("wan_img_float_left"));
        imgMenuRight = root.findViewById(getResId("wan_img_float_right"));
        recyclerMenu = root.findViewById(getResId("wan_recycler_float_menu"));

        if (isShowClose) {
            ImageLoader.getInstance().loadImageView(imgMenuLeft, menuCloseLeft);
            ImageLoader.getInstance().loadImageView(imgMenuRight, menuCloseRight);
        }

        imgMenuLeft.setOnClickListener(this);
        imgMenuRight.setOnClickListener(this);

        // The collapse timer calls changeLogo, which closes the menu, so the timer is paused while
        // the user drags the list and resumed when scrolling stops.
        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FloatManager.stopTimer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FloatManager.startTimer();
                }
            }
        });
    }

    private void setData() {
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context, menuList);
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        adapterFloatMenu.notifyDataSetChanged();
    }

    /**
     * x is the logo's width, not a screen position. On the left, the menu starts right after the
     * logo; on the right, it ends just before the logo.
     */
    public void add(int x, int y, boolean isShowLeft) {
        layoutParams.y = y;
        imgMenuRight.setVisibility(View.GONE);
        imgMenuLeft.setVisibility(View.GONE);
        
        if (isShowLeft) {
            layoutParams.x = x;
            // When close buttons are enabled, only the one on the side away from the logo is
            // shown.
            if (isShowClose) {
                imgMenuRight.setVisibility(View.VISIBLE);
                imgMenuLeft.setVisibility(View.GONE);
            }
        } else {
            // With a 1080 px screen, a 120 px logo and a 600 px menu, x becomes 1080 - 120 - 600 =
            // 360.
            layoutParams.x = getScreenWidth() - x - menuWidth;
            if (isShowClose) {
                imgMenuLeft.setVisibility(View.VISIBLE);
                imgMenuRight.setVisibility(View.GONE);
            }
        }
        
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A measured width of zero falls back to WRAP_CONTENT, whose negative value always passes
        // the clamp below unchanged.
        if (menuWidth == 0) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }
        
        //当宽度不够显示的时候缩小window宽度
        int realW = getScreenWidth() - x;
        // With a 1080 px screen, a 120 px logo and a 1000 px menu, the width is cut to 960 so the
        // window fits beside the logo.
        layoutParams.width = layoutParams.width <= realW ? layoutParams.width : realW;
    }

    @Override
    public void onClick(View view) {
        FloatManager.removeMenuView();
    }

    /**
     * The menu field is checked because this is public and could be called before initView has
     * found it.
     */
    public void setRecyclerBackground(int color) {
        if (recyclerMenu != null) {
            recyclerMenu.setBackgroundColor(color);
        }
    }
}

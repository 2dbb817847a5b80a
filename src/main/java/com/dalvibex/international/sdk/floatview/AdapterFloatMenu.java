/*
 * Binds the floating menu's entries to a RecyclerView. Each row shows an icon loaded by
 * ImageLoader, plus a badge when SpUtil reports an unseen message for that entry's type and time.
 * Binding keeps menuMsgType as the set of badged types. When the last position is bound, it stores
 * whether any badge remains as the global flag that FloatView reads to pick its logo. A tap closes
 * the menu through FloatManager, marks the type as clicked, refreshes that flag and opens the
 * entry's URL with the SDK token in WebActivity.
 */
package com.dalvibex.international.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMenu;
        ImageView imgMenuMsg;

        ViewHolder(View view) {
            super(view);
            imgMenu = view.findViewById(ResourceUtil.getResId("wan_img_float_menu"));
            imgMenuMsg = view.findViewById(ResourceUtil.getResId("wan_img_float_menu_msg"));
        }
    }

    private Context context;
    private List<FloatMenu> menuList;
    /**
     * Types currently showing a badge. It is created on the first bind and shared by every row's
     * click listener, so a tap in one row changes the flag computed for all rows.
     */
    private List<String> menuMsgType;

    public AdapterFloatMenu(Context context, List<FloatMenu> data) {
        this.context = context;
        menuList = data;
    }

    @Override
    public int getItemCount() {
        if (menuList == null) return 0;
        return menuList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (menuList == null) return;
        final FloatMenu item = menuList.get(position);
        ImageLoader.getInstance().loadImageView(holder.imgMenu, item.getImg());
        final String time = item.getTime();
        final String type = item.getType();

        // Removing the type before the check keeps it in the set at most once per bind, and drops
        // it when a rebound row no longer has a message.
        if (menuMsgType == null) menuMsgType = new ArrayList<>();
        menuMsgType.remove(type);

        if (SpUtil.hasFloatMenuMsg(type, time)) {
            menuMsgType.add(type);
            holder.imgMenuMsg.setVisibility(View.VISIBLE);
        } else {
            holder.imgMenuMsg.setVisibility(View.GONE);
        }

        // Only binding the last position writes the global flag, so it reflects the rows bound so
        // far; with three rows where only the first is badged, binding position 2 stores true.
        if (position == menuList.size() - 1) {
            if (menuMsgType.size() > 0) {
                SpUtil.setFloatMsg(true);
            } else {
                SpUtil.setFloatMsg(false);
            }
        }

        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatManager.removeMenuView();

                // Clearing the tapped type before recomputing lets the global flag turn false once
                // the last badged entry has been opened.
                if (menuMsgType.contains(type)) {
                    menuMsgType.remove(type);
                }

                SpUtil.setFloatMenuClick(item.getType(), true);
                SpUtil.setFloatMsg(menuMsgType.size() != 0);
                String url = item.getUrl();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showLong("developing...");
                    return;
                }

                // The token is appended after an '&', so the configured URL must already carry a
                // query string, and the context must be an Activity or the cast below throws.
                url += "&token=" + SpUtil.getSdkToken();
                WebActivity.openWebFloatView((Activity) context, url);
            }
        });
    }

    @Override
    public AdapterFloatMenu.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int id = ResourceUtil.getLayoutId("wan_adapter_float_menu");
        View view = LayoutInflater.from(context).inflate(id, viewGroup, false);
        return new ViewHolder(view);
    }
}

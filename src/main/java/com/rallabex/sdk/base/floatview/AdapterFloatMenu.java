/*
 * Binds floating menu entries to item views, tracks which entries show a red dot, and stores
 * whether any do through SpUtil.setFloatMsg. A click first closes the menu through
 * FloatManager.removeMenuView. It then opens a web page with the login token appended, or a group
 * link for the "menu_qqGroup" type. Opening an entry may clear its dot and update the stored flag.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 悬浮适配器
 */
public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {

    private Context context;
    private List<FloatMenu> menuList;
    /**
     * Types of entries whose red dot is showing; rebuilt when position 0 is bound and summarised
     * when the last position is bound, so it is accurate after a full in-order binding pass.
     */
    private List<String> menuMsgType;

    public AdapterFloatMenu(Context context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for the views to
     * update.
     */
    public void setMenuList(List<FloatMenu> menuList) {
        this.menuList = menuList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("wan_item_float_menu"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (menuList == null) {
            return;
        }
        final FloatMenu menu = menuList.get(position);
        holder.imgMenu.setImageResource(menu.getIcon());
        holder.imgMenuTxt.setText(menu.getTitle());
        final boolean isShowRedPoint = menu.isShowRedPoint();
        final String type = menu.getType();
        if (position == 0) {
            if (menuMsgType == null) {
                menuMsgType = new ArrayList<>();
            }
            menuMsgType.clear();
        }
        if (isShowRedPoint) {
            menuMsgType.add(type);
            holder.imgMenuMsg.setVisibility(View.VISIBLE);
        } else {
            holder.imgMenuMsg.setVisibility(View.GONE);
        }
        // With three entries where only one shows a dot, binding position 2 finds one type in the
        // list and stores true.
        if (position == (menuList.size() - 1)) {
            if (menuMsgType.size() > 0) {
                SpUtil.setFloatMsg(true);
            } else {
                SpUtil.setFloatMsg(false);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes on every click, including the "developing..." case for entries
                // without a URL.
                FloatManager.removeMenuView();

                if (TextUtils.isEmpty(menu.getUrl())) {
                    ToastUtil.showLong("developing...");
                    return;
                }
                String url;
                Intent intent;
                // The first entry always opens the personal centre URL from the init parameters,
                // with the token added as the first query parameter.
                if (position == 0) {
                    //打开 个人中心页面
                    url = InitImpl.getInstance().getInitParam().getH5_center_url();
                    url = url + "?token=" + LoginImpl.getInstance().getUserInfoToken();
                    intent = new Intent(context, WanWebActivity.class);
                    intent.putExtra(WanWebActivity.TAG_URL, url);
                    context.startActivity(intent);
                } else if ("menu_qqGroup".equals(type)) {
                    joinQQGroup(menu.getUrl());
                } else {
                    // Appends with "&", so a URL such as "page?id=3" becomes
                    // "page?id=3&token=abc".
                    url = menu.getUrl() + "&token=" + LoginImpl.getInstance().getUserInfoToken();
                    intent = new Intent(context, WanWebActivity.class);
                    intent.putExtra(WanWebActivity.TAG_URL, url);
                    context.startActivity(intent);

                    if (menuMsgType.contains(type)) {
                        // The real-name entry keeps its dot until LoginImpl reports real-name
                        // status, and it returns before the stored flag is updated.
                        if (type.equals("menu_real_name")) {
                            if (!LoginImpl.getInstance().isRealName()) {
                                return;
                            }
                        }
                        menuMsgType.remove(type);
                    }
                    // Recomputed after each removal, so the stored flag turns false once no dotted
                    // entry remains.
                    SpUtil.setFloatMsg(menuMsgType.size() != 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }


    /**
     * 通过链接加入QQ群
     */
    private void joinQQGroup(String qqGroupUrl) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(qqGroupUrl));
        // startActivity throws when no installed app handles the link; this is turned into a short
        // toast.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            //未安装手Q或安装的版本不支持
            ToastUtil.showShort("未安装手Q或安装的版本不支持");
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMenu;
        ImageView imgMenuMsg;
        TextView imgMenuTxt;

        ViewHolder(View itemView) {
            super(itemView);
            imgMenu = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu"));
            imgMenuMsg = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_msg"));
            imgMenuTxt = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_txt"));
        }
    }

}

/*
 * A focusable popup that lists account strings and reports the one tapped. setData copies the list
 * into stringList; the first call builds the adapter and later calls only notify it. Each row
 * shows a three-character prefix whose text and color come from a per-account SpUtil entry. A tap
 * passes that row's account to the listener, if one is set, and then dismisses the popup.
 */
package com.rallabex.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountPopView extends PopupWindow {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private Activity activity;
    private List<String> stringList;
    private OnItemClickListener onItemClickListener;

    public AccountPopView(Activity activity) {
        this.activity = activity;
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        update();
        initView();
    }

    private void initView() {
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(ResourceId.POPWINDOW_ACCOUNT), null);
        listView = rootView.findViewById(ResourceUtil.getResId(ResourceId.LISTVIEW_ACCOUNT));
        setContentView(rootView);
        // stringList is read at tap time, so a position always maps to the latest list passed to
        // setData. dismiss runs even when no listener is set.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (null != onItemClickListener)
                onItemClickListener.onItemClick(stringList.get(position));
            dismiss();
        });
    }


    /**
     * A null list is ignored and the old rows stay; an empty list clears them. The adapter wraps
     * stringList itself, so later calls refill that same list and only need notifyDataSetChanged.
     */
    public void setData(List<String> historyAccountList) {

        if (null == historyAccountList)
            return;

        if (null == stringList) {
            stringList = new ArrayList<>();
        }
        stringList.clear();
        stringList.addAll(historyAccountList);

        if (null == adapter) {
            adapter = new ArrayAdapter<String>(
                    activity,
                    ResourceUtil.getLayoutId(ResourceId.ITEM_POP_ACCOUNT),
                    stringList
            ) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View rootView = super.getView(position, convertView, parent);
                    String account = stringList.get(position);
                    // The key is ACCOUNT_TYPE_VISITOR followed by the account. A missing entry
                    // defaults to "0", so an unstored account gets 用户 in #DB5138; any other stored
                    // value gets 游客 in #F4AE2C.
                    String type = (String) SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, "0");
                    String head;
                    int color;
                    if ("0".equals(type)) {
                        head = "用户 ";
                        color = Color.parseColor("#DB5138");
                    } else {
                        head = "游客 ";
                        color = Color.parseColor("#F4AE2C");
                    }
                    TextView textView = rootView.findViewById(ResourceUtil.getResId(ResourceId.TV_POP_ACCOUNT));
                    SpannableString styledText = new SpannableString(head + account);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                    // 只给前缀（三个字符）着色
                    styledText.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(styledText);
                    return rootView;
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String account);
    }

}

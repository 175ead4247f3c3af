/*
 * Shows a message in a full-screen dialog window placed at the bottom of the screen, which closes
 * itself after 3 seconds. A null context or empty message shows nothing.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;

public class ToastDialog {
    /**
     * 以对话框形式显示提示，3秒后自动关闭
     */
    public static void showDialog(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            final AlertDialog alertDialog = new AlertDialog.Builder(context, ResourceUtil.getResStyle("wand_style_dialog")).create();
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
            // show() must come before setContentView and findViewById, because an AlertDialog
            // builds its content only once shown.
            alertDialog.show();
            alertDialog.setContentView(ResourceUtil.getLayoutId("wan_toast_layout"));
            //获取控件（要加载到前面的alertDialog中调用方法）
            RelativeLayout relativeLayout = alertDialog.findViewById(ResourceUtil.getResId("toastBackgroundView"));
            // Pixel padding pushes the message inward: 270 on left and right in landscape, on top
            // and bottom in portrait.
            if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
                //适配横屏
                relativeLayout.setPadding(270, 30, 270, 30);
            } else {
                relativeLayout.setPadding(30, 270, 30, 270);
            }
            TextView tvShowToast = alertDialog.findViewById(ResourceUtil.getResId("tvShowToast"));
            tvShowToast.setText(msg);
            //设置跟手机屏幕一样的尺寸
            alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // This Handler binds to the calling thread's looper, so showDialog must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 页面已销毁时窗口已随之移除，不再关闭
                    if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                        alertDialog.dismiss();
                    }
                }
            }, 3000);
        }
    }
}

/*
 * Builds and shows SDK dialogs and reports which button was used as one int tag through
 * DialogClickCallBack. showYYBLogin builds its own Dialog from a layout. The change-login and exit
 * dialogs go through showCommonDialog, which turns TipsDialog's onOk/onCancel into
 * TAG_OK/TAG_CANCEL. Each method shows the dialog before returning it.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;

/**
 * @description YSDK 登录弹窗管理
 */
public class YSDKDialogUtils {

    private static Dialog getDialog(Context context) {
        return new Dialog(context, ResourceUtil.getResStyle("wand_style_dialog"));
    }

    /**
     * The content row is horizontal in landscape and vertical in portrait. With a null callback no
     * listeners are set, so the two image buttons do nothing and back simply closes the dialog.
     */
    public static Dialog showYYBLogin(final Activity context, final DialogClickCallBack clickCallBack) {
        final Dialog yDialog = getDialog(context);
        yDialog.setContentView(ResourceUtil.getLayoutId("wan_dialog_yyb_login"));
        // Touches outside are ignored, but back still cancels.
        yDialog.setCanceledOnTouchOutside(false);
        yDialog.setCancelable(true);

        LinearLayout content = yDialog.findViewById(ResourceUtil.getResId("wan_ly_yyb_login_content"));
        if (ScreenUtils.isLandscape()) {
            content.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            content.setOrientation(LinearLayout.VERTICAL);
        }

        ImageView qqLogin = yDialog.findViewById(ResourceUtil.getResId("wan_login_qq"));
        ImageView wxLogin = yDialog.findViewById(ResourceUtil.getResId("wan_login_wx"));
        if (null != clickCallBack) {
            qqLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallBack.onClick(TAG_QQ);
                }
            });
            wxLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallBack.onClick(TAG_WX);
                }
            });
            yDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Fires on every non-UP back event, so a held key that sends repeated DOWN
                    // events can report TAG_CANCEL more than once.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
                        clickCallBack.onClick(TAG_CANCEL);
                    }
                    // Returning false lets the dialog still handle back itself and cancel.
                    return false;
                }
            });
        }
        yDialog.show();
        return yDialog;
    }

    /**
     * 显示正在登录、可切换账号的弹窗
     * @param clickCallBack 点击按钮的回调
     */
    public static TipsDialog showChangeLoginDialog(Activity context, final DialogClickCallBack clickCallBack) {
        // There is no title and no cancel-button text; pressing "切换账号" reports TAG_OK, and
        // cancelling reports TAG_CANCEL.
        return showCommonDialog(context, null, "正在登录...", null, "切换账号", clickCallBack);
    }


    /**
     * 通用退出弹窗处理
     *
     * @param clickCallBack 点击了确定按钮之后的回调
     */
    public static void showExitDialog(Activity context, final DialogClickCallBack clickCallBack) {
        String title = "退出";
        String content = "是否退出游戏？";
        // Only TAG_OK is forwarded; cancelling the exit dialog is swallowed and the caller hears
        // nothing.
        showCommonDialog(context, title, content, "取消", "退出", new DialogClickCallBack() {
            @Override
            public void onClick(int tag) {
                if (tag == TAG_OK) {
                    if (null != clickCallBack) {
                        clickCallBack.onClick(tag);
                    }
                }
            }
        });
    }

    /**
     * 弹窗
     *
     * @param title         弹窗的标题
     * @param content       内容
     * @param cancel        取消按钮的文字
     * @param ok            确定按钮的文字
     */
    private static TipsDialog showCommonDialog(Activity context, String title, String content, final String cancel, String ok, final DialogClickCallBack clickCallBack) {

        // TipsDialog takes its arguments in the order title, ok, cancel, content, which is not
        // this method's own parameter order.
        return TipsDialog.getInstance(context, title, ok, cancel, content, new com.rallabex.sdk.base.callback.DialogClickCallBack() {
            @Override
            public void onOk() {
                if (null != clickCallBack) {
                    clickCallBack.onClick(TAG_OK);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                // The superclass handling runs first, then the cancel is reported as TAG_CANCEL.
                super.onCancel(dialog);
                if (null != clickCallBack) {
                    clickCallBack.onClick(TAG_CANCEL);
                }
            }
        });
    }

    /**
     * 点击回调
     */
    public interface DialogClickCallBack {
        void onClick(int tag);
    }

    //QQ登录
    public static final int TAG_QQ = 101;
    //微信登录
    public static final int TAG_WX = 102;
    //OK
    public static final int TAG_OK = 103;
    //Cancel
    public static final int TAG_CANCEL = 104;
}

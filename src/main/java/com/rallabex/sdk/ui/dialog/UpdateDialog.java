/*
 * Shows an update prompt whose layout, style and view ids are looked up by name in the host app's
 * resources, then lets the user download and install a new APK. A tap on the OK text asks for
 * storage permission, then starts a DownloadAsyncTask. Its listener callbacks only post numbered
 * messages to a Handler, which updates the progress bar and button texts and calls install when
 * the download finishes. The `type` field records the current stage; onClick reads it to decide
 * whether OK downloads, installs or does nothing, and whether the URL text opens the browser. The
 * constructor builds, fills and shows the dialog in one pass.
 */
package com.rallabex.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallabex.sdk.base.permission.PermissionRequestUtils;
import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanRequestPermissionActivity;

import java.util.List;

/**
 * 通知更新的弹框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * These names are resolved at runtime with getIdentifier against the host package, so the app
     * must define a style, layout and view ids with exactly these names.
     */
    private static final String STYLE_ID = "wand_style_dialog";
    private static final String LAYOUT_ID = "wan_dialog_update";

    private static final String ID_PD = "pb_update_dialog_url";
    private static final String ID_TV_OK = "tv_update_dialog_ok";
    private static final String ID_TV_CANCEL = "tv_update_dialog_cancel";
    private static final String ID_TV_URL = "tv_update_dialog_url";
    private static final String ID_TV_CONTENT = "tv_update_dialog_content";

    private final String STR_UPDATE = "立即更新";
    private final String STR_INSTALL = "立即安装";
    private final String STR_LOADING = "下载中...";
    private final String STR_OPEN_WEB_DOWNLOAD = "去浏览器下载";

    private TextView tvOk;
    private TextView tvCancel;
    private TextView tvContent;
    private TextView tvDownloadUrl;
    private ProgressBar pbDownload;

    private int type;
    private final int type_default = 0;
    private final int type_downloading = 1;
    private final int type_download_finish = 2;
    private final int type_download_error = 3;

    private Handler handler;

    private Activity context;
    private String downloadUrl;
    private String apkPath;
    private String updateContent;
    private boolean mustUpdate;
    private DownloadAsyncTask downloadAsyncTask;

    private OnCancelClickListener cancelListener;

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    public UpdateDialog(Activity context, String url, String content, boolean mustUpdate) {
        super(context, context.getResources().getIdentifier(STYLE_ID, "style", context.getPackageName()));
        type = type_default;
        // The Handler is built without an explicit Looper, so it binds to the constructing
        // thread's looper. Codes 0 (start), 1 (progress), 2 (finish) and 3 (error) match what
        // download() posts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // On start, the cancel option is hidden so the user cannot leave mid-download, and
                // the bar is reset to 0 of 100.
                if (msg.what == 0) {
                    setTextColorPick();
                    tvCancel.setVisibility(View.GONE);
                    type = type_downloading;
                    pbDownload.setProgress(0);
                    pbDownload.setMax(100);
                    pbDownload.setVisibility(View.VISIBLE);
                    tvOk.setText(STR_LOADING);

                } else if (msg.what == 3) {
                    setTextColorPick();
                    type = type_default;
                    tvOk.setText(STR_UPDATE);
                    pbDownload.setVisibility(View.INVISIBLE);
                    if (!UpdateDialog.this.mustUpdate) {
                        tvCancel.setVisibility(View.VISIBLE);
                    }
                    tvDownloadUrl.setText(STR_OPEN_WEB_DOWNLOAD);
                    toast("更新失败，请重试或复制下载地址到浏览器下载");

                } else if (msg.what == 1) {
                    // arg1 is used directly as a percentage against max 100; e.g. 45 puts the bar
                    // at 45 and shows "45%". White text is used here while the other states use
                    // the origin colour.
                    tvDownloadUrl.setTextColor(Color.WHITE);
                    int progress = msg.arg1;
                    pbDownload.setProgress(progress);
                    tvDownloadUrl.setText(progress + "%");

                } else if (msg.what == 2) {
                    // The state is set to download_finish before installAPK, so a later OK tap
                    // reinstalls from the saved apkPath without downloading again.
                    setTextColorPick();
                    pbDownload.setVisibility(View.INVISIBLE);
                    if (!UpdateDialog.this.mustUpdate) {
                        tvCancel.setVisibility(View.VISIBLE);
                    }
                    tvDownloadUrl.setText(STR_OPEN_WEB_DOWNLOAD);
                    type = type_download_finish;
                    tvOk.setText(STR_INSTALL);
                    installAPK();

                }
            }
        };
        this.context = context;
        this.downloadUrl = url;
        this.updateContent = content;
        this.mustUpdate = mustUpdate;

        // Back presses and outside taps do not close the dialog, so only the cancel text can
        // dismiss it, and that text is hidden for a forced update.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // The content view must be set before initView, because findViewById needs the inflated
        // layout. setData runs last because it fills those views and calls show().
        this.setContentView(getLayoutId(LAYOUT_ID));
        setSize();
        initView();
        setData();
    }


    private void setTextColorPick() {
        //设置文字的颜色到主题色选中的颜色，这里取原色
        tvDownloadUrl.setTextColor(context.getResources().getColor(ResourceUtil.getResCol("wan_color_origin")));
    }

    /**
     * Sizes the dialog to 90% of the shorter screen side, with height at 4/5 of that width. For
     * example, 1080x1920 portrait gives 972 by 777 (972*4/5 = 777.6, truncated), and 1920x1080
     * landscape gives the same size.
     */
    private void setSize() {
        int wid, hei; //屏幕宽高

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            wid = context.getResources().getDisplayMetrics().widthPixels;
            hei = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealSize includes the system bars and needs API 17. Older devices fall back
                // to getSize.
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            wid = point.x;
            hei = point.y;
        }
        // If either dimension is -1, the method returns early and the window keeps the size from
        // its style.
        if (hei == -1 || wid == -1) {
            return;
        }

        int dialogWid, dialogHei;
        if (wid > hei) {
            // 横屏
            dialogWid = hei * 9 / 10;
            dialogHei = dialogWid * 4 / 5;
        } else {
            // 竖屏
            dialogWid = wid * 9 / 10;
            dialogHei = dialogWid * 4 / 5;
        }
        getWindow().setLayout(dialogWid, dialogHei);
    }

    private void initView() {
        tvOk = findViewById(getResId(ID_TV_OK));
        tvCancel = findViewById(getResId(ID_TV_CANCEL));
        tvContent = findViewById(getResId(ID_TV_CONTENT));
        tvDownloadUrl = findViewById(getResId(ID_TV_URL));
        pbDownload = findViewById(getResId(ID_PD));

        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDownloadUrl.setOnClickListener(this);
    }

    /**
     * If the URL or the content is empty, the method shows a toast and returns before show(), so
     * the dialog is built but never displayed.
     */
    private void setData() {
        LogUtil.i("downloadUrl :" + downloadUrl);
        LogUtil.i("updateContent :" + updateContent);
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(updateContent)) {
            ToastUtil.showShort("初始化，更新数据有误");
            return;
        }
        tvContent.setText(updateContent);
        if (mustUpdate) {
            tvCancel.setVisibility(View.GONE);
            tvOk.setText(STR_UPDATE);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (v.getId() == getResId(ID_TV_OK)) {
            if (type == type_default) {
                // Storage permission goes through a helper activity, and the download starts only
                // after it is granted. On denial the state stays default, so tapping OK again asks
                // again.
                WanRequestPermissionActivity.open(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionRequestUtils.PermissionCallBack() {
                            @Override
                            public void allowPermission() {
                                //下载更新包
                                download();
                            }

                            @Override
                            public void refusePermission(List<String> deniedList) {
                                //拒绝授权时不下载
                                LogUtil.d("没有获取读写设备外部存储空间权限，暂时不下载更新包");
                            }
                        });
            } else if (type == type_download_finish) {
                installAPK();
            }

        } else if (v.getId() == getResId(ID_TV_CANCEL)) {
            this.dismiss();
            if (cancelListener != null) {
                cancelListener.cancelClick();
            }
        } else if (v.getId() == getResId(ID_TV_URL)) {
            //下载中不响应，否则去浏览器下载
            if (type == type_downloading) {
                return;
            }
            CommonUtils.openSystemWeb(context, downloadUrl);
        }
    }

    private void copy(String code) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", code);
        if (cm != null) {
            cm.setPrimaryClip(clipData);
        } else {
            cm.setText(code);
        }
        toast("下载地址已复制");
    }

    private void download() {
        // The listener is attached before execute, so the onStart callback has somewhere to go.
        // Each callback only posts a message and touches no views itself.
        downloadAsyncTask = DownloadAsyncTask.getInstance(context);
        downloadAsyncTask.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onDownload(int progress) {
                Message message = new Message();
                message.arg1 = progress;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish(String path) {
                // An empty path posts no message, so the dialog UI is not updated for that case.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                apkPath = path;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
        downloadAsyncTask.execute(downloadUrl);
    }


    /**
     * apkPath is set in onFinish. This runs after message 2 and on OK taps in the finish state.
     */
    private void installAPK() {
        CommonUtils.installApk(context, apkPath);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public int getLayoutId(String layoutName) {
        return getResByType(layoutName, "layout");
    }

    public int getResId(String idName) {
        return getResByType(idName, "id");
    }

    /**
     * getIdentifier returns 0 when no resource with that name and type exists in the host package.
     */
    private int getResByType(String name, String typeName) {
        return context.getResources().getIdentifier(name, typeName, context.getPackageName());
    }

    /**
     * 设定弹框对外监听
     */
    public interface OnCancelClickListener {
        void cancelClick();
    }
}

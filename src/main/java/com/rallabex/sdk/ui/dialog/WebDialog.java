/*
 * Shows a web page inside a dialog and links it to the SDK through a JavaScript bridge. Each
 * factory builds, loads and shows a dialog at once, and onStart sizes the window to a bottom
 * sheet, a left panel or the full screen. The page calls AndroidForJs.H5GameMutually with an
 * action name and a JSON string; the bridge updates login, account and user state, opens more
 * dialogs, or answers through callJsMethod. That answer is sent only while the current page has
 * the same authority as Constants.API_BASE. File-chooser requests are held in two callback fields
 * until getPhotoResult hands them a result.
 */
package com.rallabex.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.download.SystemDownload;
import com.rallabex.sdk.base.image.ImageLoader;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.permission.PermissionRequestUtils;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.base.web.WanWebChromeClient;
import com.rallabex.sdk.base.web.WanWebViewClient;
import com.rallabex.sdk.base.web.WebHelper;
import com.rallabex.sdk.ui.activity.WanRequestPermissionActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDialog extends Dialog {

    private ImageView imgBack;
    private WebView webView;
    private ProgressBar progressBar;
    private Activity context;
    private AndroidForJs androidForJs;
    private String url;
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    /**
     * When true the window fills the screen; otherwise setDialogWindow uses the 65% or 40% sizes.
     */
    private boolean isFullScreen = false;
    private String titleText;

    public interface OnChoosePhotoListener {
        void choosePhoto();
    }

    public void setOnChoosePhotoListener(OnChoosePhotoListener onChoosePhotoListener) {
        this.choosePhotoListener = onChoosePhotoListener;
    }

    /**
     * Receives file-chooser requests; whoever handles them must report back through
     * getPhotoResult, or the page's pending callback is never answered.
     */
    private OnChoosePhotoListener choosePhotoListener;

    /**
     * Pending chooser callback from the openFileChooser overloads (one Uri); cleared once a value
     * is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending chooser callback from onShowFileChooser (Uri array); cleared once a value is
     * delivered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Stays true until the first load reaches 100%, so the progress bar only tracks that first
     * load.
     */
    private boolean isFirst = true;

    /**
     * Does all the work: content view, then initView, which wires the WebView, then initData,
     * which loads the URL, then shows the dialog unless the activity is finishing.
     */
    private WebDialog(Activity context, String url, boolean isFullScreen, String title) {
        super(context, ResourceUtil.getResStyle("wand_style_dialog"));
        titleText = title;
        this.url = url;
        this.context = context;
        this.isFullScreen = isFullScreen;
        setContentView(ResourceUtil.getLayoutId("wan_dialog_web"));
        initView();
        initData();
        if (null != context && !context.isFinishing()) {
            this.show();
        }
    }

    public static WebDialog getInstance(Activity context, String url) {
        return new WebDialog(context, url, false, "");
    }

    public static WebDialog getFullScreenDialog(Activity context, String url) {
        return new WebDialog(context, url, true, "");
    }

    public static WebDialog getFullScreenDialog(Activity context, String url, String titleText) {
        return new WebDialog(context, url, true, titleText);
    }


    /**
     * Runs on every show, so the window size is worked out again from the current screen each
     * time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setDialogWindow();
    }

    /**
     * The orientation is judged by comparing the screen width with the height. For example, on a
     * 1080x2340 portrait screen the window is 1080 wide and 65*2340/100 = 1521 high at the bottom.
     * On a 2340x1080 landscape screen it is 40*2340/100 = 936 wide, at full height, on the left.
     */
    private void setDialogWindow() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();

        boolean isLandscape = width > height;

        int winWidth;
        int winHeight;
        int gravity;
        if (!isLandscape) {
            winWidth = ScreenUtils.getScreenWidth();
            // Multiplying before dividing keeps the integer result exact to within one pixel;
            // dividing first would truncate 65/100 to zero.
            winHeight = 65 * (ScreenUtils.getScreenHeight()) / 100;
            gravity = Gravity.BOTTOM;
        } else {
            winWidth = 40 * (ScreenUtils.getScreenWidth()) / 100;
            winHeight = WindowManager.LayoutParams.MATCH_PARENT;
            gravity = Gravity.LEFT;
        }

        // The full-screen flag overrides the sizes above, though the gravity is still set below.
        if (isFullScreen) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout(winWidth, winHeight);
        }
        getWindow().getAttributes().gravity = gravity;
        CommonUtils.setDialogAnim(getWindow());
    }

    /**
     * Must run before initData, because the bridge object and clients have to be attached before
     * loadUrl so the first page can call the bridge.
     */
    public void initView() {
        webView = findViewById(ResourceUtil.getResId("wan_web_content"));
        progressBar = findViewById(ResourceUtil.getResId("wan_progress_web_bar"));
        if (androidForJs == null) {
            androidForJs = new AndroidForJs();
        }
        WebHelper.init(context, webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Exposes AndroidForJs to page scripts under WebHelper.JsName; only its
        // @JavascriptInterface method can be called from the page.
        webView.addJavascriptInterface(androidForJs, WebHelper.JsName);
        webView.setWebViewClient(new WanWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // A download asks for the storage permission through WanRequestPermissionActivity and
        // starts SystemDownload only if it is granted.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                WanRequestPermissionActivity.open(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionRequestUtils.PermissionCallBack() {
                            @Override
                            public void allowPermission() {
                                ToastUtil.showShort("正在下载...");
                                SystemDownload.startDownload(context, url);
                            }

                            @Override
                            public void refusePermission(List<String> deniedList) {
                                LogUtil.d( "没有获取读写设备外部存储空间权限，暂时不下载试玩包");
                                ToastUtil.showShort("您尚未开启设备储存权限，请到设置中开启该应用权限");
                            }
                        });
            }
        });
        webView.setWebChromeClient(new WanWebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                choosePhoto();
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                choosePhoto();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                choosePhoto();
            }

            // Returning true tells WebView that this code now owns filePathCallback, so
            // onReceiveValue must be called on it later or later choosers stop working.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                choosePhoto();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once isFirst is false, later progress events skip the bar but are still passed
                // to the superclass.
                if (isFirst) {
                    showProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * With no listener the request is cancelled at once with a null result, so the page is never
     * left waiting.
     */
    private void choosePhoto() {
        if (choosePhotoListener != null) {
            choosePhotoListener.choosePhoto();
        } else {
            getPhotoResult(false, null);
        }
    }

    /**
     * 接收选择照片的结果
     */
    public void getPhotoResult(boolean isSuccess, Uri resultUri) {
        // On success the array callback wins: if both are pending, only uploadMessageAboveL gets
        // the Uri and uploadMessage stays pending. On failure both get null. Each callback is
        // cleared after use, so a second call with nothing pending does nothing.
        if (isSuccess) {
            if (uploadMessageAboveL != null) {
                Uri[] uris = {resultUri};
                uploadMessageAboveL.onReceiveValue(uris);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(resultUri);
                uploadMessage = null;
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    /**
     * At 100 the bar is hidden and isFirst is turned off for good; any other value shows the bar
     * at that percentage.
     */
    private void showProgressBar(int newProgress) {
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
            isFirst = false;
        } else {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        rlTitle = findViewById(ResourceUtil.getResId("wan_rl_web_title"));
        tvTitle = findViewById(ResourceUtil.getResId("wan_tv_web_title"));
        imgBack = findViewById(ResourceUtil.getResId("wan_img_web_title_back"));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebDialog.this.dismiss();
            }
        });
        // The title bar appears only when a non-empty title came in through
        // getFullScreenDialog(context, url, titleText); the other factories pass "".
        if (!TextUtils.isEmpty(titleText)) {
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleText);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
        LogUtil.i(url);
        webView.loadUrl(url);
    }

    private void saveQrCode(String url) {
        ImageLoader.getInstance().downloadAndSaveImg(url);
    }

    /**
     * All parameters are joined with commas into one string, which reaches the page as a single
     * quoted argument. For example, ("f", "a", "b") becomes javascript:f('a,b'). A null or empty
     * varargs gives f('').
     */
    private void callJsMethod(final String methodName, final String... methodParam) {
        if (TextUtils.isEmpty(methodName)) {
            LogUtil.e("JsMethod is null!!!");
            return;
        }
        final StringBuilder paramContent = new StringBuilder();
        if (methodParam != null) {
            int length = methodParam.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        paramContent.append(methodParam[i]);
                    } else {
                        paramContent.append(",").append(methodParam[i]);
                    }
                }
            }
        }
        // Bridge methods run off the UI thread, and WebView calls such as getUrl and loadUrl must
        // run on it, so the call is posted.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 游戏数据（含 token、游客密码）只交给 SDK 服务器自己的页面
                if (!TextUtils.equals(Uri.parse(Constants.API_BASE).getAuthority(), Uri.parse(String.valueOf(webView.getUrl())).getAuthority())) {
                    LogUtil.e("JsMethod refused for page: " + webView.getUrl());
                    return;
                }
                // 转义后作为 JS 单引号字符串参数传入
                String escapedParam = paramContent.toString().replace("\\", "\\\\").replace("'", "\\'");
                String jsMethod = String.format("javascript:%s('%s')", methodName, escapedParam);
                LogUtil.i("javascript:" + methodName);
                WebDialog.this.webView.loadUrl(jsMethod);
            }
        });
    }

    /**
     * The bridge object registered in initView; it reaches the dialog's fields and methods through
     * WebDialog.this.
     */
    public class AndroidForJs {

        /**
         * Called from page scripts on a WebView thread, not the UI thread, which is why dialog
         * creation and page calls go through runOnUiThread. Values are read from json by key with
         * JsonUtils.
         */
        @JavascriptInterface
        public void H5GameMutually(String action, String json) {
            LogUtil.i("-----------H5GameMutually-------------");
            LogUtil.i("action : " + action);
            // 含密码的数据不写入日志
            if (!"editPassword".equals(action) && !"resetUser".equals(action)) {
                LogUtil.i("json : " + json);
            }
            switch (action) {
                case "getExtraData": // 1.获取游戏相关数据
                    getExtraData();
                    break;
                case "toggleFullWindow": // 浮窗/全屏切换
                    // A type of "1" opens another full-screen WebDialog on url over this one; this
                    // dialog is not dismissed. Any other type, including a missing one, dismisses
                    // this dialog.
                    String type = JsonUtils.getStringValue(json, "type");
                    String urlAd = JsonUtils.getStringValue(json, "url");
                    if ("1".equals(type)) {
                        //全屏
                        showFullScreen(urlAd);
                    } else {
                        //浮窗
                        closeWebView();
                    }
                    break;
                case "closeFloatWindow": // 5.收起 H5 页面
                    closeWebView();
                    break;
                case "switchUser": // 6.切换账号
                    logout();
                    break;
                case "tokenInvaild"://token失效
                    // The token is marked invalid before the dialog closes; the user is not logged
                    // out here.
                    LoginImpl.getInstance().setTokenInVail();
                    closeWebView();
                    break;
                case "resetUser":  // 切换玩家
                    String name = JsonUtils.getStringValue(json, "name");
                    String password = JsonUtils.getStringValue(json, "password");

                    // The history is changed only while logged in: the top stored account is
                    // replaced by the page's name and password, then the user token is set to
                    // null.
                    if (LoginImpl.getInstance().isLogin()) {
                        HistoryAccountImpl.getInstance().clearTopAccount();
                        HistoryAccountImpl.getInstance().addNewAccount(name, password, "0");

                        // 清空token
                        LoginImpl.getInstance().setUserToken(null);
                    }
                    break;
                case "setMsgRead":
                    // Both times are stored through SpUtil exactly as the page sent them, with no
                    // parsing.
                    String serverTime = JsonUtils.getStringValue(json, "serverTime");
                    String localTime = JsonUtils.getStringValue(json, "localTime");
                    LogUtil.i("h5返回服务器时间" + serverTime);
                    LogUtil.i("h5返回本地时间" + localTime);
                    SpUtil.setSeverTime(serverTime);
                    SpUtil.setLocalTime(localTime);
                    break;
                case "setIdCard":// 设置真是姓名-身份证号信息
                    String uid = JsonUtils.getStringValue(json, "uid");
                    // Marks the logged-in user as verified with identify_status 1 and runs the
                    // real-name success handling; nothing happens when no one is logged in.
                    if (LoginImpl.getInstance().isLogin()) {
                        LoginImpl.getInstance().getUserInfo().setIdentify_status(1);
                        LoginImpl.getInstance().accountRealNameSucc();
                    }
                    break;
                case "openQQ": // 打开qq
                    String qq = JsonUtils.getStringValue(json, "qq");
                    CommonUtils.openQQ(context, qq);
                    break;
                case "callHotline":// 拨打客服热线
                    String telephone = JsonUtils.getStringValue(json, "telephone");
                    break;
                case "openBigPicture":// 查看大图
                    String pictureUrl = JsonUtils.getStringValue(json, "picture_url");
                    showFullScreen(pictureUrl);
                    break;
                case "openBigVideo": //播放视频  video_url
                    String videoUrl = JsonUtils.getStringValue(json, "video_url");
                    showFullScreen(videoUrl);
                    break;
                case "setPhone": // 绑定手机
                    String phoneBindType = JsonUtils.getStringValue(json, "type");
                    String phone = JsonUtils.getStringValue(json, "phone");
                    LogUtil.i("setPhone -- > phoneBindType: " + phoneBindType + " phone:" + phone);
                    LoginImpl.getInstance().getUserInfo().setPhone(phone);
                    break;
                case "setQQ": // 绑定QQ
                    String qqBindType = JsonUtils.getStringValue(json, "type");
                    String qqNum = JsonUtils.getStringValue(json, "qq");
                    LogUtil.i("setQQ -- > type: " + qqBindType + " qq:" + qqNum);
                    LoginImpl.getInstance().getUserInfo().setQq(qqNum);
                    break;
                case "copy": // 粘贴板-复制
                    String info = JsonUtils.getStringValue(json, "content");
                    CommonUtils.copy(info);
                    ToastUtil.showShort("已复制");
                    break;
                case "uploadAvatar":// 上传头像
                    String avatarUrl = JsonUtils.getStringValue(json, "avatar_url");
                    CommonUtils.downloadUserAvatar(avatarUrl);
                    break;
                case "save_img":
                    String imgUrl = JsonUtils.getStringValue(json, "url");
                    // Saving the image goes through the same storage-permission request as
                    // downloads; saveQrCode runs only if permission is granted.
                    WanRequestPermissionActivity.open(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionRequestUtils.PermissionCallBack() {
                                @Override
                                public void allowPermission() {
                                    saveQrCode(imgUrl);
                                }

                                @Override
                                public void refusePermission(List<String> deniedList) {
                                    LogUtil.d( "没有获取读写设备外部存储空间权限，暂时不保存分享的二维码到相册");
                                    ToastUtil.showShort("您尚未开启设备储存权限，请到设置中开启该应用权限");
                                }
                            });
                    break;
                case "editPassword": // 修改密码
                    String newPassWord = JsonUtils.getStringValue(json, "newPassword");
                    // An empty newPassword ends the handler without touching the history.
                    if (TextUtils.isEmpty(newPassWord)) {
                        LogUtil.e("web newPassWord is empty");
                        return;
                    }
                    String account;
                    int loginType = LoginImpl.getInstance().getLoginType();
                    // Login type 1 updates the first entry of the account list; any other type
                    // updates the first entry of the phone list. That list must not be empty here,
                    // or get(0) throws.
                    if (loginType == 1) {
                        account = HistoryAccountImpl.getInstance().getAccountList().get(0);
                        HistoryAccountImpl.getInstance().addNewAccount(account, newPassWord, "0");
                    } else {
                        account = HistoryAccountImpl.getInstance().getPhoneList().get(0);
                        HistoryAccountImpl.getInstance().addNewPhone(account, newPassWord, "0");
                    }
                    break;
                case "openBrowser":// 系统浏览器打开url
                    String eventLogUrl = JsonUtils.getStringValue(json, "url");
                    CommonUtils.openSystemWeb(context, eventLogUrl);
                    break;
                default:
                    break;
            }
        }

        private void closeWebView() {
            WebDialog.this.dismiss();
        }

        /**
         * Dismisses before logging out, so the dialog is closed before the logout is handled.
         */
        private void logout() {
            closeWebView();
            LoginImpl.getInstance().logout();
        }

        /**
         * 1.获取游戏相关数据
         */
        private void getExtraData() {
            // This payload includes the token and visitor password, so callJsMethod's authority
            // check is what limits which page receives it.
            Map<String, Object> dataMap = new HashMap<>(10);
            dataMap.put("token", LoginImpl.getInstance().getUserInfoToken());
            dataMap.put("appName", AppUtils.getAppName());
            dataMap.put("roleInfo", RoleImpl.getInstance().getRoleInfo());
            dataMap.put("version", MetaManager.instance().getSdkVersion());
            dataMap.put("appKey", MetaManager.instance().getChannelKey());
            dataMap.put("visitorPwd", VisitorImpl.getInstance().getVisitorPwd());
            dataMap.put("custom", 2);// 统一自定义渠道标识为2

            String extraData = JsonUtils.mapToJsonString(dataMap);
            // The JSON is passed to the page's global getExtraData function as one escaped string
            // argument.
            callJsMethod("getExtraData", extraData);
        }

        private void showFullScreen(String url) {
            // Building and showing a dialog touches views, so it is posted to the UI thread from
            // the bridge thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebDialog.getFullScreenDialog(context, url);
                }
            });
        }
    }
}

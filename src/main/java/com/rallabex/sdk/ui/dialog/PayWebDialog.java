/*
 * Full-screen WebView payment page for one chosen pay way. The constructor configures the WebView,
 * loads the page as the pay type needs (form POST, script redirect from a set base URL, or a plain
 * load) and shows itself. The page reports its result through JavaScript alerts: "success" or
 * "failure" fires the PayCallback and dismisses the dialog. Links with non-http schemes leave the
 * WebView as ACTION_VIEW intents, and the back key goes through a TipsDialog instead of closing
 * directly.
 */
package com.rallabex.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.web.WebHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PayWebDialog extends BaseDialog {
    /**
     * Alert messages are compared with these values exactly; any other alert text is only logged.
     */
    private final String PAY_RESULT_SUCCESS = "success";
    private final String PAY_RESULT_FAIL = "failure";


    /**
     * Created on the first back press; later presses call show on it.
     */
    private TipsDialog exitDialog;

    private Activity activity;

    private ProgressBar progressBar;
    private WebView webView;

    private String url;
    private PayWayList.PayWay payWay;
    private Map<String, Object> params;
    private PayCallback payCallback;

    public static PayWebDialog getInstance(Activity context, PayWayList.PayWay payWay, String url, Map<String, Object> params, PayCallback payCallback) {
        return new PayWebDialog(context, payWay, url, params, payCallback);
    }

    private PayWebDialog(Activity context, PayWayList.PayWay payWay, String url, Map<String, Object> params, PayCallback payCallback) {
        super(context);
        activity = context;
        this.url = url;
        this.payWay = payWay;
        this.params = params;
        this.payCallback = payCallback;
        LogUtil.i(url);
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId( "wan_dialog_web"));

        progressBar = getViewByName( "wan_progress_web_bar");
        webView = getViewByName( "wan_web_content");
        webViewInit();
        showWeb();
        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        int wid = ViewGroup.LayoutParams.MATCH_PARENT;
        int hei = ViewGroup.LayoutParams.MATCH_PARENT;
        // Replaces the base width so the page fills the screen; the window animation set in
        // super.onStart still applies.
        getWindow().setLayout(wid, hei);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewInit() {
        webView.requestFocus();
        // The reference is replaced by what WebHelper.init returns, so the settings below apply to
        // that instance.
        webView = WebHelper.init(activity,webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("PayWebDialog shouldOverrideUrlLoading url(重定向URL，支付结果，和我方服务端返回结果有关) = " + url);
                // http and https stay inside the WebView; every other scheme goes to openPayIntent
                // and the WebView does not navigate.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                openPayIntent(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.i("web alert :" + message);
                if (message.equals(PAY_RESULT_SUCCESS)) {
                    paySuccess();
                }
                if (message.equals(PAY_RESULT_FAIL)) {
                    payFail("pay fail");
                }
                // Confirming the JsResult and returning true means no native alert box appears and
                // the page's script resumes.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showProgressBar(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void showProgressBar(int progress) {
        // The bar hides only at exactly 100 and shows again for any later load below that.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    private void showWeb() {
        String payType = payWay.getPay_type();
        switch (payType) {
            case "unionpay":
                // Without params the method returns before loading anything, leaving the page
                // blank.
                if (params == null) {
                    return;
                }
                String mUnionPayData = params.get("unionPayData").toString();
                String beforMes = "";
                try {
                    JSONObject jsonObject = new JSONObject(mUnionPayData);
                    Iterator it = jsonObject.keys();
                    // Each JSON key adds "&key=" plus its URL-encoded value in iteration order;
                    // keys a = "1" and b = "x y" build "&a=1&b=x+y", and the substring drops the
                    // leading "&". An empty object makes substring throw, the catch logs it, and
                    // an empty body is posted.
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String mes = "&" + key + "=" + URLEncoder.encode(jsonObject.getString(key), "UTF-8");
                        beforMes += mes;
                    }
                    beforMes = beforMes.substring(1, beforMes.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webView.postUrl(url, EncodingUtils.getBytes(beforMes, "base64"));
                break;
            case "wxgfpay":
                if (params == null) {
                    return;
                }
                String officialDoMainUrl = params.get("officialDoMainUrl").toString();
                // From KITKAT on, a script redirect is loaded with officialDoMainUrl as base URL;
                // older versions send that domain in a Referer header on a direct load instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String mSjs = "<script>window.location.href=\"" + url + "\";</script>";
                    webView.loadDataWithBaseURL(officialDoMainUrl, mSjs, "text/html", "utf-8", null);
                } else {
                    Map<String, String> extraHeaders = new HashMap<>(10);
                    extraHeaders.put("Referer", officialDoMainUrl);
                    webView.loadUrl(url, extraHeaders);
                }
                break;
            default:
                webView.loadUrl(url);
                break;
        }
    }

    private void openPayIntent(String url) {
        Intent intent;
        try {
            // If no app handles the URI, startActivity throws and the error is only logged,
            // leaving the page as it was.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.i("go to intent error!");
        }
    }

    /**
     * Both success and failure call the callback first and dismiss afterwards.
     */
    private void paySuccess() {
        if (payCallback != null) {
            payCallback.onSuccess();
        }
        dismiss();
    }

    private void payFail(String message) {
        if (payCallback != null) {
            payCallback.onError(message);
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = TipsDialog.getInstance(activity, "退出", "取消", "支付尚未完成，是否退出支付？", new DialogClickCallBack() {
                @Override
                public void onOk() {
                    payFail("pay cancel.");
                    dismiss();
                }

            });
        } else {
            exitDialog.show();
        }
    }
}

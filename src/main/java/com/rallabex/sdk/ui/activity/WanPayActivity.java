/*
 * Runs one payment from its checks to a result, then closes. initData takes the PayInfo held by
 * PayImpl and, when anti-addiction is on and the user is not real-name verified, asks the server
 * whether verification is needed; otherwise it goes straight to the amount-limit check. Each later
 * step starts in the previous step's callback: amount check, pay-method list, method choice in a
 * dialog, order creation, monitor report, then doPay dispatches by pay type to the Alipay helper,
 * the zwx helper or a web pay dialog. paySuccess and payFail both finish the activity and restart
 * the login timers.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.AlipayHelper;
import com.rallabex.sdk.base.othersdk.ZwxPayHelper;
import com.rallabex.sdk.base.othersdk.report.MonitorCallback;
import com.rallabex.sdk.base.othersdk.report.MonitorHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.PayListDialog;
import com.rallabex.sdk.ui.dialog.PayWebDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WanPayActivity extends WanBaseActivity {

    /**
     * Same object as this, set in initView so it is ready before initData starts the flow.
     */
    private Activity context;
    /**
     * Read once in initData and shared by every later step; doPay writes the order id back through
     * PayImpl.
     */
    private PayInfo payInfo;
    private ZwxPayHelper zwxPayHelper;
    /**
     * Set in doPay so onActivityResult and onResume can tell which channel a returning result
     * belongs to.
     */
    private String currentPayType;

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        context = this;
    }

    @Override
    public void initData() {
        //remove timer
        TimerManager.getInstance().destroyTimer();

        //获取PayInfo
        payInfo = PayImpl.getInstance().getPayInfo();

        boolean isAnti = AntiAddictionImpl.getInstance().isOpenAntiAddiction();
        // The server check runs only when anti-addiction is enabled and the local flag says not
        // real-name; every other user skips to the amount check.
        if (isAnti && !LoginImpl.getInstance().isRealName()) {
            LogUtil.i("not real-name.");
            checkRealNameStatus();
        } else {
            LogUtil.i("already real-name.");
            //检测充值额度
            checkPayAmountLimit();
        }

    }

    @Override
    public void onBackPressed() {
        // The cancel is reported and finish is called inside payFail, then super handles back on
        // the already finishing activity.
        payFail("取消支付");
        super.onBackPressed();
    }

    /**
     * 验证用户是否需要实名
     */
    private void checkRealNameStatus() {
        LogUtil.i("checking should name be real..");
        // Loading is shown in onHttpStart and dismissed in onHttpEnd, so the dialog brackets the
        // request whatever its outcome.
        WanRequestHelper.checkRealNameStatusBeforePay(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验用户信息...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking success..");
                // identify_ask holds the status code that picks the branch; identify_msg is only
                // logged.
                String status = JsonUtils.getStringValue(data, "identify_ask");
                String msg = JsonUtils.getStringValue(data, "identify_msg");
                showRealNameResult(status, msg);
            }

            @Override
            public void onHttpError(String msg) {
                // A failed check does not block payment; the flow continues as if no verification
                // were needed.
                LogUtil.e("check pay real-name error:" + msg);
                //不显示实名提示, 进行下一步操作
                checkPayAmountLimit();
            }
        });
    }

    /**
     * 显示实名结果
     */
    private void showRealNameResult(String status, String msg) {
        /**
         * 1 无需认证
         * 3 强制认证
         */
        if ("1".equals(status)) {
            LogUtil.i("no need real-name.");
            //检测充值额度
            checkPayAmountLimit();
        } else {
            LogUtil.i(status + ", should real-name : " + msg);
            // Any status other than 1 reaches here and only 3 makes verification mandatory, so for
            // example status 2 shows the dialog with isMustReal false.
            boolean isMustReal = "3".equals(status);
            DialogManager.getInstance().payRealNameDialog(context, isMustReal, new RealNameCallback() {
                @Override
                public void realNameSucc() {
                    //请求查询用户是否成年请求
                    getUserAnitInfo();
                }

                @Override
                public void realNameCancel() {
                    // Declining verification ends the payment as a failure.
                    payFail("取消实名");
                }
            });
        }

    }

    /**
     * 请求查询用户是否成年请求
     */
    public void getUserAnitInfo() {
        // Runs only after verification succeeds; the callback tells whether the user may enter the
        // game, and only then does the flow reach the amount check.
        AntiAddictionImpl.getInstance().getUserAnitInfo(context, new AntiCallback() {
            @Override
            public void onSuccess(boolean isEnterGame, boolean antiTimer, String tipsOffline) {
                if (!isEnterGame) {
                    // When the user may not play now, the offline text is shown and OK logs out;
                    // no further pay step runs on this path.
                    TipsDialog.getInstance(context, tipsOffline, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            LoginImpl.getInstance().logout();
                        }
                    });
                } else {
                    checkPayAmountLimit();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i("请求账号是否成年出错" + msg);
                // An error from the adult check ends the payment with the server message.
                payFail(msg);
            }
        });
    }

    /**
     * 先检测充值额度是否可以再充值
     */
    private void checkPayAmountLimit() {
        LogUtil.i("checking pay amount limit...");

        //payInfo不能为空, 并且充值金额要大于0
        if (payInfo == null || payInfo.getAmount() <= 0) {
            // Checked locally before any request: a null payInfo or an amount of 0 or below, e.g.
            // 0, fails at once with no network call.
            LogUtil.e("支付参数异常, payInfo:"+payInfo);
            payFail("支付参数异常");
            return;
        }

        // Only success continues to payStart; on error the server message is shown in a tips
        // dialog and the payment fails when the user presses OK.
        WanRequestHelper.checkPayAmountLimit(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking Success.");
                payStart();
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("checking error:" + msg);
                TipsDialog.getInstance(context, msg, new DialogClickCallBack() {
                    @Override
                    public void onOk() {
                        payFail(msg);
                    }
                });
            }

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("校验用户信息...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }
        });
    }

    /**
     * 开始支付流程
     */
    private void payStart() {
        LogUtil.i("Start paying... ");

        //获取可用支付方式
        LogUtil.i("get payList... ");

        WanRequestHelper.getPayList(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("请求支付中心...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("get payList success.");
                // The response is parsed into PayWayList for the chooser; the same raw response is
                // also handed to DialogManager for the pay notice.
                PayWayList payWayObj = JsonUtils.jsonToClass(data, PayWayList.class);
                // Each entry's pay_type later selects the branch in doPay.
                List<PayWayList.PayWay> payWayList = payWayObj.getPay_list();
                showPayView(payWayList);

                //显示服务器配置的支付公告
                DialogManager.getInstance().showNoticeDialog(context, data);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("get payList error: " + msg);
                // The error text is prefixed so the caller can tell the pay-list step failed.
                payFail("get payList error: "+msg);
            }
        });
    }

    /**
     * 显示选择支付页面
     *
     * @param payWayList payWayList 支付方式列表
     */
    private void showPayView(List<PayWayList.PayWay> payWayList) {
        LogUtil.i("show payList... ");
        // Choosing a method starts order creation and dismisses the dialog, while cancelling fails
        // the payment.
        PayListDialog dialog = PayListDialog.getInstance(context, payInfo, payWayList);
        dialog.setOnPayWaySelectListener(new PayListDialog.OnPayWaySelectListener() {
            @Override
            public void onSelect(int position, PayWayList.PayWay payWay) {
                //点击支付按钮
                getOrder(payWay);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                payFail("pay cancel.");
            }
        });
    }

    /**
     * get pay order
     */
    private void getOrder(PayWayList.PayWay payWay) {
        LogUtil.i("pick pay way: " + payWay.getPay_type());
        LogUtil.i("getting order... ");
        // The whole order response is kept and passed through checkOrderReport to doPay, which
        // reads different fields per pay type.
        WanRequestHelper.getOrder(context, payInfo, payWay, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在下单...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("get order success. ");
                checkOrderReport(payInfo, data, payWay);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("get order error: " + msg);
                payFail(msg);
            }
        });
    }

    /**
     * 向监控进行订单上报
     */
    private void checkOrderReport(PayInfo payInfo, String payData, PayWayList.PayWay payWay) {
        // The monitor report gates nothing: success and error both go on to doPay with the same
        // order data.
        MonitorHelper.getInstance().orderCheck(context, payInfo.getAmount(), new MonitorCallback() {
            @Override
            public void onSuccess() {
                doPay(payData, payWay);
            }

            @Override
            public void onError(String msg) {
                //监控上报失败也直接进行支付
                doPay(payData, payWay);
            }
        });
    }

    private void doPay(String payData, PayWayList.PayWay payWay) {
        // The order id from the response is stored on the PayInfo held by PayImpl, the same object
        // read in initData.
        String orderId = JsonUtils.getStringValue(payData, "order_id");
        PayImpl.getInstance().getPayInfo().setWanOrderId(orderId);
        LogUtil.i("orderId: "+ orderId);

        //do pay
        String payType = payWay.getPay_type();
        // Stored before dispatch so results that arrive later in onActivityResult or onResume can
        // be matched to this channel.
        currentPayType = payType;
        LogUtil.i("do " + payType + " pay.");
        // Each case reads its own fields from the order response, e.g. alipay uses alipay_content
        // and alipay_sign; a type with no case starts no payment.
        switch (payType) {
            case "wftpay":
            case "xcxpay":
                wftPay(payData, payType);
                break;
            case "alipay":
                aliPay(payData);
                break;
            case "yeepay":
                // yeepay, chinapay, xzfpay and chalipay pass only a URL and no extra params to the
                // web dialog.
                String yeePayUrl = JsonUtils.getStringValue(payData, "yeepay_url");
                showWebPay(yeePayUrl, payWay, null);
                break;
            case "zwxpay":
                zwxPay(payData);
                break;
            case "unionpay":
                String unionPayUrl = JsonUtils.getStringValue(payData, "unionpay_url");
                String unionPayData = JsonUtils.getStringValue(payData, "unionpay_params");
                // Capacity 1 fits the single entry, which the web dialog receives under the key
                // unionPayData.
                Map<String, Object> unionPayParams = new HashMap<String, Object>(1);
                unionPayParams.put("unionPayData", unionPayData);
                showWebPay(unionPayUrl, payWay, unionPayParams);

                break;
            case "chinapay":
                String chinaPayUrl = JsonUtils.getStringValue(payData, "pay_url");
                showWebPay(chinaPayUrl, payWay, null);
                break;
            case "xzfpay":
                String xzfPayUrl = JsonUtils.getStringValue(payData, "xzfurl");
                showWebPay(xzfPayUrl, payWay, null);
                break;
            case "wxgfpay":
                String officialUrl = JsonUtils.getStringValue(payData, "wxgfurl");
                String officialDoMainUrl = JsonUtils.getStringValue(payData, "domainurl");
                // Same pattern as unionpay: the domain URL is the one extra param, under
                // officialDoMainUrl.
                Map<String, Object> officialParams = new HashMap<String, Object>(1);
                officialParams.put("officialDoMainUrl", officialDoMainUrl);
                showWebPay(officialUrl, payWay, officialParams);

                break;
            case "chalipay":
                String chalipayUrl = JsonUtils.getStringValue(payData, "pay_url");
                showWebPay(chalipayUrl, payWay, null);
                break;
        }
    }

    /**
     * do 支付宝app支付
     */
    private void aliPay(String payData) {
        String info = JsonUtils.getStringValue(payData, "alipay_content");
        String sign = JsonUtils.getStringValue(payData, "alipay_sign");
        // The order info and signature from the response go to the helper, whose callback maps
        // straight to paySuccess or payFail.
        AlipayHelper.pay(context, info, sign, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String msg) {
                payFail(msg);
            }
        });
    }

    /**
     * do wft支付
     */
    private void wftPay(String payData, String payType) {
    }

    /**
     * do zwx支付
     */
    private void zwxPay(String payData) {
        String prepayId = JsonUtils.getStringValue(payData, "zwx_prepay_id");
        String prepayUrl = JsonUtils.getStringValue(payData, "zwx_prepay_url");
        // Kept in a field so onResume can forward resume events to the same helper while a zwxpay
        // payment is open.
        if (zwxPayHelper == null) {
            zwxPayHelper = ZwxPayHelper.getInstance();
        }
        zwxPayHelper.pay(context, prepayId, prepayUrl, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String msg) {
                payFail(msg);
            }
        });
    }

    /**
     * 显示网页支付
     *
     * @param url    webPayUrl
     * @param params 额外参数
     */
    private void showWebPay(String url, PayWayList.PayWay payWay, Map<String, Object> params) {
        // Every web channel shares this dialog; params is null for channels without extras.
        PayWebDialog.getInstance(context, payWay, url, params, new PayCallback() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String msg) {
                payFail(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only wftpay and xcxpay outcomes are read here, from the resultCode extra; the
        // case-insensitive match means "SUCCESS" succeeds while an empty or other code fails with
        // that code as message.
        if (currentPayType.equals("wftpay") || currentPayType.equals("xcxpay")) {
            if (data.getExtras() == null) {
                payFail("getExtas data is null...");
                return;
            }
            String respCode = data.getExtras().getString("resultCode");
            if (TextUtils.isEmpty(respCode) || !"success".equalsIgnoreCase(respCode)) {
                payFail(respCode);
            } else {
                paySuccess();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty check covers resumes before doPay has set a type; only a zwxpay payment
        // forwards the resume to its helper.
        if (!TextUtils.isEmpty(currentPayType) && currentPayType.equals("zwxpay")) {
            if (zwxPayHelper != null) {
                zwxPayHelper.onResume();
            }
        }
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        // Success is reported through PayImpl before the timers restart and the activity closes.
        PayImpl.getInstance().paySuccess();
        LoginImpl.getInstance().startEnjoyTimer();
        LoginImpl.getInstance().antiTimerStart();
        finish();
    }

    /**
     * 支付失败
     */
    private void payFail(String msg) {
        // finish only schedules closing, so the failure report and timer restarts after it still
        // run.
        finish();
        PayImpl.getInstance().payFail(msg);
        LoginImpl.getInstance().startEnjoyTimer();
        LoginImpl.getInstance().antiTimerStart();
    }

}

/*
 * Decides, by asking the event server, whether a registration or payment should be reported, and
 * then reports it. Each public method first sends a check through MonitorRequest. When the JSON
 * reply's record_status equals REPORT_FLAG, it fires the local EventCountUtil event and posts a
 * record call back to the server. This happens once for the current user or amount, then once more
 * for each entry in the reply's "more" list. When the check fails, register and paySuccessCheck
 * still report once, while orderCheck only passes the error to its caller.
 */
package com.rallabex.sdk.base.othersdk.report;

import android.app.Activity;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.util.List;

public class MonitorHelper {

    private MonitorHelper() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static MonitorHelper getInstance() {
        if (instance == null) {
            synchronized (MonitorHelper.class) {
                if (instance == null) {
                    instance = new MonitorHelper();
                }
            }
        }
        return instance;
    }


    private static MonitorHelper instance;
    private static final int REPORT_FLAG = 1;

    /**
     * Read from LoginImpl on every call, so a callback that runs later uses the user logged in
     * when it fires, not when the check was sent.
     */
    private String getUserId() {
        return LoginImpl.getInstance().getUserInfo().getUserid();
    }


    /*注册上报*/


    public void register(final Activity context) {
        MonitorRequest.registerCheck(context, getUserId(), new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("check register success:" + data);
                MonitorBean monitorBean = JsonUtils.jsonToClass(data, MonitorBean.class);
                // Only a status of exactly 1 triggers reporting; for 0 or any other value,
                // register and paySuccessCheck report nothing.
                if (monitorBean.getRecord_status() == REPORT_FLAG) {
                    LogUtil.i("need register report");
                    registerReport(context, String.valueOf(getUserId()));
                    List<MonitorBean.MoreBean> list = monitorBean.getMore();
                    // A missing or empty "more" list ends the work after the single report for the
                    // current user.
                    if (list == null || list.size() < 1) {
                        return;
                    }
                    LogUtil.i("need register more than report");
                    for (MonitorBean.MoreBean bean : list) {
                        // Each extra entry is reported under the user id given in the reply, not
                        // the logged-in user's.
                        registerReport(context, bean.getUser_id());
                    }
                }
            }

            @Override
            public void onHttpError(String errMeg) {
                // A failed check still reports the current user's registration once; no extra
                // entries are known, so none are sent.
                registerReport(context, String.valueOf(getUserId()));
                LogUtil.i("check register error:" + errMeg);
            }
        });
    }


    private void registerReport(Activity context, String userId) {
        EventCountUtil.register(userId);
        registerRecord(context, userId);
    }

    private void registerRecord(Activity context, String userId) {
        MonitorRequest.registerRecord(context, userId, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("record register succcess");
            }

            @Override
            public void onHttpError(String errMeg) {
                LogUtil.i("record register err:" + errMeg);
            }
        });
    }

    /*支付初始化上报*/
    public void orderCheck(final Activity context, final int money, final MonitorCallback callback) {
        // Unlike the other two flows, the outcome is handed to the caller's MonitorCallback.
        MonitorRequest.payInitCheck(context, getUserId(), money, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("check order success:" + data);
                MonitorBean monitorBean = JsonUtils.jsonToClass(data, MonitorBean.class);
                if (monitorBean.getRecord_status() == REPORT_FLAG) {
                    LogUtil.i("need order report");
                    reportPay(context, getUserId(), money);
                    List<MonitorBean.MoreBean> list = monitorBean.getMore();
                    if (list != null && list.size() >= 1) {
                        LogUtil.i("need check order more than report");
                        for (MonitorBean.MoreBean bean : list) {
                            // Extra entries carry the amount as a string, for example "30" becomes
                            // 30. Each is reported under the current user. A non-integer string
                            // throws NumberFormatException here, before callback.onSuccess is
                            // reached.
                            reportPay(context, getUserId(), Integer.parseInt(bean.getMoney()));
                        }
                    }
                }
                // Reached whatever record_status was, so the caller continues even when nothing
                // was reported.
                callback.onSuccess();
            }

            @Override
            public void onHttpError(String errMeg) {
                // No report is made on a failed order check; only the caller learns of the error.
                callback.onError(errMeg);
            }
        });
    }


    /*支付成功上报*/
    public void paySuccessCheck(final Activity context, final int money) {
        MonitorRequest.paySuccessCheck(context, getUserId(), money, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("check pay success:" + data);
                MonitorBean monitorBean = JsonUtils.jsonToClass(data, MonitorBean.class);
                if (monitorBean.getRecord_status() == REPORT_FLAG) {
                    LogUtil.i("need pay report");
                    reportPay(context, getUserId(), money);
                    List<MonitorBean.MoreBean> list = monitorBean.getMore();
                    if (list == null || list.size() < 1) {
                        return;
                    }
                    LogUtil.i("need check pay more than report");
                    for (MonitorBean.MoreBean bean : list) {
                        reportPay(context, getUserId(), Integer.parseInt(bean.getMoney()));
                    }
                }
            }

            @Override
            public void onHttpError(String errMeg) {
                LogUtil.i("check pay success  error:" + errMeg);
                // Like register, a failed check still reports this payment once.
                reportPay(context, getUserId(), money);
            }
        });
    }

    /**
     * The local purchase event fires first, then the server record, whose outcome is only logged.
     */
    private void reportPay(Activity context, String userId, int money) {
        EventCountUtil.setPurchase(money);
        paySuccessRecord(context, userId, money);
    }

    private void paySuccessRecord(Activity context, String userId, int money) {
        MonitorRequest.paySuccessRecord(context, userId, money, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("record pay succcess");
            }

            @Override
            public void onHttpError(String errMeg) {
                LogUtil.i("record pay error:"+ errMeg);
            }
        });
    }


}

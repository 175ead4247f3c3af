/*
 * Drives SDK start-up in stages. init saves the caller's activity, parameters and callback, checks
 * the configured channel values, starts the OAID lookup and shows the permission dialog, whose OK
 * button leads to initContinue. initContinue either calls initStart directly or, on a first run
 * that requests permissions, opens WanInitActivity. initStart fires analytics and the
 * history-account and hot-fix requests, then sends the init request. Its response is parsed into
 * an InitParam, sets visitor mode and may open an update dialog before the outcome is reported
 * through the saved InitCallback and the static hasInit flag.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.snail.antifake.jni.EmulatorDetectUtil;
import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.fix.HotFixHelper;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.othersdk.OaidHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.ToastDialog;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import java.util.Map;

public class InitImpl {

    private static InitImpl instance;
    /**
     * These fields hold the values from the last init call and are read by the later stages, so
     * init must run before initContinue, initStart or initError.
     */
    private Activity context;
    private InitParam initParam;
    private InitCallback initCallback;
    private Map<String, Object> params;

    private InitImpl() {
    }


    /**
     * Static and separate from the instance; initSuccess sets it, initError and cleanCache clear
     * it.
     */
    private static boolean hasInit = false;


    public static InitImpl getInstance() {
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    public boolean isInit() {
        // Both the instance and the flag must be present, so isInit reports false after
        // cleanCache.
        if (instance == null || !hasInit) {
            return false;
        }
        return true;
    }

    public InitParam getInitParam() {
        return initParam;
    }


    public void init(Activity context, Map<String, Object> params, InitCallback initCallback) {
        this.initCallback = initCallback;
        this.params = params;
        this.context = context;

        String channelId = Constants.SDK_CHANNEL_ID;
        String channelKey = Constants.SDK_CHANNEL_KEY;
        LogUtil.i("channelId :" + channelId);
        LogUtil.i("channelKey :" + channelKey);
        // Failing here calls initError before any dialog appears; this works because initCallback
        // was already stored at the top of the method.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey)) {
            initError("meta-data parameter configuration error");
            return;
        }
        // The OAID result is only logged, and start-up does not wait for it.
        OaidHelper.getInstance().init(context, new OaidHelper.OnIdReturnListener() {
            @Override
            public void idReturn(String oaid) {
                LogUtil.e("OaidHelper idReturn: " + oaid);

            }
        });
        PermissionImpl.getInstance().show(context, new DialogClickCallBack() {
            @Override
            public void onOk() {
                initContinue();
            }
        });


    }

    public void initContinue() {
        // Starts directly when the configuration value is "0" or the permission flag is already
        // stored. Otherwise the flag is saved before the activity opens, so a later call goes
        // straight to initStart.
        if (Constants.SDK_IS_REQUEST_PERMISSION.equals("0") || SpUtil.hasRequestPermission()) {
            initStart();
        } else {
            SpUtil.setHasRequestPermission(true);
            context.startActivity(new Intent(context, WanInitActivity.class));
        }
    }


    /**
     * 初始化SDK
     */
    public void initStart() {
        LogUtil.i("start init");
        LogUtil.e("是否为模拟器：" + EmulatorDetectUtil.isEmulator(AppUtils.getContext()));

        EventCountUtil.activityOnCreate(context);
        EventCountUtil.startApp(context);



        // The history request reports through its own callback, and init success does not depend
        // on it.
        HistoryAccountImpl.getInstance().getHistoryAccount(context);

        //调取热更接口
        HotFixHelper.getInstance().getSeverFix(context);

        WanRequestHelper.init(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                String custom_game_number = JsonUtils.getStringValue(data, "custom_game_number");
                LogUtil.d("自定义版号: " + custom_game_number);
                ToastDialog.showDialog(context,custom_game_number);
                initParam = JsonUtils.jsonToClass(data, InitParam.class);
                LogUtil.d("隐私政策：" + initParam.privacy_url);
                LogUtil.d("服务协议：" + initParam.agreement_url);

                // Only the exact string "1" turns visitor mode on; any other value turns it off in
                // VisitorImpl.
                Boolean is_visitor_mode = initParam.getIs_visitor_mode().equals("1");
                LogUtil.i("是否开启防沉迷：" + JsonUtils.getStringValue(data, "is_anti").equals("1"));
                LogUtil.i("是否开启游客模式：" + is_visitor_mode);
                LogUtil.i("是否强制阅读用户协议：" + JsonUtils.getStringValue(data, "force_read").equals("1"));
                VisitorImpl.getInstance().setOpenVisitorMode(is_visitor_mode);
                // An update value of 2 means a forced update and 1 an optional one; any other
                // value skips the update branch. Example: 1 gives hasUpdate true and
                // is_force_update false.
                boolean is_force_update = initParam.getUpdate() == 2;
                boolean hasUpdate = initParam.getUpdate() == 1 || is_force_update;

                // In this branch initSuccess is called only from the dialog's cancel listener, so
                // the init callback waits for that click.
                if (hasUpdate) {
                    LogUtil.i("has update version, show update.");
                    String versionPath = initParam.update_url;
                    String update_notice = initParam.getUpdate_notice();

                    // 版本更新对话框，取消后完成初始化
                    UpdateDialog updateDialog = new UpdateDialog(context, versionPath, update_notice, is_force_update);
                    updateDialog.setOnCancelClickListener(new UpdateDialog.OnCancelClickListener() {
                        @Override
                        public void cancelClick() {
                            initSuccess();
                        }
                    });
                    DialogManager.getInstance().showNoticeDialog(context,data);
                } else {
                    DialogManager.getInstance().showNoticeDialog(context,data);
                    initSuccess();
                }

            }

            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }
        });
    }

    /**
     * Clearing hasInit here means a failed re-init also makes isInit report false.
     */
    public void initError(String msg) {
        LogUtil.i("init error: " + msg);
        hasInit = false;
        initCallback.onError(msg);
    }

    private void initSuccess() {
        LogUtil.i("init success");
        hasInit = true;
        initCallback.onSuccess();
    }

    /**
     * Nulling the singleton makes the next getInstance build a fresh object with empty fields.
     */
    public void cleanCache() {
        hasInit = false;
        instance = null;
    }
}

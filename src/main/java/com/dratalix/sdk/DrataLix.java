/*
 * Adapts the game-facing API onto the SdkManager base it extends. Each public call stores what the
 * game passed, turns the game's data (SqPayParams, role JSON) into PayInfo and RoleInfo, and calls
 * the inherited method. The game's listener is wrapped in an SDK callback that translates the
 * result. The user listener and the login and logout ext values live in fields that the callbacks
 * read only when they fire, and a role saved by setUserInfo is reused later as the paying role in
 * pay.
 */
package com.dratalix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dratalix.sdk.bean.GameInfo;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.bean.SqUser;
import com.dratalix.sdk.inter.SqExitCallBackListener;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.dratalix.sdk.inter.SqPayCallBackListener;
import com.dratalix.sdk.inter.SqRealNameInfoCallbackListener;
import com.dratalix.sdk.inter.SqUserCallBackListener;
import com.dratalix.sdk.tools.SqSharedPreUtil;
import com.rallabex.sdk.base.SdkManager;
import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.util.HashMap;

/**
 * The SDK's public face: games call only this singleton. Each call is handed on to SdkManager and
 * the SDK's internal callbacks are turned into the game's listeners.
 */
public class DrataLix extends SdkManager {
    /**
     * Single shared instance, created lazily by getInstance, so the listener and ext fields below
     * hold one value for the whole process.
     */
    private static DrataLix instance;
    private SqUserCallBackListener userListener;
    private Object loginExt; //login 调用时游戏传入的自定义信息
    private Object logoutExt; //logout 调用时游戏传入的自定义信息

    private DrataLix() {
        super();
    }

    /**
     * Builds the instance on first use under a class lock; the second null check inside stops two
     * threads that both passed the first check from building two.
     */
    public static DrataLix getInstance(Context context) {
        if (instance == null) {
            synchronized (DrataLix.class) {
                if (instance == null) {
                    instance = new DrataLix();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initSDK(Activity context, final SqInitCallBackListener listener) {
        // The preference store is initialised before phone info is saved into it; pay and
        // setUserInfo call init again before they touch the store.
        SqSharedPreUtil.init(context);
        SqSharedPreUtil.savePhoneInfo(context);
        // No extra init parameters are passed, and the SDK's success or error message goes to the
        // game's listener unchanged.
        init(context, new HashMap<String, Object>(), new InitCallback() {
            @Override
            public void onSuccess() {
                listener.onInitSuccess();
            }

            @Override
            public void onError(String msg) {
                listener.onInitFail(msg);
            }
        });
    }

    /**
     * 设置登录、登出监听；回调带回 login / logout 调用时传入的 ext
     */
    public void setUserListener(Activity context, SqUserCallBackListener listener) {
        this.userListener = listener;
        // The callbacks read userListener, loginExt and logoutExt when they fire, not when they
        // are registered, so the ext that comes back is the one set by the latest login or logout
        // call.
        setUserCallback(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                String uid = user.getUid();
                // The SDK uid is passed both as the user id and as the channel user id, and the
                // package id is the fixed channel id from Constants.
                SqUser sqUser = new SqUser(uid, user.getTstamp(), user.getSign(), uid, Constants.SDK_CHANNEL_ID);
                userListener.onLoginSuccess(sqUser, loginExt);
            }

            @Override
            public void onLoginError(String msg) {
                userListener.onLoginFailed(msg, loginExt);
            }

            @Override
            public void onLogout() {
                userListener.onLogout(logoutExt);
            }
        });
    }

    /**
     * 登录
     *
     * @param ext 游戏自定义信息，登录回调时原样带回
     */
    public void login(Activity context, String ext) {
        // Stored before login starts because the result comes back through the callback set in
        // setUserListener; a second login before the first answers replaces the ext that both
        // results carry.
        this.loginExt = ext;
        login(context);
    }

    /**
     * 登出
     *
     * @param ext 游戏自定义信息，登出回调时原样带回
     */
    public void logout(Activity context, String ext) {
        // Stored first for the same reason as loginExt, and handed back by onLogout.
        this.logoutExt = ext;
        logout(context);
    }

    /**
     * 支付：金额由分换成元，数量、商品名和比例组成商品描述，透传参数作为游戏订单号，角色为最后上报的角色
     */
    public void pay(Activity context, SqPayParams params, final SqPayCallBackListener listener) {
        SqSharedPreUtil.init(context);
        PayInfo payInfo = new PayInfo();
        // Integer division turns fen into whole yuan and drops the remainder, so 650 fen becomes
        // 6.
        payInfo.setAmount(params.getAmount() / 100);
        // Example: count 60, item name gems and ratio 10 give the description 60gems（1元=10gems）.
        payInfo.setDesc(params.getCount() + params.getItemName()
                + "（1元=" + params.getRatio() + params.getItemName() + "）");
        // The game's custom param is used as the order id, which PayInfo sends to the server as
        // extra_info.
        payInfo.setOrderId(params.getCustomParam());
        // The paying role is the one setUserInfo last saved, read back from the store.
        payInfo.setRoleInfo(toRoleInfo(SqSharedPreUtil.getUserInfo()));
        pay(context, payInfo, new PayCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess("支付成功");
            }

            @Override
            public void onError(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 上报角色信息：保存后按 "_id" 的类型上报保存的角色（时间字段已截为秒）
     *
     * @param roleJson 角色信息 json，键见 SqSharedPreUtil
     */
    public void setUserInfo(Activity context, String roleJson) {
        SqSharedPreUtil.init(context);
        // Saved first, so the RoleInfo built below comes from the stored record rather than from
        // the raw JSON.
        SqSharedPreUtil.saveUserInfo(roleJson);
        String type = new GameInfo(roleJson).getType();
        // Maps the game's three type strings to RoleImpl's constants; any other type string is
        // passed on unchanged.
        if (SqSharedPreUtil.ROLE_TYPE_CREATE.equals(type)) {
            type = RoleImpl.TYPE_ROLE_CREATE;
        } else if (SqSharedPreUtil.ROLE_TYPE_ENTER_SEVER.equals(type)) {
            type = RoleImpl.TYPE_ROLE_ENTER;
        } else if (SqSharedPreUtil.ROLE_TYPE_LEVEL_UP.equals(type)) {
            type = RoleImpl.TYPE_ROLE_LEVEL_UP;
        }
        setRoleInfo(context, type, toRoleInfo(SqSharedPreUtil.getUserInfo()));
    }

    /**
     * Copies the ten role fields one for one, so a key the game left out arrives as an empty
     * string.
     */
    private RoleInfo toRoleInfo(GameInfo gameInfo) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(gameInfo.getRoleId());
        roleInfo.setRoleName(gameInfo.getRoleName());
        roleInfo.setRoleLevel(gameInfo.getRoleLevel());
        roleInfo.setZoneId(gameInfo.getZoneId());
        roleInfo.setZoneName(gameInfo.getZoneName());
        roleInfo.setVip(gameInfo.getVip());
        roleInfo.setPartyName(gameInfo.getPartyName());
        roleInfo.setBalance(gameInfo.getBalance());
        roleInfo.setCreateTime(gameInfo.getCreateTime());
        roleInfo.setLevelTime(gameInfo.getLevelTime());
        return roleInfo;
    }

    /**
     * 实名与防沉迷信息：防沉迷未开启或已实名成年为 normalGame，未实名为 needRealNameAndAntiIndulge，
     * 已实名未成年为 needAntiIndulge。实名用户的年龄由服务器答复（anti/isAdult 的 age），
     * 本次会话中刚实名的与重新登录的用户都一样；查询失败时为 normalGame
     */
    public void getSqRealNameInfo(Activity context, final SqRealNameInfoCallbackListener listener) {
        // uid stays empty when no one is logged in or the login has no user info, and every
        // listener call then receives that empty id.
        LoginParam userInfo = LoginImpl.getInstance().getUserInfo();
        String uid = "";
        if (LoginImpl.getInstance().isLogin() && userInfo != null) {
            uid = userInfo.getUserid();
        }
        // The checks run in order: anti-addiction being off wins over real-name state, and only a
        // real-named user reaches the network query.
        if (!AntiAddictionImpl.getInstance().isOpenAntiAddiction()) {
            listener.normalGame(uid);
            return;
        }
        if (!LoginImpl.getInstance().isRealName()) {
            listener.needRealNameAndAntiIndulge(uid);
            return;
        }
        // A final copy is needed because uid is reassigned above, and the anonymous callback can
        // only capture a final or effectively final local.
        final String userId = uid;
        WanRequestHelper.isAdult(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                int age = JsonUtils.getIntValue(data, "age");
                LogUtil.i("实名用户年龄: " + age);
                // Example: age 16 gives needAntiIndulge with 16, while 18 or more, or any negative
                // age, gives normalGame.
                if (age >= 0 && age < 18) {
                    listener.needAntiIndulge(userId, age);
                } else {
                    listener.normalGame(userId);
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("实名用户年龄查询失败: " + msg);
                // A failed query lets the user play without limits instead of blocking.
                listener.normalGame(userId);
            }
        });
    }

    /**
     * 退出游戏：SDK 退出弹窗确认后回调 onChannelExit
     */
    public void exit(Activity context, final SqExitCallBackListener listener) {
        // Only onChannelExit is called from here, after the SDK's dialog is confirmed; onGameExit
        // is not reached through this method.
        exit(context, new ExitCallback() {
            @Override
            public void onSuccess() {
                listener.onChannelExit();
            }
        });
    }

    /**
     * 游戏进程结束前释放SDK：停止计时，移除悬浮窗，上报退出
     */
    public void applicationDestory(Activity context) {
        LogUtil.i("********** applicationDestory **********");
        // Stops the timer first, then removes the floating logo, then reports the exit to the
        // event counter.
        TimerManager.getInstance().destroyTimer();
        FloatManager.removeLogoFloatView();
        EventCountUtil.exit();
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // The activity is not passed on; the base class gets only the request code, the result
        // code and the intent.
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This hook and the next three only write a log line.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("********** onConfigurationChanged **********");
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("********** onSaveInstanceState **********");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i("********** onRestoreInstanceState **********");
    }

    public void onBackPressed() {
        LogUtil.i("********** onBackPressed **********");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result before the event counter sees it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventCountUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

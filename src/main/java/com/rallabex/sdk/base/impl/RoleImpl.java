/*
 * Reports game role events and keeps the latest role data. upload takes one of three event types.
 * Enter events go to uploadRoleEnterGame, and create or level-up events go to uploadroleInfo
 * depending on Constants.SDK_REDBAGE_RELEASE. Every event is also passed to EventCountUtil, and
 * its JSON map is kept in memory and in SpUtil. In that release mode, a level-up upload answered
 * with onHttpLimit is retried after 3 seconds through a Handler that resends the last stored role.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.Map;

public class RoleImpl {
    private static RoleImpl instance;
    private Activity context;
    private RoleInfo mRoleInfo;
    /**
     * Compared with equals against the role_event passed to upload; any other string skips all
     * three server uploads.
     */
    public static String TYPE_ROLE_CREATE = "create";//角色创建时上报
    public static String TYPE_ROLE_ENTER = "enterSever";//角色登录游戏后上报
    public static String TYPE_ROLE_LEVEL_UP = "levelUp";//角色升级上报
    //维护一份角色信息，供getRoleInfo使用
    private Map<String, Object> roleInfo;

    private RoleImpl() {
    }

    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 上报角色信息接口
     *
     * @param role_event 事件类型
     */
    public void upload(Activity context, String role_event, RoleInfo roleInfo) {
        LogUtil.i(role_event);
        // roleInfo must be non-null, and role_event must be non-null for the equals checks below.
        LogUtil.i(roleInfo.toString());
        this.context = context;
        this.mRoleInfo = roleInfo;

        //进入游戏时上报角色信息
        if (role_event.equals(TYPE_ROLE_ENTER)) {
            uploadRoleEnterGame(context, roleInfo);
        }
        // With the flag set, create forces level "1" before uploading, and level-up is uploaded
        // too. Without it, only create is uploaded; for example, levelUp then reaches only
        // EventCountUtil and the cache.
        if (Constants.SDK_REDBAGE_RELEASE) {
            if (role_event.equals(TYPE_ROLE_CREATE)) {
                roleInfo.setRoleLevel("1");
            }
            if (role_event.equals(TYPE_ROLE_CREATE) || role_event.equals(TYPE_ROLE_LEVEL_UP)) {
                uploadroleInfo(context, role_event, roleInfo);
            }
        } else {
            //角色创建上报
            if (role_event.equals(TYPE_ROLE_CREATE)) {
                uploadroleInfo(context, role_event, roleInfo);
            }
        }
        //其他渠道打点
        EventCountUtil.setRoleInfo(role_event, roleInfo);
        // getRoleInfo returns this map, which stays null until the first upload call.
        this.roleInfo = roleInfo.getJson();
        //保存至本地
        SpUtil.setRoleInfo(JsonUtils.mapToJsonString(roleInfo.getJson()));
    }

    private void uploadroleInfo(Activity activity, String type, RoleInfo mRoleInfo) {
        WanRequestHelper.uploadRoleInfo(activity, mRoleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("role info up success!");
            }

            @Override
            public void onHttpError(String error) {
                LogUtil.i("role info up error：" + error);
            }

            @Override
            public void onHttpLimit() {
                if (Constants.SDK_REDBAGE_RELEASE) {
                    if (type.equals(TYPE_ROLE_LEVEL_UP)) {
                        // Each limited response schedules another attempt, so retries continue for
                        // as long as the server keeps answering with the limit.
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
            }
        });
    }

    //请求受限时延迟重新上报升级信息
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            uploadroleInfo(context, TYPE_ROLE_LEVEL_UP, mRoleInfo);
            return false;
        }
    });

    private void uploadRoleEnterGame(Activity activity, RoleInfo mRoleInfo) {
        // Only the success or failure is logged; no retry is scheduled for enter events.
        WanRequestHelper.uploadRoleEnterGame(activity, mRoleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("role info enter game success!");
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("role info  enter game error：" + msg);
            }
        });
    }

    public Map<String, Object> getRoleInfo() {
        return roleInfo;
    }
}

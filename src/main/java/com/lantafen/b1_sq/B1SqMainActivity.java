/*
 * Unity activity that links the game to the DrataLix SDK. Public methods such as doInit, doLogin,
 * doPay and doExit start SDK operations, and each SDK callback is packed into a JSON string and
 * sent with UnityPlayer.UnitySendMessage to the object named by StrUnityObjName, using the
 * callback's name as the method name. In these messages "ret" is "0" for success and "1" for
 * failure, with "mes" carrying the SDK text where given. onCreate registers the login and logout
 * listener, and the other lifecycle overrides call the SDK before super.
 */
package com.lantafen.b1_sq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.bean.SqUser;
import com.dratalix.sdk.inter.SqExitCallBackListener;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.dratalix.sdk.inter.SqPayCallBackListener;
import com.dratalix.sdk.inter.SqRealNameInfoCallbackListener;
import com.dratalix.sdk.inter.SqUserCallBackListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class B1SqMainActivity extends UnityPlayerActivity {

    private static final String TAG = "B1SqMainActivity";
    /**
     * UnitySendMessage addresses its target by name, so this must match the receiving object on
     * the Unity side exactly.
     */
    private String StrUnityObjName   = "SqInlandSDK";

    /**
     * Registers the user listener here, so login and logout results started later by doLogin or
     * doLogout have somewhere to arrive.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //执行SDK生命周期方法
        DrataLix.getInstance(this).onCreate(this);

        //设置<登录监听>、<注销监听>
        DrataLix.getInstance(this).setUserListener(this, new SqUserCallBackListener() {
            //注销回调
            @Override
            public void onLogout(Object ext) {
                Map<String, Object> backMap = new HashMap<String, Object>();
                // Logout reports only ret "0"; the ext object from the SDK is not forwarded.
                backMap.put("ret", "0");
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onLogout", json.toString());
            }

            //登录成功
            @Override
            public void onLoginSuccess(SqUser user, Object ext) {
                String uid = user.getUid();
                long timestamp = user.getTstamp();
                String sign = user.getSign();
                String channelUserId = user.getChannelUserId();
                String packageId = user.getPackageId();

                Map<String, Object> backMap = new HashMap<String, Object>();
                backMap.put("ret", "0");
                backMap.put("uid", uid);
                // The timestamp is turned into a String so every value in the login JSON is a
                // string, matching the other fields.
                backMap.put("tstamp", String.valueOf(timestamp));
                backMap.put("sign", sign);
                backMap.put("channelUserId", channelUserId);
                backMap.put("packageId", packageId);
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onLoginSuccess", json.toString());
            }
            //登录失败
            @Override
            public void onLoginFailed(String error, Object ext) {
                Map<String, Object> backMap = new HashMap<String, Object>();
                // Login failure sends ret "1" with the SDK's error text under "mes".
                backMap.put("ret", "1");
                backMap.put("mes", error);
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onLoginFailed", json.toString());
            }
        });
    }

    //初始化SDK
    public void doInit(){
        DrataLix.getInstance(this).initSDK(this, new SqInitCallBackListener() {

            @Override
            public void onInitSuccess() {
                //初始化接口回调，不代表登录成功
                Map<String, Object> backMap = new HashMap<String, Object>();
                backMap.put("ret", "0");
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onInitSuccess", json.toString());
            }

            @Override
            public void onInitFail(String error) {
                Map<String, Object> backMap = new HashMap<String, Object>();
                backMap.put("ret", "1");
                backMap.put("mes", error);
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onInitFail", json.toString());
            }

        });
    }

    //登录（打开登录界面）
    public void doLogin(){
        // Sends a fixed custom string; the outcome does not come back here but through
        // onLoginSuccess or onLoginFailed set up in onCreate.
        DrataLix.getInstance(this).login(this, "cp自定义信息:login");
    }

    //注销方法
    public void doLogout(String ext){
        // ext is passed to the SDK unchanged, and the result arrives through onLogout.
        DrataLix.getInstance(this).logout(this, ext);
    }

    //充值方法
    public void doPay(String jsonStr){ //自己处理游戏对应的参数，在此示例中是定义了一个jsonstr来传参数
        // Expects JSON with keys unit, itemName, ratio, count and mes, for example
        // {"unit":6,"itemName":"gem","ratio":10,"count":60,"mes":"order-1"}; getInt also accepts
        // numbers written as strings.
        int unit, count;
        int ratio;
        String name;
        String mes;

        try {
            JSONObject obj = new JSONObject(jsonStr);
            unit = obj.getInt("unit");
            name = obj.getString("itemName");
            ratio = obj.getInt("ratio");
            count = obj.getInt("count");
            mes = obj.getString("mes");
        } catch (Exception e) {
            // Any missing key or non-numeric value lands here: onPayFail is sent with the
            // exception message, escaped by JSONObject.quote, and the method returns before the
            // SDK is called.
            UnityPlayer.UnitySendMessage(StrUnityObjName, "onPayFail", "{\"ret\":\"1\",\"mes\":" + JSONObject.quote(e.getMessage()) + "}");
            return;
        }

        SqPayParams sqParams = new SqPayParams();

        // The "unit" value from the JSON becomes the SDK amount.
        sqParams.setAmount(unit);
        sqParams.setItemName(name);//商品名称
        sqParams.setRatio(ratio);
        sqParams.setCount(count);//数量
        sqParams.setCustomParam(mes);//透传参数

        //SDK调起支付
        DrataLix.getInstance(this).pay(this, sqParams, new SqPayCallBackListener() {

            @Override
            public void onSuccess(String msg) {
                Map<String, Object> backMap = new HashMap<String, Object>();
                backMap.put("ret", "0");
                backMap.put("mes", msg);
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onPaySuccess", json.toString());
            }

            @Override
            public void onFail(String msg) {
                Map<String, Object> backMap = new HashMap<String, Object>();
                backMap.put("ret", "1");
                backMap.put("mes", msg);
                JSONObject json = new JSONObject(backMap);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onPayFail", json.toString());
            }
        });
    }

    // 设置角色信息接口
    public void setUserData(String roleJson){
        // The role JSON is handed to the SDK as-is, with no parsing or checking here.
        DrataLix.getInstance(this).setUserInfo(this, roleJson);
    }

    //抗沉迷验证
    public void antiInfo() {
        try {
            DrataLix.getInstance(this).getSqRealNameInfo(this, new SqRealNameInfoCallbackListener() {
                //需要防沉迷
                @Override
                public void needAntiIndulge(String uid, int age) {
                    Map<String, Object> backMap = new HashMap<String, Object>();
                    backMap.put("ret", "2");
                    backMap.put("uid", uid);
                    backMap.put("age", String.valueOf(age));
                    JSONObject json = new JSONObject(backMap);
                    UnityPlayer.UnitySendMessage(StrUnityObjName, "needAntiIndulge", json.toString());
                }

                //正常游戏，不用实名
                @Override
                public void normalGame(String uid) {
                    Map<String, Object> backMap = new HashMap<String, Object>();
                    backMap.put("ret", "1");
                    backMap.put("uid", uid);
                    JSONObject json = new JSONObject(backMap);
                    UnityPlayer.UnitySendMessage(StrUnityObjName, "normalGame", json.toString());
                }

                //需要实名
                @Override
                public void needRealNameAndAntiIndulge(String uid) {
                    Map<String, Object> backMap = new HashMap<String, Object>();
                    backMap.put("ret", "3");
                    backMap.put("uid", uid);
                    JSONObject json = new JSONObject(backMap);
                    UnityPlayer.UnitySendMessage(StrUnityObjName, "needRealNameAndAntiIndulge", json.toString());
                }
            });
        } catch (Throwable throwable) {
            // If the SDK call throws, Unity still gets normalGame with ret "1" but no uid.
            throwable.printStackTrace();
            Map<String, Object> backMap = new HashMap<String, Object>();
            backMap.put("ret", "1");
            JSONObject json = new JSONObject(backMap);
            UnityPlayer.UnitySendMessage(StrUnityObjName, "normalGame", json.toString());
        }

    }

    /**
     * Consumes the back key by returning true, so the activity is not closed directly; closing is
     * left to the SDK exit flow in doExit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键走退出流程
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出接口
    public void doExit(){
        // The SDK chooses the path: onGameExit asks the game to show its own confirmation, while
        // onChannelExit means the SDK has already handled it.
        DrataLix.getInstance(this).exit(this, new SqExitCallBackListener() {

            @Override
            public void onGameExit() {
                //游戏弹出退出弹窗
                showGameExitDialog();
            }

            @Override
            public void onChannelExit() {
                DrataLix.getInstance(B1SqMainActivity.this).applicationDestory(B1SqMainActivity.this);
                finish();
                // Ending the process right after finish() stops the app without waiting for the
                // normal teardown to finish.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    //游戏退出弹窗
    protected void showGameExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出游戏?");
        builder.setTitle("退出");
        // Labels and roles are crossed: the positive button reads 取消 and only closes the dialog,
        // while the negative button reads 确定 and exits.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This path calls applicationDestory and finishes but, unlike onChannelExit,
                // leaves the process running.
                DrataLix.getInstance(B1SqMainActivity.this).applicationDestory(B1SqMainActivity.this);
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * From here on, each lifecycle override passes the event to the SDK before calling super.
     */
    @Override
    protected void onResume() {
        DrataLix.getInstance(this).onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        DrataLix.getInstance(this).onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        DrataLix.getInstance(this).onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        DrataLix.getInstance(this).onStart(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        DrataLix.getInstance(this).onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        DrataLix.getInstance(this).onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DrataLix.getInstance(this).onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DrataLix.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DrataLix.getInstance(this).onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DrataLix.getInstance(this).onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DrataLix.getInstance(this).onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        DrataLix.getInstance(this).onBackPressed();
        super.onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any Throwable from the SDK here is printed and ignored, so super still gets the
        // permission result.
        try {
            DrataLix.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

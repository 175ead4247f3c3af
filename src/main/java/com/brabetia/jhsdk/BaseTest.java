/*
 * Demo screen that drives the SDK: each button routes through onClick to SDK init, login, logout,
 * role-info upload, payment or exit. Every Activity lifecycle callback is forwarded to the SDK
 * singleton, so the SDK sees the same sequence the activity does. Login and logout results do not
 * come back from those calls; they arrive at the user listener registered once in onCreate. The
 * back key and the quit button share one exit flow, which ends by finishing the activity and
 * killing the process.
 */
package com.brabetia.jhsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.bean.SqUser;
import com.dratalix.sdk.inter.SqExitCallBackListener;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.dratalix.sdk.inter.SqPayCallBackListener;
import com.dratalix.sdk.inter.SqUserCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主界面
 *
 */
public class BaseTest extends Activity implements View.OnClickListener {

	// 渠道初始化
	private Button winit;
	// 渠道登录
	private Button wlogin;
	// 渠道登出
	private Button wlogout;
	// 渠道支付功能---充值1分
	private Button wpayFen;
	// 渠道支付功能---充值1元
	private Button wpayYuan;
	// 渠道退出功能
	private Button wquit;
	/**
	 * These three buttons upload the same role data, tagged as createRole, enterServer or levelUp.
	 */
	private Button wpassCreate;
	private Button wpassEnterGame;
	private Button wpassLevelup;

	// 重写手机返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key without calling super, so the default back handling
		// is skipped and the SDK exit flow in doExit takes over.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouqu_main);

		// The SDK gets onCreate right after the layout is set, before any button listener exists,
		// so no SDK call from a click can come earlier.
		DrataLix.getInstance(this).onCreate(this);

		winit = (Button) findViewById(R.id.shouqu_init);
		winit.setOnClickListener(this);

		wlogin = (Button) findViewById(R.id.shouqu_login);
		wlogin.setOnClickListener(this);

		wpassCreate = (Button) findViewById(R.id.shouqu_pass_create);
		wpassCreate.setOnClickListener(this);
		wpassEnterGame = (Button) findViewById(R.id.shouqu_pass_enterGame);
		wpassEnterGame.setOnClickListener(this);
		wpassLevelup = (Button) findViewById(R.id.shouqu_pass_levelup);
		wpassLevelup.setOnClickListener(this);

		wlogout = (Button) findViewById(R.id.shouqu_logout);
		wlogout.setOnClickListener(this);

		wpayFen = (Button) findViewById(R.id.shouqu_pay_fen);
		wpayFen.setOnClickListener(this);
		wpayYuan = (Button) findViewById(R.id.shouqu_pay_yuan);
		wpayYuan.setOnClickListener(this);

		wquit = (Button) findViewById(R.id.shouqu_quit);
		wquit.setOnClickListener(this);

		// Login and logout calls return nothing; their results reach this listener, which only
		// reports them as toasts.
		DrataLix.getInstance(this).setUserListener(this, new SqUserCallBackListener() {

			@Override
			public void onLogout(Object ext) {
				// 登出回调
				Toast.makeText(BaseTest.this, "登出", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoginSuccess(SqUser sqUser, Object ext) {
				// 登录成功回调
				Toast.makeText(BaseTest.this,
						"登录成功：uid=" + sqUser.getUid() + ",tstamp=" + sqUser.getTstamp() + ",sign=" + sqUser.getSign(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoginFailed(String msg, Object ext) {
				// 登录失败回调
				Toast.makeText(BaseTest.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The SDK is torn down before super.onDestroy, the reverse of the other hooks, which call
		// super first.
		DrataLix.getInstance(this).onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DrataLix.getInstance(this).onStart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DrataLix.getInstance(this).onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DrataLix.getInstance(this).onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DrataLix.getInstance(this).onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DrataLix.getInstance(this).onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DrataLix.getInstance(this).onStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DrataLix.getInstance(this).onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DrataLix.getInstance(this).onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DrataLix.getInstance(this).onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DrataLix.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super runs first, which by default finishes the activity, and the SDK is told
		// afterwards.
		super.onBackPressed();
		DrataLix.getInstance(this).onBackPressed();
	}

	// 按钮点击处理事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouqu_init: {
			// The dialog is final so both init callbacks can reach it; each outcome dismisses it
			// before showing its toast.
			final Dialog dialog = ProgressDialog.show(this, "", "正在初始化...");
			// 发起初始化的调用
			DrataLix.getInstance(this).initSDK(this, new SqInitCallBackListener() {

				@Override
				public void onInitSuccess() {
					dialog.dismiss();
					Toast.makeText(BaseTest.this, "初始化成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onInitFail(String msg) {
					dialog.dismiss();
					Toast.makeText(BaseTest.this, "初始化失败:" + msg, Toast.LENGTH_SHORT).show();

				}

			});
			break;
		}
		// 登录
		case R.id.shouqu_login: {
			// 发起登录的调用
			DrataLix.getInstance(this).login(this, "1");
			break;
		}
		// 登出
		case R.id.shouqu_logout: {
			DrataLix.getInstance(this).logout(this, "2");
			break;
		}
		case R.id.shouqu_pass_create:
			// Each role button sends the same fixed data; only the type string stored under "_id"
			// differs.
			commitGameInfo("createRole");
			break;
		case R.id.shouqu_pass_enterGame:
			commitGameInfo("enterServer");
			break;
		case R.id.shouqu_pass_levelup:
			commitGameInfo("levelUp");
			break;
		case R.id.shouqu_pay_fen: {
			// 充值
			// 1分 Amount以分为单位
			pay(1);
			break;
		}
		case R.id.shouqu_pay_yuan: {
			// 1元
			pay(100);
			break;
		}
		case R.id.shouqu_quit: {
			doExit();
			break;
		}
		}
	}

	/**
	 * 支付
	 */
	private void pay(int fen) {
		// The amount goes to the SDK unchanged in fen, so pay(1) charges 0.01 yuan and pay(100)
		// charges 1 yuan; item name, count and ratio stay fixed.
		SqPayParams params = new SqPayParams();
		params.setAmount(fen);
		params.setCount(10);
		params.setItemName("元宝");
		// Appending the current millisecond time gives each order a different custom string,
		// unless two payments start in the same millisecond.
		params.setCustomParam("cp订单信息_" + System.currentTimeMillis());
		params.setRatio(10);
		// The outcome comes only through these callbacks; each one shows the SDK's message text as
		// a toast.
		DrataLix.getInstance(this).pay(BaseTest.this, params, new SqPayCallBackListener() {

			@Override
			public void onSuccess(String sucessInfo) {
				// 支付成功回调
				Toast.makeText(BaseTest.this, sucessInfo, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String failInfo) {
				// 支付失败回调
				Toast.makeText(BaseTest.this, failInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提交游戏信息
	 */
	private void commitGameInfo(String type) {
		// 向渠道提交用户信息
		Map<String, String> datas = new HashMap<String, String>();
		// The caller's event type travels inside the JSON under "_id", next to the fixed sample
		// role fields.
		datas.put("_id", type);
		datas.put("roleId", "13524696");
		datas.put("roleName", "方木");
		datas.put("roleLevel", "24");
		datas.put("zoneId", "1");
		datas.put("zoneName", "墨土1区");
		datas.put("balance", "88");
		datas.put("vip", "2");
		datas.put("partyName", "无尽天涯");
		datas.put("createTime", "1245754796");
		// Current time in whole seconds, e.g. 12,345,678 ms becomes "12345"; the integer division
		// drops the remainder.
		datas.put("levelTime", "" + System.currentTimeMillis() / 1000);

		// The map becomes a JSON object string; because it is a HashMap, the key order in that
		// string is not fixed.
		JSONObject obj = new JSONObject(datas);
		DrataLix.getInstance(this).setUserInfo(this, obj.toString());
		// The toast appears right after the call, not after any confirmation from the SDK.
		Toast.makeText(BaseTest.this, "上传用户信息 -->" + type, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 退出按钮
	 */
	private void doExit() {
		// 处理退出步骤
		DrataLix.getInstance(this).exit(this, new SqExitCallBackListener() {

			// The SDK chooses between two callbacks; in this one the game shows its own confirm
			// dialog, and only the positive button tears things down.
			@Override
			public void onGameExit() {
				// 游戏退出回调
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseTest.this);
				builder.setMessage("确认退出游戏吗?");

				builder.setTitle("提示");

				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// SDK teardown runs first, then finish, then the process is killed;
						// nothing placed after killProcess would run.
						DrataLix.getInstance(BaseTest.this).applicationDestory(BaseTest.this);
						BaseTest.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});

				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}

			// The other exit path: the same teardown runs at once, with no dialog.
			@Override
			public void onChannelExit() {
				// 渠道退出回调
				DrataLix.getInstance(BaseTest.this).applicationDestory(BaseTest.this);
				BaseTest.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
	}
}

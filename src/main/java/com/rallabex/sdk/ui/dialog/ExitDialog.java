/*
 * Exit prompt that builds and shows itself in its constructor, so each getInstance call puts a new
 * dialog on screen while the activity is alive. The exit button runs the ExitCallback's onSuccess,
 * removes the floating logo and dismisses; the keep-playing button only dismisses. Two rows open
 * WanWebActivity with the gift or game URL from the init parameters, but only for a logged-in
 * user. Back presses and outside touches also close it.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanWebActivity;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private ExitCallback exitCallback;

    private TextView tvExit;
    private TextView tvKeepGame;

    private RelativeLayout rlGift;
    private RelativeLayout rlGame;

    public static ExitDialog getInstance(Activity context, ExitCallback exitCallback) {
        return new ExitDialog(context, exitCallback);
    }


    private ExitDialog(Activity context, ExitCallback exitCallback) {
        super(context);
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceUtil.getLayoutId("wan_diglog_exit"));
        this.exitCallback = exitCallback;
        TextView tvTitle = getViewByName("wan_tv_title");
        ImageView imgLogo = getViewByName("wan_img_logo");

        rlGift = getViewByName("rl_receive_gift");
        rlGame = getViewByName("rl_recommend_game");

        //该SDK标识下不显示领取礼包和推荐游戏
        if (Constants.SDK_TAG.equals("yfSdk")) {
            rlGift.setVisibility(View.GONE);
            rlGame.setVisibility(View.GONE);
        }

        tvTitle.setText("退出游戏");
        // When company info is to be shown, the logo image takes the place of the text title;
        // otherwise the title shows and the logo is hidden.
        if(ShowCompanyInfoUtils.isShowCompanyMsg()){
            imgLogo.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }else {
            imgLogo.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }

        tvExit = getViewByName("wan_tv_common_btn_left");
        tvKeepGame = getViewByName("wan_tv_theme_big_btn");

        tvExit.setOnClickListener(this);
        tvKeepGame.setOnClickListener(this);

        // Rows hidden for "yfSdk" still get listeners, but views set to GONE receive no clicks.
        rlGift.setOnClickListener(this);
        rlGame.setOnClickListener(this);

        // Showing is skipped for a finishing activity, leaving the dialog built but never
        // displayed.
        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // Exit reports success before any cleanup, so the callback runs while the dialog and
        // floating logo are still present.
        if (v == tvExit) {
            // 退出游戏
            if (exitCallback != null) {
                exitCallback.onSuccess();
            }
            //弹窗退出游戏
            removeFloatView();
            dismiss();

        } else if (v == tvKeepGame) {
            // 继续游戏
            dismiss();

        } else if (v == rlGift) {
            // 领取礼包
            getGift();

        } else if (v == rlGame) {
            // 推荐游戏
            getGame();

        }
    }


    //获取礼包
    private void getGift() {
        // A logged-out user only gets a toast and the dialog stays open; after the web activity
        // starts, the dialog closes.
        if(LoginImpl.getInstance().isLogin()){
            Intent intent = new Intent(context, WanWebActivity.class);
            intent.putExtra(WanWebActivity.TAG_URL, InitImpl.getInstance().getInitParam().getH5_gift_url());
            context.startActivity(intent);
            dismiss();
        }else{
            ToastUtil.showShort("请先登录");
        }
    }

    //获取游戏
    private void getGame() {
        // Same flow as getGift, with the game URL in place of the gift URL.
        if(LoginImpl.getInstance().isLogin()){
            Intent intent = new Intent(context, WanWebActivity.class);
            intent.putExtra(WanWebActivity.TAG_URL, InitImpl.getInstance().getInitParam().getH5_game_url());
            context.startActivity(intent);
            dismiss();
        }else{
            ToastUtil.showShort("请先登录");
        }
    }

    //移除悬浮窗
    private void removeFloatView(){
        FloatManager.removeLogoFloatView();
    }
}

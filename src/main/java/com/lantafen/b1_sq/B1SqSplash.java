/*
 * Decides where the app goes when the SDK splash ends. onSqSplashStop checks a stored consent
 * flag: if set, it opens B1SqMainActivity and finishes; if not, it starts DialogActivity for a
 * result. onActivityResult stores the flag and starts the game only on DIALOG_OK_CODE, and closes
 * the splash on any other code.
 */
package com.lantafen.b1_sq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.lantafen.b1_privacy.Constants;
import com.lantafen.b1_privacy.DialogActivity;
import com.dratalix.sdk.SqSplashActivity;

public class B1SqSplash extends SqSplashActivity {
    private static final String TAG = "B1SqSplash";

    @Override
    public void onSqSplashStop() {
        if (getIsAgreePrivacy()) {
            Log.d(TAG, "【onSqSplashStop】: 已同意");
            startGame();
        } else {
            //以startActivityForResult的形式打开隐私保护同意框
            startActivityForResult(new Intent(B1SqSplash.this, DialogActivity.class), Constants.DIALOG_REQUEST_CODE);
        }
    }
    private boolean getIsAgreePrivacy() {
        SharedPreferences prefs = getSharedPreferences(Constants.DIALOG_SP_NAME,Context.MODE_PRIVATE);
        // Defaults to false, so a first launch, or one after app data is cleared, shows the
        // consent dialog.
        return prefs.getBoolean(Constants.DIALOG_SP_CONFIRM_KEY,false);
    }

    private void saveIsAgreePrivacy() {
        SharedPreferences prefs = getSharedPreferences(Constants.DIALOG_SP_NAME,Context.MODE_PRIVATE);
        // apply() writes in the background; nothing in this class ever sets the flag back to
        // false.
        prefs.edit().putBoolean(Constants.DIALOG_SP_CONFIRM_KEY,true).apply();
    }

    private void startGame() {
        Intent intent = new Intent(this, B1SqMainActivity.class);
        startActivity(intent);
        // Finishing the splash keeps the back key in the game from returning here.
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results with any other request code are ignored.
        if(requestCode == Constants.DIALOG_REQUEST_CODE) {
            Log.d(TAG, "【onActivityResult】: resultCode= " + resultCode);
            if (resultCode == Constants.DIALOG_OK_CODE) {
                Log.d(TAG, "【onActivityResult】: 同意");
                saveIsAgreePrivacy();
                startGame();
            } else {
                Log.d(TAG, "【onActivityResult】: 取消");
                this.finish();
            }

        }
    }

    //闪屏背景颜色 - 自定义设置闪屏背景颜色
    @Override
    public int getSqBackgroundColor() {
        return Color.WHITE;
    }
}

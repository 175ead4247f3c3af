/*
 * Splash screen on a white background; when the SDK reports the splash has ended, it opens
 * BaseTest and closes itself.
 */
package com.brabetia.jhsdk;

import android.content.Intent;
import android.graphics.Color;

import com.dratalix.sdk.SqSplashActivity;

public class BaseSplash extends SqSplashActivity {

	@Override
	public int getSqBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSqSplashStop() {
		// 闪屏结束后，跳转基本界面
		Intent i = new Intent(BaseSplash.this, BaseTest.class);
		startActivity(i);
		finish();
	}

}

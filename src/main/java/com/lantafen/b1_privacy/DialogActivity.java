/*
 * Presents the privacy consent prompt: onCreate hides the action bar and status bar, shows a
 * non-cancelable AlertDialog built from dialog_privacy_show, sizes it to a share of the screen,
 * and calls initView to turn the phrases 《服务协议》 and 《隐私政策》 into blue links that open web pages
 * through ACTION_VIEW. Each button sets a result code from Constants, dismisses the dialog and
 * finishes. A caller using startActivityForResult, such as B1SqSplash, learns the choice from the
 * result code alone, since the returned Intent carries no data.
 */
package com.lantafen.b1_privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class DialogActivity extends AppCompatActivity {
    private static String TAG = "DialogActivity";
    private Activity context;
    //隐私协议相关变量
    private static int START_AG;
    /**
     * End offsets are exclusive, each being its start plus 6, the length of a bracketed phrase
     * counting both brackets; being static, all four are shared by every instance and rewritten by
     * each initView call.
     */
    private static int END_AG;
    private static int START_SECRET;
    private static int END_SECRET;

    private TextView cancel;
    private TextView ok;
    private ImageView icon;
    /**
     * Kept as a field so both button listeners can dismiss the dialog before finishing the
     * activity.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);

        dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Size is set after show() as a fraction of the screen with integer arithmetic: on a
        // 1080×1920 display the dialog becomes 1080*3/5 = 648 wide and 1920*7/10 = 1344 tall.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        //此处可以根据不同手机进行不同宽高处理
        params.width = metrics.widthPixels * 3 / 5;
        params.height = metrics.heightPixels * 7 / 10;
        dialog.getWindow().setAttributes(params);
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // initView reads the text the layout put into tv_content, so it must run after inflation;
        // it then replaces that text with the spanned copy.
        initView(tvContent);
        // The back key and taps outside cannot close the dialog, so the only ways out are the two
        // buttons, each of which sets a result; otherwise the dialog could vanish and leave this
        // activity open with no choice made.
        dialog.setCancelable(false);
        cancel = dialogView.findViewById(R.id.btn_cancel);
        ok = dialogView.findViewById(R.id.btn_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // DIALOG_CANCEL_CODE (10) is a custom code, not RESULT_CANCELED; B1SqSplash treats
                // any code other than DIALOG_OK_CODE as refusal.
                setResult(Constants.DIALOG_CANCEL_CODE, intent);
                dialog.dismiss();
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // DIALOG_OK_CODE (11) is the only result B1SqSplash accepts as consent, storing
                // the flag and starting the game.
                setResult(Constants.DIALOG_OK_CODE, intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Finds each phrase with indexOf, which matches only its first occurrence, and attaches color,
     * underline and click spans; the text must contain both phrases, because a missing one gives a
     * start of -1 and an invalid span range.
     */
    private void initView(TextView tv) {
        String text = tv.getText().toString();
        // Example: for "请阅读《服务协议》和《隐私政策》", START_AG = 3 and END_AG = 9, covering 《 through 》;
        // START_SECRET = 10 and END_SECRET = 16.
        START_AG = text.indexOf("《服务协议》");
        END_AG = START_AG+6;
        START_SECRET = text.indexOf("《隐私政策》");
        END_SECRET = START_SECRET+6;
        SpannableString ss = new SpannableString(text);
        // Each phrase needs its own span objects, because setting a span object that is already
        // attached moves it rather than adding a second copy.
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_p_spannable_blue));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_p_spannable_blue));

        UnderlineSpan agreementUnderlineSpan = new UnderlineSpan();
        UnderlineSpan privacyUnderlineSpan = new UnderlineSpan();

        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse("https://res.publisher.example/page/pages/service-agreement.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_p_spannable_blue));
                ds.clearShadowLayer();
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse("https://res.publisher.example/page/pages/privacy-policy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_p_spannable_blue));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The EXCLUSIVE_INCLUSIVE flag only matters if text is inserted at a span edge; here the
        // text is set once and not edited.
        ss.setSpan(agreementColorSpan, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The underline skips the brackets: START_AG + 1 to END_AG - 1 spans the four characters
        // inside, offsets 4 to 7 in the example above.
        ss.setSpan(agreementUnderlineSpan, START_AG + 1, END_AG - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(agreementClickableSpan, START_AG, END_AG, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(privacyColorSpan, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(privacyUnderlineSpan, START_SECRET + 1, END_SECRET - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(privacyClickableSpan, START_SECRET, END_SECRET, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod sends touches to the ClickableSpans; without it the phrases would be
        // colored but onClick would never run.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored background from appearing behind a link while it
        // is pressed.
        tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tv.setText(ss);

    }
}

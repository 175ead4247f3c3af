/*
 * Draws outlined text by pairing each view with a hidden plain TextView built from the same
 * attributes. Measure, layout and draw passes are copied onto that TextView, which draws first
 * with a 2-pixel brown stroke paint so this view's normal fill text lands on top of the outline.
 * onMeasure copies the current text into it whenever the two differ.
 */
package com.lantafen.b1_privacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Never added to a parent, so its measure, layout and draw happen only when this view drives
     * them.
     */
    private TextView backGroundText = null;

    public StrokeTextView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so the copy exists before any override below can
        // use it.
        backGroundText = new TextView( context, attrs, defStyleAttr);
    }

    public StrokeTextView( Context context) {
        this(context, null);
    }

    public StrokeTextView( Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setLayoutParams( ViewGroup.LayoutParams params) {
        backGroundText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence txt = backGroundText.getText();
        // A text change on this view reaches the copy at the next measure pass, and postInvalidate
        // requests a redraw with the new outline.
        if (txt == null || !txt.equals(this.getText())) {
            backGroundText.setText(this.getText());
            postInvalidate();
        }
        backGroundText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        backGroundText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw( Canvas canvas) {
        // Stroke style, color and gravity are reapplied on every draw, so the copy's gravity
        // follows any change on this view.
        init();
        backGroundText.draw(canvas);
        super.onDraw(canvas);
    }

    public void init() {
        TextPaint tp = backGroundText.getPaint();
        tp.setStrokeWidth(2);
        tp.setStyle( Paint.Style.STROKE);
        backGroundText.setTextColor(getResources().getColor(R.color.color_p_shadow_brown));
        backGroundText.setGravity(getGravity());
    }

}

/*
 * Draws a square badge with its text on a band set diagonally across it. The constructor loads the
 * text, colours and size from the CustomTextView styled attributes into a band paint and a text
 * paint. onMeasure makes the view square, and onDraw rotates the canvas 45 degrees, strokes a
 * thick line as the band and centres the text on it; with no text nothing is drawn.
 */
package com.peldebex.avchat.manager.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldebex.avchat.manager.R;

public class BadgeView extends View {
  private final Paint mPaint;
  private final Paint mPaintText;
  private final String mText;

  public BadgeView(Context context) {
    this(context, null);
  }

  public BadgeView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
    mText = ta.getString(R.styleable.CustomTextView_ct_title_name); // 内容
    int textColor = ta.getColor(R.styleable.CustomTextView_ct_title_color, Color.WHITE);
    float textSize = ta.getDimension(R.styleable.CustomTextView_ct_title_size,
      sp2px(context,10));
    int borderColor = ta.getColor(R.styleable.CustomTextView_ct_title_bd_color,
      Color.RED);
    ta.recycle();

    // 背景色
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setColor(borderColor);

    // 文字
    mPaintText = new Paint();
    mPaintText.setAntiAlias(true);
    mPaintText.setColor(textColor);
    mPaintText.setTextSize(textSize);

  }

  public static int sp2px(Context context, float spValue) {
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    // Adding 0.5 before the cast rounds to the nearest pixel: 10sp at a scaledDensity of 2.75
    // gives 27.5 + 0.5 = 28 px.
    return (int) (spValue * fontScale + 0.5f);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.rotate(45, getWidth() >> 1, getWidth() >> 1);
    // 背景
    if (!TextUtils.isEmpty(mText)) {
      Paint.FontMetricsInt fm = mPaintText.getFontMetricsInt();
      // Half the line height less the descent: top -30 and bottom 8 give 19 - 8 = 11. Added to a y
      // value, it centres the text vertically on that y.
      int offsetY = ((fm.bottom - fm.top) >> 1) - fm.bottom;
      float dp2 = 2 * 2;
      mPaint.setStrokeWidth(offsetY * dp2);
      // The stroke straddles the line, so the band runs from width/2 - stroke to width/2. Width
      // 200 and stroke 44 give yCenter 78 and a band from 56 to 100.
      float yCenter = (getWidth() - mPaint.getStrokeWidth()) / 2f;
      // Each end overhangs by (width x sqrt 2 - width)/2, so the line spans the full diagonal:
      // about -41.4 to 241.4 for width 200.
      float xLeft = (float) (-(Math.sqrt(2 * getWidth() * getWidth()) - getWidth()) / 2);
      float xRight = (float) (getWidth() + ((Math.sqrt(2 * getWidth() * getWidth()) - getWidth()) / 2));
      canvas.drawLine(xLeft, yCenter, xRight, yCenter, mPaint);
      // 文字
      float textWidth = mPaintText.measureText(mText, 0, mText.length());
      float txx = (getWidth() - textWidth) / 2;
      float tyy = yCenter + offsetY;
      canvas.drawText(mText, txx, tyy, mPaintText);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Takes the smaller spec size whatever its mode, so the view is always square.
    int minDim = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    setMeasuredDimension(minDim, minDim);
  }
}

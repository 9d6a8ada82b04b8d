package com.galrodex.xspace.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galrodex.xspace.R;

/**
 * 圆形图片，可带内外两圈边框：border_thickness 为每圈的宽度，
 * border_inside_color / border_outside_color 为内圈、外圈颜色（未设置的圈不画）。
 */
public class RoundImageView extends CircleImageView {

    private int mBorderThickness = 0;
    private int mBorderInsideColor = 0;
    private int mBorderOutsideColor = 0;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview, defStyle, 0);
        mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;

        int rings = 0;
        if (mBorderInsideColor != 0) {
            rings++;
        }
        if (mBorderOutsideColor != 0) {
            rings++;
        }
        float imageRadius = radius - rings * mBorderThickness;

        drawCircleImage(canvas, bitmap, cx, cy, imageRadius);

        if (mBorderThickness > 0) {
            mBorderPaint.setStrokeWidth(mBorderThickness);
            float ringRadius = imageRadius + mBorderThickness / 2f;
            if (mBorderInsideColor != 0) {
                mBorderPaint.setColor(mBorderInsideColor);
                canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
                ringRadius += mBorderThickness;
            }
            if (mBorderOutsideColor != 0) {
                mBorderPaint.setColor(mBorderOutsideColor);
                canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
            }
        }
    }
}

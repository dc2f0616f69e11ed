package com.evralix.livetv.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grey layer that the finger scratches away. The erased share is counted on a 10x10 grid of
 * the view; at 60 % the layer counts as scratched and the listener hears onCompleted.
 */
public class ScratchView extends View {
    private static final int GRID = 10;
    private static final int COMPLETE_PERCENT = 60;
    private final boolean[] mErased = new boolean[GRID * GRID];
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mMask;
    private Canvas mMaskCanvas;
    private EraseStatusListener mListener;
    private boolean mCompleted;

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onCompleted(View view);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeWidth(60f);
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mMaskCanvas = new Canvas(mMask);
            mMaskCanvas.drawColor(0xFFB0B0B0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMask != null) canvas.drawBitmap(mMask, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPath.reset();
            mPath.moveTo(x, y);
        } else {
            mPath.lineTo(x, y);
        }
        if (mMaskCanvas != null) mMaskCanvas.drawPath(mPath, mErasePaint);
        erase(x, y);
        invalidate();
        return true;
    }

    private void erase(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0 || mCompleted) return;
        float r = mErasePaint.getStrokeWidth() / 2;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float cx = (col + .5f) * getWidth() / GRID;
                float cy = (row + .5f) * getHeight() / GRID;
                if (Math.abs(cx - x) <= Math.max(r, getWidth() / (2f * GRID)) && Math.abs(cy - y) <= Math.max(r, getHeight() / (2f * GRID))) {
                    mErased[row * GRID + col] = true;
                }
            }
        }
        int count = 0;
        for (boolean e : mErased) if (e) count++;
        int percent = count * 100 / mErased.length;
        if (mListener != null) mListener.onProgress(percent);
        if (percent >= COMPLETE_PERCENT) {
            mCompleted = true;
            if (mListener != null) mListener.onCompleted(this);
        }
    }
}

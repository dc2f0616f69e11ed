package com.selnofen.sdk.player;

import android.view.View;

/**
 * Works out a render view's measured size from the video size, its sample aspect ratio and the
 * chosen aspect ratio mode (see IRenderView): setVideoSize(w, h) video size,
 * setVideoSampleAspectRatio(num, den) sample ratio, setAspectRatio(mode) aspect mode,
 * doMeasure(widthSpec, heightSpec) measure, then getMeasuredWidth() and getMeasuredHeight().
 */
public class MeasureHelper {
    private final View view;
    private int videoWidth, videoHeight, sarNum, sarDen;
    private int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    private int measuredWidth, measuredHeight;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == IRenderView.AR_MATCH_PARENT || videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        float ratio;
        switch (aspectRatio) {
            case IRenderView.AR_16_9_FIT_PARENT: ratio = 16f / 9f; break;
            case IRenderView.AR_4_3_FIT_PARENT: ratio = 4f / 3f; break;
            default:
                ratio = (float) videoWidth / videoHeight;
                if (sarNum > 0 && sarDen > 0) ratio = ratio * sarNum / sarDen;
        }
        if (aspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT) {
            width = Math.min(videoWidth, specWidth);
            height = Math.min((int) (width / ratio), specHeight);
        } else {
            boolean wider = (float) specWidth / specHeight > ratio;
            boolean fill = aspectRatio == IRenderView.AR_ASPECT_FILL_PARENT;
            if (wider != fill) {
                height = specHeight;
                width = (int) (height * ratio);
            } else {
                width = specWidth;
                height = (int) (width / ratio);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}

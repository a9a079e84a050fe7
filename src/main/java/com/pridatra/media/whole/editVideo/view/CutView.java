package com.pridatra.media.whole.editVideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A frame laid over the video: dragging inside it moves it, dragging near a corner resizes it.
 * The video fills this view less the margins set with setMargin; getCutArr tells the frame
 * relative to that area and getRectWidth / getRectHeight the area's size.
 */
public class CutView extends View {

    private static final float MIN_SIZE = 60f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private final RectF frame = new RectF();
    private final RectF margin = new RectF();
    private float lastX;
    private float lastY;
    /** The corner being dragged: 0 none (move), 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
    private int corner;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    /** The video lies left, top, right and bottom pixels inside this view's edges. */
    public void setMargin(float left, float top, float right, float bottom) {
        margin.set(left, top, right, bottom);
        fitArea();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitArea();
    }

    /** The video area from this view's size less the margins; the frame starts as all of it. */
    private void fitArea() {
        area.set(margin.left, margin.top, getWidth() - margin.right, getHeight() - margin.bottom);
        frame.set(area);
        invalidate();
    }

    /** The frame's left, top, right and bottom, relative to the video area. */
    public float[] getCutArr() {
        return new float[]{frame.left - area.left, frame.top - area.top, frame.right - area.left, frame.bottom - area.top};
    }

    public int getRectWidth() {
        return (int) area.width();
    }

    public int getRectHeight() {
        return (int) area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (corner == 0) {
                    dx = Math.max(area.left - frame.left, Math.min(area.right - frame.right, dx));
                    dy = Math.max(area.top - frame.top, Math.min(area.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    if (corner == 1 || corner == 3) {
                        frame.left = Math.max(area.left, Math.min(frame.right - MIN_SIZE, frame.left + dx));
                    } else {
                        frame.right = Math.min(area.right, Math.max(frame.left + MIN_SIZE, frame.right + dx));
                    }
                    if (corner == 1 || corner == 2) {
                        frame.top = Math.max(area.top, Math.min(frame.bottom - MIN_SIZE, frame.top + dy));
                    } else {
                        frame.bottom = Math.min(area.bottom, Math.max(frame.top + MIN_SIZE, frame.bottom + dy));
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int cornerAt(float x, float y) {
        float reach = MIN_SIZE / 2;
        boolean left = Math.abs(x - frame.left) < reach;
        boolean right = Math.abs(x - frame.right) < reach;
        boolean top = Math.abs(y - frame.top) < reach;
        boolean bottom = Math.abs(y - frame.bottom) < reach;
        if (top && left) return 1;
        if (top && right) return 2;
        if (bottom && left) return 3;
        if (bottom && right) return 4;
        return 0;
    }
}

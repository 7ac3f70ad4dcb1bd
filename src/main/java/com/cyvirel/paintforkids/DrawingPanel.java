/*
 * A touch-driven drawing view: on finger-down it passes the current Path and a copy of the current
 * Paint to a new Line appended to the stroke list. Moves extend that path with smoothed curves,
 * and lift swaps in a fresh Path for the next stroke. onDraw paints a white fill, or the
 * background bitmap once one is set, then replays every stored line in order. Undo and redo move
 * the newest line between two lists, while clearing or setting a background empties the stroke
 * list.
 */
package com.cyvirel.paintforkids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

public class DrawingPanel extends View implements View.OnTouchListener  {
    private static final String TAG = "DrawView";
    /**
     * A move is recorded only when it travels at least 8 px on either axis. For example, from
     * (100,100) a move to (105,106) is ignored, while a move to (100,109) adds a curve.
     */
    private static final float TOUCH_TOLERANCE = 8;
    private LinkedList<Line> lines = new LinkedList<Line>();
    private LinkedList<Line> linesRedo = new LinkedList<Line>();
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;
    private Canvas mCanvas;
    private boolean backGround = false;
    Bitmap backgraund;
    Paint paintBack;
    public static float screenHeight;
    public static float screenWidth;
    private long time;

    public DrawingPanel(Context c, AttributeSet attrs) {
        super(c, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        setOnTouchListener(this);

        // These fields are static, so every panel shares them and each construction overwrites
        // them. Height takes the shorter display side and width the longer, whatever the current
        // orientation.
        screenHeight = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
        screenWidth = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
        paintBack = new Paint();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(16);
        mCanvas = new Canvas();
        mPath = new Path();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        time = System.currentTimeMillis();
        if(backGround)
        {
            // The bitmap is drawn unscaled at the top-left corner.
            canvas.drawBitmap(backgraund,0,0,paintBack);
        }
        else
        {
            canvas.drawColor(getResources().getColor(R.color.white));
        }
        for (Line line : lines) {
            canvas.drawPath(line.getPath(), line.getPaint());
        }

    }

    private void touch_start(float x, float y) {
        mPath.reset();

        // The paint is copied, so later changes to pen size or color only affect strokes started
        // afterward.
        Line line = new Line(mPath, new Paint(mPaint));

        lines.add(line);

        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // The previous point is the control point and the midpoint is the end point. With
            // mX,mY at (100,100) and the touch at (100,109), the curve ends at (100,104.5).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }
    private void touch_up() {
        // This closes the stroke at the last accepted point, not at the lift coordinate.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        // A new Path is assigned so the next touch_start does not reset the path already handed to
        // the finished line.
        mPath = new Path();
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // 获得触摸的坐标
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                // 重新绘制
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true consumes every event, which is what lets the move and up events follow
        // the down.
        return true;
    }

    public void setPen(int size)
    {
        mPaint.setStrokeWidth(size);
    }

    public void undo() {
        if(lines.size()>0)
        {
            // The newest stroke is pushed onto the redo list, and redo pops from its end, so
            // strokes come back in reverse order of undoing.
            Line lastLine = lines.remove(lines.size() - 1);
            linesRedo.add(lastLine);
            invalidate();
        }
    }

    public void redo() {
        if(linesRedo.size()>0)
        {
            Line lastLine = linesRedo.remove(linesRedo.size() - 1);
            lines.add(lastLine);
            invalidate();
        }
    }

    public void clearBitmap() {
        buildDrawingCache();
        backGround = false;
        lines.clear();
        linesRedo.clear();
        invalidate();
    }

    public void setColorPen(int color)
    {
        mPaint.setColor(color);
    }

    public int getColor()
    {
        return mPaint.getColor();
    }

    public Bitmap getBackgraund() {
        return backgraund;
    }

    public void setBackgraund(Bitmap backgraund) {
        destroyDrawingCache();
        lines.clear();
        buildDrawingCache();
        this.backgraund = backgraund;
        this.backGround = true;
        invalidate();
    }
}

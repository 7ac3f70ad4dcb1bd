/*
 * Stand-in for com.flask.colorpicker's ColorPickerView, which no registry here serves: a wheel of
 * colour dots, hue going round and saturation growing outwards over `density` rings. A touch
 * selects the nearest dot; the selected colour is ringed.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    /** FLOWER: the dots grow towards the rim; CIRCLE: all dots are one size. */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static class Dot {
        final float x, y, radius;
        final int color;

        Dot(float x, float y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Dot> dots = new ArrayList<>();
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
        float step = Math.min(w, h) / 2f / density;
        for (int ring = 0; ring < density; ring++) {
            int count = Math.max(1, ring * 6);
            float radius = step * (wheelType == WHEEL_TYPE.FLOWER ? 0.2f + 0.3f * ring / density : 0.4f);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                // Every dot gets full HSV value here, so only bright colours can be picked; the
                // library's picker also scales lightness, which its lightness slider sets.
                int color = Color.HSVToColor(new float[]{360f * i / count, (float) ring / Math.max(1, density - 1), 1f});
                dots.add(new Dot(w / 2f + (float) (ring * step * Math.cos(angle)),
                        h / 2f + (float) (ring * step * Math.sin(angle)), radius, color));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Dot dot : dots) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dot.color);
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
            if (dot.color == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Dot nearest = null;
        for (Dot dot : dots) {
            if (nearest == null || Math.hypot(dot.x - event.getX(), dot.y - event.getY())
                    < Math.hypot(nearest.x - event.getX(), nearest.y - event.getY())) {
                nearest = dot;
            }
        }
        if (nearest != null) {
            selectedColor = nearest.color;
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
            invalidate();
        }
        return true;
    }
}

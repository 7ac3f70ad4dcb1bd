/*
 * Base class for the screen tests. Before each test it launches MainActivity through its full
 * startup with native graphics, so drawing yields real pixels, and it keeps the activity and its
 * DrawingPanel for subclasses. Helpers send clicks, single touch events and horizontal four-event
 * strokes, and render the panel to read one pixel. click and press idle the main looper
 * afterwards, so work that a click posts is done before the next assertion.
 */
package com.cyvirel.paintforkids;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** MainActivity launched as Android would, with real pixels, and a finger on its panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest {
    MainActivity activity;
    DrawingPanel panel;

    @Before
    public void launch() {
        // setup() runs create, start, resume and visible, so the panel is laid out and has a size
        // before any touch or pixel read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel = activity.findViewById(R.id.drawingPanel);
    }

    void click(int id) {
        press(activity.findViewById(id));
    }

    /** A tap on the view, and what it posts to the main looper done. */
    static void press(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn from x=50 to x=250 along the line y. */
    void stroke(float y) {
        touch(panel, MotionEvent.ACTION_DOWN, 50, y);
        touch(panel, MotionEvent.ACTION_MOVE, 150, y);
        touch(panel, MotionEvent.ACTION_MOVE, 250, y);
        touch(panel, MotionEvent.ACTION_UP, 250, y);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same moment, and each event is sent alone straight to
        // the view's dispatchTouchEvent.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** What the panel shows at (x, y). */
    int pixel(int x, int y) {
        // A new bitmap is made at the panel's current size on each call, so a relayout such as
        // SaveTest's 1000x1000 is picked up.
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}

/*
 * Drives MainActivity's drawing controls through ScreenTest's simulated clicks and touches, then
 * reads back the pixels the panel renders. Each test draws horizontal strokes from x=50 to x=250
 * at chosen heights and samples x=150, either on a stroke's line or well off it. The tests cover
 * the colour buttons, the picker dialog, stroke width, undo and redo, clear, the second menu and
 * the about dialog. ScreenTest relaunches the activity before every test, so each one starts from
 * a white panel with a black pen, as the first test asserts.
 */
package com.cyvirel.paintforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DrawingTest extends ScreenTest {

    @Test
    public void strokeShowsInPenColourOnWhitePanel() {
        stroke(100);
        // x=150 is the middle of the stroke along y=100, while y=300 is far enough from it to show
        // only the background.
        assertEquals(Color.BLACK, pixel(150, 100));
        assertEquals(Color.WHITE, pixel(150, 300));
    }

    @Test
    public void colourButtonsSetPenColourAndEraserPaintsWhite() {
        // Each row pairs a button id with the exact ARGB value the pen must then paint, so the
        // panel's colour has to match bit for bit.
        int[][] buttons = {{R.id.imgred, 0xFFFF5721}, {R.id.imgbrown, 0xFF795547}, {R.id.imggray, 0xFF5F7D8B},
                {R.id.imgblue, 0xFF3D51B5}, {R.id.imggreen, 0xFF4AAF4F}, {R.id.imgyellow, 0xFFFFEB3A},
                {R.id.imgblack, Color.BLACK}};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i][0]);
            // Each button gets a fresh line (40, 80, ... 280 for the seven buttons), so each
            // sample lies on the stroke just drawn.
            stroke(40 + 40 * i);
            assertEquals(buttons[i][1], pixel(150, 40 + 40 * i));
        }
        // The eraser stroke runs over the red line at y=40, so white there proves the eraser
        // paints over a stroke and does not just leave the background showing.
        click(R.id.imgeraser);
        stroke(40);
        assertEquals(Color.WHITE, pixel(150, 40));
    }

    @Test
    public void pickedColourAppliesOnOkOnly() {
        click(R.id.imgcolor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is the first child of the dialog's custom-view frame, and drawing it into a
        // bitmap tells which colour lies under the point about to be tapped.
        View picker = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        Bitmap wheel = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(wheel));
        // x is 23/24 of the width, for example 230 on a 240-px-wide picker, so the tap lands near
        // the rim at mid-height.
        int x = picker.getWidth() * 23 / 24, y = picker.getHeight() / 2;
        int picked = wheel.getPixel(x, y);
        tap(picker, x, y);
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        stroke(100);
        // If the sampled colour were black, the stroke would match it even if OK changed nothing,
        // so this check keeps the test from passing by accident.
        assertNotEquals(Color.BLACK, picked);
        assertEquals(picked, pixel(150, 100));

        click(R.id.imgcolor);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different spot (half of x) is tapped and Cancel is pressed, so the next stroke must
        // keep the colour accepted by the first OK.
        tap(((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0), x / 2, y);
        press(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        stroke(200);
        assertEquals(picked, pixel(150, 200));
    }

    /**
     * A press and a release at the same point, each sent straight to the view's dispatchTouchEvent
     * with no move between them.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void seekBarSetsWidthOfLaterStrokesAndZeroCountsAsOne() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        stroke(100);
        // The new width applies only to strokes drawn afterwards; the stroke at y=100 is checked
        // below to be unchanged.
        seekBar.setProgress(40);
        stroke(200);
        seekBar.setProgress(0);
        stroke(300);
        // Width 40 reaches 15 px below the line at y=200, but the default width from before the
        // change does not reach that far below y=100. Progress 0 still leaves a thin line: it is
        // non-white on y=300 yet white at y=302.
        assertEquals(Color.WHITE, pixel(150, 115));
        assertEquals(Color.BLACK, pixel(150, 215));
        assertNotEquals(Color.WHITE, pixel(150, 300));
        assertEquals(Color.WHITE, pixel(150, 302));
    }

    @Test
    public void undoTakesNewestStrokeAndRedoBringsItBack() {
        // Undo and redo run first on an empty history, so the test fails if either one throws or
        // leaves anything drawn.
        click(R.id.imgundo);
        click(R.id.imgredo);
        stroke(100);
        stroke(200);
        click(R.id.imgundo);
        assertEquals(Color.BLACK, pixel(150, 100));
        assertEquals(Color.WHITE, pixel(150, 200));
        // The second redo finds nothing left to restore and must leave the restored stroke at
        // y=200 in place.
        click(R.id.imgredo);
        click(R.id.imgredo);
        assertEquals(Color.BLACK, pixel(150, 200));
        // Three undos for two strokes: the last one runs on an empty history, and the panel must
        // end up white at y=100.
        click(R.id.imgundo);
        click(R.id.imgundo);
        click(R.id.imgundo);
        assertEquals(Color.WHITE, pixel(150, 100));
    }

    @Test
    public void clearEmptiesPanelAndDropsBackgroundPhoto() {
        // A blue photo is set as the background; white at y=250, away from any stroke, shows that
        // clear dropped the photo and not only the strokes.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        activity.setOpenBitamp(photo);
        stroke(100);
        click(R.id.imgdelete);
        assertEquals(Color.WHITE, pixel(150, 100));
        assertEquals(Color.WHITE, pixel(150, 250));
    }

    @Test
    public void menuButtonOpensAndClosesSecondMenu() {
        View menu2 = activity.findViewById(R.id.relativeLayoutMenu2);
        // One button toggles the menu: the first click shows the second menu and the second click
        // hides it with GONE rather than INVISIBLE.
        click(R.id.imgmenu);
        assertEquals(View.VISIBLE, menu2.getVisibility());
        click(R.id.imgmenu);
        assertEquals(View.GONE, menu2.getVisibility());
    }

    @Test
    public void aboutShowsVersionAndRateOpensMarketWhereAnAppTakesIt() throws Exception {
        click(R.id.imghelp);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected text is the app_version string formatted with the installed versionName, so
        // the check follows whatever version the build declares.
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(activity.getString(R.string.app_version, versionName),
                ((TextView) dialog.findViewById(R.id.version)).getText().toString());

        // With checkActivities on, starting an intent that no activity resolves throws in
        // Robolectric, so with no market handler the rate button must start nothing and not fail.
        shadowOf(activity.getApplication()).checkActivities(true);
        press(dialog.findViewById(R.id.btnRate));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A store activity is registered for the market intent, so the second press must start a
        // VIEW intent with that same data URI.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyvirel.paintforkids"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        press(dialog.findViewById(R.id.btnRate));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(market.getAction(), started.getAction());
        assertEquals(market.getData(), started.getData());

        // The positive button closes the about dialog.
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }
}

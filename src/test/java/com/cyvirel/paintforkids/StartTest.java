/*
 * Follows the launcher path: the launch intent must name MainActivity, and the activity started
 * from that intent must have no action bar and a full-screen window. Its panel, colour and tool
 * buttons and pen seek bar must all be on screen, and the seek bar's maximum must be 150. It runs
 * without native graphics, so nothing here reads pixels.
 */
package com.cyvirel.paintforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensFullScreenWithPanelButtonsAndPenBar() {
        PaintApp app = (PaintApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNull(activity.getSupportActionBar());
        // Masking with FLAG_FULLSCREEN gives a nonzero value only if that flag is set on the
        // window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int[] shown = {R.id.drawingPanel, R.id.imgred, R.id.imgblack, R.id.imgbrown, R.id.imggray, R.id.imgblue,
                R.id.imggreen, R.id.imgyellow, R.id.imgeraser, R.id.imgcolor, R.id.imgmenu, R.id.imgundo,
                R.id.imgredo, R.id.imgdelete, R.id.seekBar1};
        for (int id : shown) {
            // The view's resource entry name is the failure message, and isShown also requires
            // every parent to be visible.
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }
        assertEquals(150, ((SeekBar) activity.findViewById(R.id.seekBar1)).getMax());
    }
}

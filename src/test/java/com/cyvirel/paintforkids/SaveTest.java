/*
 * Checks saving, sharing and opening pictures with external storage redirected to target/storage,
 * which is wiped before each test. Permissions, storage state and toasts are driven and read
 * through Robolectric shadows. AsyncTask work runs inline, and the main looper is idled after a
 * save so that posted results such as toasts land before the assertions. The Gallery shadow turns
 * MediaStore.Images.Media.getBitmap into a plain decode of the file the URI names. The save button
 * writes to Pictures/PaintForKids and saveOpenPicture writes to PaintForKids, with files numbered
 * picture_1.png, picture_2.png and so on.
 */
package com.cyvirel.paintforkids;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

@Config(shadows = SaveTest.Gallery.class)
public class SaveTest extends ScreenTest {
    /** One fixed folder: FileProvider keeps the roots it has read across tests. */
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();
    private static final File PICTURES = new File(STORAGE, "Pictures/PaintForKids");
    private static final File APP_FOLDER = new File(STORAGE, "PaintForKids");
    /**
     * grant() grants both at once, and the permission-callback test passes them in this order with
     * a matching result array.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    /** The gallery's part: hands back the picture the URI names. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // Decodes the URI's path as a local file and ignores the resolver, so only file: URIs
            // such as the one in the open test work here.
            return BitmapFactory.decodeFile(uri.getPath());
        }
    }

    @Before
    public void emptyStorage() throws Exception {
        if (STORAGE.exists()) {
            // Deleting the deepest paths first (reverse order) empties each folder before the
            // folder itself goes, since File.delete fails on a directory that still has entries.
            try (Stream<Path> files = Files.walk(STORAGE.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // Both the plain and the public external storage directories are rooted at STORAGE, which
        // is why both save targets lie under it.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        // AsyncTask background work now runs at once on the calling thread, so the file is written
        // within the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static int pixelOf(File picture, int x, int y) {
        // Reads a saved file back. It throws NullPointerException if the file is missing or is not
        // an image, because decodeFile then returns null.
        return BitmapFactory.decodeFile(picture.getPath()).getPixel(x, y);
    }

    @Test
    public void saveAsksForPermissionThenWritesNumberedPicturesOfThePanel() {
        stroke(100);
        // Without permission, the first press only asks for WRITE_EXTERNAL_STORAGE and writes
        // nothing.
        click(R.id.imgsave);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(PICTURES.exists());

        grant();
        // Each press after the grant writes the next number, and both files must hold the same
        // stroke at (150, 100).
        click(R.id.imgsave);
        click(R.id.imgsave);
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLACK, pixelOf(new File(PICTURES, "picture_1.png"), 150, 100));
        assertEquals(Color.BLACK, pixelOf(new File(PICTURES, "picture_2.png"), 150, 100));
    }

    @Test
    public void failedWritesToastErrorKeepTheScreenAndReleaseTheCache() throws Exception {
        grant();
        // A plain file where the Pictures/PaintForKids folder belongs makes the save button's
        // write fail.
        PICTURES.getParentFile().mkdirs();
        PICTURES.createNewFile();
        click(R.id.imgsave);
        assertEquals("Error while saving image!", ShadowToast.getTextOfLatestToast());

        // In the mounted state saveOpenPicture gets past its storage checks and reaches the write,
        // which then fails because a file occupies the APP_FOLDER path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        APP_FOLDER.createNewFile();
        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_EXIT);
        shadowOf(Looper.getMainLooper()).idle();
        // Two toasts so far means one toast per failed save, and SAVE_AND_EXIT must not finish the
        // activity when the save fails.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error while saving image!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Too big for a drawing cache, so none is built.
        PICTURES.delete();
        APP_FOLDER.delete();
        panel.layout(0, 0, 1000, 1000);
        click(R.id.imgsave);
        assertEquals(3, ShadowToast.shownToastCount());
        // The drawing cache must still be off after the failure, so the error path releases it as
        // well.
        assertFalse(panel.isDrawingCacheEnabled());
        // The app-folder save fails the same way: a fourth toast with the error text, and the
        // cache is still off.
        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_RETURN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Error while saving image!", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isDrawingCacheEnabled());
    }

    @Test
    public void shareSavesThenOffersThePngThroughFileProvider() {
        grant();
        // Share first saves the way the save button does (picture_1.png), then starts a chooser
        // that wraps an ACTION_SEND.
        click(R.id.imgshare);
        assertTrue(new File(PICTURES, "picture_1.png").exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The picture is offered as a content URI under the "pictures" root of the package's
        // fileprovider authority, not as a file path.
        assertEquals(Uri.parse("content://com.cyvirel.paintforkids.fileprovider/pictures/picture_1.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openedPhotoIsScaledTurnedAndShownBehindStrokes() throws Exception {
        grant();
        // With permission already granted, ACTION_OPEN goes straight to an image picker with no
        // permission request.
        activity.saveOpenPicture(MainActivity.ACTION_OPEN);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A 600x1000 blue photo is written as a PNG under STORAGE, and the Gallery shadow decodes
        // it back from the file: URI in the result.
        Bitmap photo = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(STORAGE, "photo.png");
        STORAGE.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the picked URI to the activity's result handling as if the picker
        // had returned OK.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The stroke is drawn after the photo is set, and black on its line shows that strokes are
        // drawn over the photo.
        stroke(100);
        // 600x1000 is scaled to the screen's shorter side, 320, and turned to 533x320.
        assertEquals(Color.BLACK, pixel(150, 100));
        // y=300 lies inside the 320 rows the photo covers and y=400 lies past them.
        assertEquals(Color.BLUE, pixel(150, 300));
        assertNotEquals(Color.BLUE, pixel(150, 400));
    }

    @Test
    public void saveToAppFolderNeedsWritableStorageThenReturnsOrExits() {
        grant();
        // Read-only storage and removed storage each produce their own toast, and neither writes
        // anything.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_RETURN);
        assertEquals(activity.getString(R.string.sd_card_not_writeable), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_RETURN);
        assertEquals(activity.getString(R.string.sd_card_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(APP_FOLDER.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stroke(100);
        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_RETURN);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is a ProgressDialog that is no longer showing, so one was opened
        // during the save and dismissed once it ended.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Save successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLACK, pixelOf(new File(APP_FOLDER, "picture_1.png"), 150, 100));

        // SAVE_AND_EXIT writes the next number, picture_2, and then finishes the activity.
        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_EXIT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(APP_FOLDER, "picture_2.png").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAnswersResumeOpenOrSaveAndRefusalsToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without a grant, ACTION_OPEN starts the system permission request with request code 43
        // instead of the picker.
        activity.saveOpenPicture(MainActivity.ACTION_OPEN);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals(43, request.requestCode);
        // Granting both permissions in the callback resumes the pending open: the picker starts
        // and nothing is saved.
        activity.onRequestPermissionsResult(43, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(APP_FOLDER.exists());

        activity.saveOpenPicture(MainActivity.ACTION_SAVE_AND_RETURN);
        // A refusal of the save shows error_save_photo and writes nothing to the app folder.
        activity.onRequestPermissionsResult(43, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.error_save_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(APP_FOLDER.exists());
        // A later grant with the same code still runs the pending save, so a refusal does not
        // clear the requested action.
        activity.onRequestPermissionsResult(43, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(APP_FOLDER, "picture_1.png").exists());
    }
}

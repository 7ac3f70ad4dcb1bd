/*
 * The app's full-screen drawing screen wires palette buttons, a pen-size slider and menu toggles
 * to a DrawingPanel, and writes the panel's drawing cache out as a PNG. There are two save paths.
 * startSaveImage checks permission through verifyPermissions and writes right away into the public
 * Pictures/PaintForKids folder, then hands the file to a consumer, which is how sharing works.
 * saveOpenPicture remembers the request in pendingAction, asks for permissions if needed, and
 * resumes from onRequestPermissionsResult. It then saves through a background SaveTask into an
 * app-named folder, or opens a gallery image that is scaled and rotated into the panel's
 * background.
 */
package com.cyvirel.paintforkids;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.annimon.stream.function.Consumer;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles every toolbar click itself through onClick, which dispatches on the clicked view's id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Codes for pendingAction and savePicture; in savePicture, ACTION_SAVE_AND_SHARE only hides
     * the progress dialog and does not share.
     */
    public static final int ACTION_SAVE_AND_EXIT = 1;
    public static final int ACTION_SAVE_AND_RETURN = 2;
    public static final int ACTION_SAVE_AND_SHARE = 3;

    /**
     * Makes saveOpenPicture and onRequestPermissionsResult launch the gallery picker instead of
     * saving.
     */
    public static final int ACTION_OPEN = 4;

    /**
     * Kept across a permission request so onRequestPermissionsResult knows which action to resume.
     */
    public int pendingAction = ACTION_SAVE_AND_RETURN;

    /**
     * Only requests made with this code reach the branches of onRequestPermissionsResult;
     * verifyPermissions asks with code 1, which that handler does not act on.
     */
    private static final int PERMISSION_REQUEST_CODE = 43;

    /**
     * getUniquePictureName joins these into names such as picture_3.png.
     */
    public static final String PICTURE_EXT = ".png";
    public static final String PICTURE_PREFIX = "picture_";
    public static final String PICTURE_MIME = "image/png";

    MyDialog myDialog;

    final int DIALOG_EXIT = 1;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    static final int GALLERY_REQUEST = 1;
    private DrawingPanel drawView;

    RelativeLayout rellayoutright;
    RelativeLayout rellayoutMenu2;
    RelativeLayout relativeLayoutSeekBar;

    private ImageView imgeraser,imgblack,imgbrown,imggray,imgblue,imggreen,imgred,imgyellow,
            imgshare,imgdelete,imgsave,imgmenu,imgabout,imgmyphoto,imgundo,imgredo,imgcolor;

    Animation anim;

    Bitmap mainBitmap = null;
    /**
     * Read by getOpenBitamp, which OpenPhoto uses as its source image.
     */
    Bitmap openBitmap = null;

    SeekBar seekBarSize;
    /**
     * Last pen width chosen on the slider, never below 1.
     */
    int progressSize = 20;

    int color = Color.BLACK;

    /**
     * Progress dialog of savePicture; onStop dismisses it and sets it to null.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        drawView = findViewById(R.id.drawingPanel);
        drawView.requestFocus();
        myDialog = new MyDialog(this);
        // Runs after setContentView because init looks up views in the inflated layout.
        init();

    }

    private void init() {
        seekBarSize = findViewById(R.id.seekBar1);
        // The slider goes from 0 to 150; the listener below lifts 0 to 1.
        seekBarSize.setMax(150);
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // A zero-width pen is avoided: slider 0 gives pen 1, while slider 40 gives pen 40.
                if (i==0)
                    i++;
                progressSize = i;
                drawView.setPen(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rellayoutright = findViewById(R.id.relativeLayout3);
        rellayoutMenu2 = findViewById(R.id.relativeLayoutMenu2);
        // The second menu starts hidden; the imgmenu click toggles it.
        rellayoutMenu2.setVisibility(View.GONE);
        relativeLayoutSeekBar = findViewById(R.id.relativeLayoutSeekBar);
        imgeraser = findViewById(R.id.imgeraser);
        imgblack = findViewById(R.id.imgblack);
        imgbrown = findViewById(R.id.imgbrown);
        imggray = findViewById(R.id.imggray);
        imgblue = findViewById(R.id.imgblue);
        imggreen = findViewById(R.id.imggreen);
        imgred = findViewById(R.id.imgred);
        imgyellow = findViewById(R.id.imgyellow);
        imgshare = findViewById(R.id.imgshare);
        imgdelete = findViewById(R.id.imgdelete);
        imgsave = findViewById(R.id.imgsave);
        imgmenu = findViewById(R.id.imgmenu);
        imgabout = findViewById(R.id.imghelp);
        imgmyphoto = findViewById(R.id.imgmyphoto);
        imgredo = findViewById(R.id.imgredo);
        imgundo = findViewById(R.id.imgundo);
        imgcolor = findViewById(R.id.imgcolor);



        imgeraser.setOnClickListener(this);
        imgblack.setOnClickListener(this);
        imgbrown.setOnClickListener(this);
        imggray.setOnClickListener(this);
        imgblue.setOnClickListener(this);
        imggreen.setOnClickListener(this);
        imgred.setOnClickListener(this);
        imgyellow.setOnClickListener(this);
        imgredo.setOnClickListener(this);
        imgundo.setOnClickListener(this);
        imgdelete.setOnClickListener(this);
        imgmenu.setOnClickListener(this);
        imgsave.setOnClickListener(this);
        imgshare.setOnClickListener(this);
        imgabout.setOnClickListener(this);
        imgcolor.setOnClickListener(this);
        imgmyphoto.setOnClickListener(this);
        imgmyphoto.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Goes through saveOpenPicture so a missing permission is requested before the picker
            // opens.
            case R.id.imgmyphoto:
                saveOpenPicture(ACTION_OPEN);
                break;
            case R.id.imgred:
                // Palette colors are ARGB literals with alpha FF, so every swatch is fully opaque.
                drawView.setColorPen(0xFFFF5721);
                break;
            case R.id.imgeraser:
                // The eraser is just a white pen, not a separate clearing mode.
                drawView.setColorPen(Color.WHITE);
                break;
            case R.id.imgblack:
                drawView.setColorPen(Color.BLACK);
                break;
            case R.id.imgbrown:
                drawView.setColorPen(0xFF795547);
                break;
            case R.id.imggray:
                drawView.setColorPen(0xFF5F7D8B);
                break;
            case R.id.imgblue:
                drawView.setColorPen(0xFF3D51B5);
                break;
            case R.id.imggreen:
                drawView.setColorPen(0xFF4AAF4F);
                break;
            case R.id.imgyellow:
                drawView.setColorPen(0xFFFFEB3A);
                break;
            case R.id.imgdelete:
                drawView.clearBitmap();
                break;
            case R.id.imgsave:
                // A plain save needs no follow-up; saveImage already shows the success toast.
                startSaveImage(file -> {
                });
                break;
            case R.id.imgshare:
                // saveImage calls this handler only after the file was written, so a failed save
                // never opens the share sheet.
                startSaveImage(file -> startShareActivity(file));
                break;
            case R.id.imghelp:
                aboutDialog();
                break;
            case R.id.imgmenu:
                anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_rotate);
                imgmenu.startAnimation(anim);
                // Showing sets VISIBLE before the open animation so it can be drawn; hiding starts
                // the close animation and then sets GONE.
                if (rellayoutMenu2.getVisibility() != View.VISIBLE) {
                    rellayoutMenu2.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu2open);
                    rellayoutMenu2.startAnimation(animation);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu2close);
                    rellayoutMenu2.startAnimation(animation);
                    rellayoutMenu2.setVisibility(View.GONE);
                }
                break;
            case R.id.imgredo:
                drawView.redo();
                break;
            case R.id.imgundo:
                drawView.undo();
                break;
            case R.id.imgcolor:
                colorDialog();
                break;
        }
    }

    /**
     * Builds the about dialog from a layout and fills in the app's version name.
     */
    private void aboutDialog() {
        AlertDialog.Builder a = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_about, null);
        a.setView(v);
        try {
            // If the package lookup fails, the version view keeps whatever text the layout gives
            // it.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            ((TextView) v.findViewById(R.id.version)).setText(getString(R.string.app_version, pi.versionName));
        } catch (Exception ignored) {
        }
        a.setCancelable(true);
        a.setPositiveButton(android.R.string.ok, null);
        a.create().show();
    }

    public DrawingPanel getDrawView() {
        return drawView;
    }

    /**
     * Asks any app that can pick an image; the chosen Uri comes back in onActivityResult.
     */
    private void startOpenActivity(){
        Intent in1 = new Intent(Intent.ACTION_PICK);
        in1.setType("image/*");
        startActivityForResult(in1, GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (resultCode not RESULT_OK) is ignored, and a failed load is only
        // logged, leaving the background unchanged.
        if (requestCode == GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                try {
                    setOpenBitamp(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Bitmap getOpenBitamp() {
        return openBitmap;
    }

    /**
     * Scales the image so its shorter side fits DrawingPanel.screenHeight, keeping the aspect
     * ratio and never enlarging it. Example: a 3000x2000 image with screenHeight 1080 has shorter
     * side 2000, so the ratio is 0.54 and the result is 1620x1080. An 800x600 image keeps ratio 1.
     */
    public void setOpenBitamp(Bitmap openBitmap) {
        float shorterSide = Math.min(openBitmap.getWidth(), openBitmap.getHeight());
        float ratioHeight;
        if (shorterSide > DrawingPanel.screenHeight)
            ratioHeight = DrawingPanel.screenHeight / shorterSide;
        else
            ratioHeight = 1;
        int width = (int) (openBitmap.getWidth() * ratioHeight);
        int height = (int) (openBitmap.getHeight() * ratioHeight);
        Bitmap bm = Bitmap.createScaledBitmap(openBitmap, width, height, true);
        // Portrait pictures are turned to landscape
        if (height > width) {
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, width / 2, height / 2);
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        // The panel receives the scaled, possibly rotated copy as its background.
        drawView.setBackgraund(bm);
    }

    /**
     * Opens a color wheel seeded with the pen's current color; only the OK button changes the pen,
     * while live selection and cancel do nothing.
     */
    private void colorDialog(){
        ColorPickerDialogBuilder.with(this)
                .setTitle("Choose color")
                .initialColor(drawView.getColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {

                })
                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> {
                    drawView.setColorPen(selectedColor);
                })
                .setNegativeButton("cancel", (dialog, which) -> {
                })
                .build()
                .show();
    }

    /**
     * Builds a folder named after the app at the root of external storage, with a trailing slash
     * so a file name can be appended directly. If mkdirs fails, the later write throws and
     * saveBitmap returns false.
     */
    private String getSaveDir(){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    /**
     * Returns false if the file cannot be written, and SaveTask then returns no path.
     */
    private boolean saveBitmap(String path) {
        // Renders the panel into its drawing cache and compresses it as PNG; PNG is lossless, so
        // the quality value 100 has no effect.
        try {
            drawView.setDrawingCacheEnabled(true);
            drawView.buildDrawingCache();
            try (FileOutputStream stream = new FileOutputStream(path)) {
                drawView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                // Turning the cache off in finally releases it even when the write throws.
                drawView.setDrawingCacheEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Nothing happens, and no dialog is shown, unless external storage is mounted writable. Each
     * action hides the progress dialog, and ACTION_SAVE_AND_EXIT also closes the activity after
     * the save. A failed save shows an error toast instead, and the activity stays open.
     */
    public void savePicture(final int taskAction) {
        // When storage is unavailable, isStorageAvailable has already shown a toast explaining
        // why.
        if (!isStorageAvailable()) {
            return;
        }
        dialog = ProgressDialog.show(this, getResources().getString(R.string.saving_title), getString(R.string.saving_to_sd), true);
        new SaveTask(){
            @Override
            protected void onPostExecute(String path) {
                // The super call runs SaveTask's media-scan broadcast before the action-specific
                // handling.
                super.onPostExecute(path);
                // A null path means saveBitmap failed.
                if (path == null) {
                    dialog.hide();
                    Toast.makeText(getApplicationContext(),"Error while saving image!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (taskAction==ACTION_SAVE_AND_SHARE){
                    dialog.hide();
                }
                if (taskAction==ACTION_SAVE_AND_EXIT) {
                    dialog.hide();
                    finish();
                }
                if (taskAction==ACTION_SAVE_AND_RETURN) {
                    dialog.hide();
                    Toast.makeText(getApplicationContext(),"Save successfully",Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Draws the opened picture, scaled and centered, on a screen-sized bitmap in the background,
     * then sets it as the panel's background. openBitmap must be set before execute, because
     * doInBackground reads it through getOpenBitamp.
     */
    private class OpenPhoto extends AsyncTask<Void, Void, String> {

        /**
         * A separate dialog from the activity's field, so onStop does not dismiss this one.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(MainActivity.this, "Wait",
                    "Open photo",true);
        }

        @Override
        protected String doInBackground(Void... params) {
            float shorterSide = Math.min(getOpenBitamp().getWidth(),
                    getOpenBitamp().getHeight());
            float ratioHeight;
            if (shorterSide > drawView.screenHeight)
                ratioHeight = drawView.screenHeight / shorterSide;
            else
                ratioHeight = 1;
            int width = (int) (getOpenBitamp().getWidth() * ratioHeight);
            int height = (int) (getOpenBitamp().getHeight() * ratioHeight);
            // ARGB_4444 uses 16 bits per pixel, half the memory of ARGB_8888, at the cost of color
            // depth.
            Bitmap newPhoto = Bitmap.createBitmap((int) drawView.screenWidth,
                    (int) drawView.screenHeight, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(newPhoto);
            Bitmap bm = Bitmap.createScaledBitmap(getOpenBitamp(), width, height, true);
            if (height > width) {
                Matrix matrix = new Matrix();
                matrix.setRotate(-90, width / 2, height / 2);
                bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            }
            // Center the picture on a screen-sized canvas
            c.drawBitmap(bm,
                    (int) (drawView.screenWidth - bm.getWidth()) / 2,
                    (int) (drawView.screenHeight - bm.getHeight()) / 2,
                    null);
            // The result is passed through this field rather than the return value; onPostExecute
            // reads it on the main thread.
            mainBitmap = newPhoto;
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            dialog.hide();
            drawView.setBackgraund(mainBitmap);
            setOpenBitamp(null);

        }
    }

    /**
     * Writes the drawing in the background and returns the file path, or null on failure. Its
     * onPostExecute asks the media scanner to index the new file.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String saveDir = getSaveDir();
            // getUniquePictureName returns only the file name, so the directory path is prefixed
            // here.
            String path = saveDir + getUniquePictureName(saveDir);
            return saveBitmap(path) ? path : null;
        }

        @Override
        protected void onPostExecute(String path) {
            if (path == null) return;
            Uri uri = Uri.fromFile(new File(path));
            // Without this scan broadcast, gallery apps may not list the new file until the next
            // media scan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; read-only and all other states show different toasts
     * and return false.
     */
    private boolean isStorageAvailable() {
        String extStorStat = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorStat)) {
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorStat)) {
            Toast.makeText(this, R.string.sd_card_not_writeable, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.sd_card_not_available, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Tries picture_1.png, picture_2.png and so on until a name does not exist, then returns that
     * name without the directory. If picture_1 and picture_2 exist, it returns picture_3.png.
     * absolutePath must end with a separator, because it is joined directly.
     */
    private String getUniquePictureName(String absolutePath) {
        int i = 1;
        String path = absolutePath + PICTURE_PREFIX + i + PICTURE_EXT;
        File file = new File(path);
        while (file.exists()) {
            i++;
            path = absolutePath + PICTURE_PREFIX + i + PICTURE_EXT;
            file = new File(path);
        }
        return PICTURE_PREFIX + i + PICTURE_EXT;
    }

    private void startShareActivity(File file) {
        // FileProvider gives a content Uri that other apps may read; the authority string must
        // match the provider declared for the app.
        final Uri uri = FileProvider.getUriForFile(this, "com.cyvirel.paintforkids.fileprovider", file);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(PICTURE_MIME);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image_title)));
    }

    /**
     * Returns true only when write permission is already granted; otherwise it starts a request
     * for write and read and returns false at once.
     */
    public Boolean verifyPermissions() {
        // This will return the current Status
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If permission not granted then ask for permission real time.
        if (permissionExternalMemory != PackageManager.PERMISSION_GRANTED) {
            String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
            return false;
        }
        return true;
    }

    /**
     * Saves synchronously on the calling thread into the public Pictures/PaintForKids folder. The
     * name is chosen before mkdirs; when the folder is missing, no picture file exists yet, so it
     * gets picture_1.png.
     */
    void startSaveImage(Consumer<File> resultHandler) {
        if (!verifyPermissions()) return;

        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(sdCard, "PaintForKids");
        String path = getUniquePictureName(dir.getPath() + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, path);
        saveImage(file, resultHandler);
    }

    /**
     * Writes the same PNG as saveBitmap, then starts an asynchronous media scan whose callback
     * only logs. Any exception shows an error toast and skips resultHandler.
     */
    private void saveImage(File file, Consumer<File> resultHandler) {

        try {
            drawView.setDrawingCacheEnabled(true);
            drawView.buildDrawingCache();
            try (FileOutputStream stream = new FileOutputStream(file)) {
                drawView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } finally {
                drawView.setDrawingCacheEnabled(false);
            }
            Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(this,
                    new String[] {file.toString()}, null,
                    (path, uri) -> {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    });
            resultHandler.accept(file);
        } catch (Exception e) {
            Toast.makeText(this, "Error while saving image!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Dismissing on stop keeps the progress dialog's window from outliving the activity's visible
     * phase.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Opens the app's store page through a market: Uri; if no app handles it, the thrown exception
     * is ignored.
     */
    public void onClickStart(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnRate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse("market://details?id=com.cyvirel.paintforkids"));
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * Stores the action first so that, when permissions must be requested,
     * onRequestPermissionsResult can resume it.
     */
    public void saveOpenPicture(final int taskAction) {
        pendingAction = taskAction;
        if (hasPermissions()) {
            if (pendingAction == ACTION_OPEN)
                startOpenActivity();
            else
                savePicture(taskAction);
        } else {
            requestPerms();
        }
    }

    /**
     * Checks only write permission, although requestPerms also asks for read.
     */
    private boolean hasPermissions() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : PERMISSIONS) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for write and read in that order; onRequestPermissionsResult relies on this order and
     * count.
     */
    private void requestPerms() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results from requestPerms, with exactly two entries, are handled. Entry 0 (write)
        // resumes a save, and entry 1 (read) resumes an open. Each denied entry shows its own
        // error toast. Example: with pendingAction ACTION_SAVE_AND_RETURN, write granted and read
        // denied, the save runs and one error toast appears.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAction != ACTION_OPEN)
                    savePicture(pendingAction);
            } else {
                Toast.makeText(MainActivity.this, R.string.error_save_photo, Toast.LENGTH_SHORT).show();
            }
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAction == ACTION_OPEN)
                    startOpenActivity();
            } else {
                Toast.makeText(MainActivity.this, R.string.error_save_photo, Toast.LENGTH_SHORT).show();
            }
        }
    }

}

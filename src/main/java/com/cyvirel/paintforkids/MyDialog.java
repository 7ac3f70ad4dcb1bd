/*
 * A plain Dialog bound to the MainActivity given to its constructor, adding nothing else.
 */
package com.cyvirel.paintforkids;

import android.app.Dialog;

/**
 * The activity's dialog, built in MainActivity.onCreate.
 */
public class MyDialog extends Dialog {

    public MyDialog(MainActivity activity) {
        super(activity);
    }
}

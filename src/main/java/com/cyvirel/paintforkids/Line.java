/*
 * Pairs one stroke's Path with the Paint it is drawn with; both are fixed at construction, and the
 * getters hand back those same objects.
 */
package com.cyvirel.paintforkids;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke on the DrawingPanel: its path and the paint it is drawn with.
 */
public class Line {
    private final Path path;
    private final Paint paint;

    public Line(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}

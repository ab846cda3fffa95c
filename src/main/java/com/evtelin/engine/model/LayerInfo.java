/*
 * Holds one overlay layer's source path, unscaled size, kind and the Matrix that placed it on
 * screen, and derives rotation angle, uniform scale and transformed center from that matrix.
 */
package com.evtelin.engine.model;

import android.graphics.Matrix;
import android.graphics.PointF;

public class LayerInfo {
    public final static int TYPE_VIDEO = 0;
    public final static int TYPE_IMAGE = 1;

    public String filePath;
    public int width;
    public int height;
    public int type;

    public Matrix matrix;

    public float getMatrixAngle() {
        float[] data = new float[9];
        matrix.getValues(data);
        float cos = data[0];
        float sin = data[1];
        // Entry 1 is the skew term -s·sin, so negating atan2 returns the applied rotation:
        // postRotate(30) on any uniform scale gives 30.
        return (float) Math.toDegrees(-Math.atan2(sin, cos));
    }

    public PointF getCenterPoint() {
        float[] srcs = new float[2];
        float[] dsts = new float[2];
        // The layer's own center in its unscaled coordinates; mapping it through the matrix gives
        // its position in display coordinates.
        PointF center = new PointF(width / 2.0f, height / 2.0f);
        srcs[0] = center.x;
        srcs[1] = center.y;
        matrix.mapPoints(dsts, srcs);
        return new PointF(dsts[0], dsts[1]);
    }

    public float getScale() {
        float[] data = new float[9];
        matrix.getValues(data);
        float scaleX = data[0];
        float scaleY = data[3];
        // Entries 0 and 3 are s·cos and s·sin for a rotated uniform scale, so their hypotenuse is
        // s: scale 2 at 30° gives sqrt(1.732² + 1²) = 2.
        return (float) Math.sqrt(Math.pow(scaleX, 2) + Math.pow(scaleY, 2));
    }
}

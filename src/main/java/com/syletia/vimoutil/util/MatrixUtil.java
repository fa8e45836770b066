/*
 * Helpers that turn an Android 3x3 Matrix into a 4x4 float array and read its rotation in whole
 * degrees.
 */
package com.syletia.vimoutil.util;

import android.graphics.Matrix;

public class MatrixUtil {

    /**
     * getValues gives row-major values. They are stored column-major (index = column * 4 + row),
     * with z kept as identity, so the x and y translation land at 12 and 13.
     */
    public static float[] convertMatrix3To4(Matrix matrix) {
        float[] matrixTemp = new float[9];
        matrix.getValues(matrixTemp);

        float[] matrixSource = new float[16];
        matrixSource[0] = matrixTemp[0];
        matrixSource[4] = matrixTemp[1];
        matrixSource[8] = 0.f;
        matrixSource[12] = matrixTemp[2];

        matrixSource[1] = matrixTemp[3];
        matrixSource[5] = matrixTemp[4];
        matrixSource[9] = 0.f;
        matrixSource[13] = matrixTemp[5];

        matrixSource[2] = 0.f;
        matrixSource[6] = 0.f;
        matrixSource[10] = 1.f;
        matrixSource[14] = 0.f;

        matrixSource[3] = matrixTemp[6];
        matrixSource[7] = matrixTemp[7];
        matrixSource[11] = 0.f;
        matrixSource[15] = matrixTemp[8];
        return matrixSource;
    }

    public static float getRotation(float[] matrixValues) {
        // Reads the angle from the first two values and rounds it to whole degrees. For example,
        // values[0] = 0.5 and values[1] = 0.866 give 60.
        double theta = Math.atan2(matrixValues[1], matrixValues[0]);
        return (float) Math.round(theta * (180 / Math.PI));
    }

    public static float getRotation(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return getRotation(matrixValues);
    }
}

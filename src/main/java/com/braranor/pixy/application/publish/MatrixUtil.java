package com.braranor.pixy.application.publish;

import com.obrilia.android.util.AZusLog;
import com.googlecode.mp4parser.util.Matrix;

import java.lang.reflect.Field;

public class MatrixUtil {
    private static final String TAG = "a";

    /**
     * Logs the matrix and reduces its private translation field tx modulo 180 through reflection.
     *
     * @param matrix the matrix to adjust
     */
    public static void normalizeTranslation(Matrix matrix) {

        // A null matrix is only skipped for logging. The reflective read below then throws, and
        // that exception is logged.
        if (matrix != null)  {
            AZusLog.d(TAG, "matrix == " + matrix.toString());
        }

        try {
            Field fdtx = Matrix.class.getDeclaredField("tx");
            fdtx.setAccessible(true);

            double tx = fdtx.getDouble(matrix);
            // Example: a tx of 450 becomes 90. A negative value keeps its sign, so -200 becomes
            // -20.
            fdtx.setDouble(matrix, tx%180.0);
        } catch (Exception e) {
            AZusLog.e(TAG, e);
        }
    }


}

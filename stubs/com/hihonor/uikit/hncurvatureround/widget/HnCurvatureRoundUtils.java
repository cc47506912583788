package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/*
 * Stand-in for the UI kit's rounded-corner helper, which no registry serves: only the members this
 * program calls. It clips to plain round rectangles.
 */
public final class HnCurvatureRoundUtils {
    public static int getWidgetsRoundType(View view) {
        return 0;
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF bounds,
            float[] radii) {
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }
}

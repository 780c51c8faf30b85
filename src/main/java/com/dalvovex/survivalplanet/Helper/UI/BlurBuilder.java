package com.dalvovex.survivalplanet.Helper.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Screenshot and blur for dialog backgrounds. Both return new bitmaps that the caller owns and
 * recycles.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.25f;
    private static final int BLUR_RADIUS = 4;

    /**
     * Draws the whole window (decor view) into a new bitmap. Must run on the UI thread. A window
     * not laid out yet gives a 1x1 bitmap, never null.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Box-blurs a downscaled copy of the image in plain Java, with no view access, so it may run off
     * the UI thread. The result is a new, smaller bitmap; the window stretches it. The input is left
     * as it is.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap may hand back the input itself when no scaling is needed.
        if (small != image) small.recycle();

        int[] tmp = new int[pixels.length];
        boxPass(pixels, tmp, width, height, 1, width);
        boxPass(tmp, pixels, height, width, width, 1);

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with BLUR_RADIUS neighbours each side along one direction. A line has len
     * pixels step apart; lines start lineStep apart. Edges are clamped.
     */
    private static void boxPass(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
                    int c = src[start + k * step];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                dst[start + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }
}

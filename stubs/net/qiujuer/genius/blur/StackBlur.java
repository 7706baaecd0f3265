package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

/**
 * Replacement for Genius's StackBlur (net.qiujuer.genius.blur.StackBlur, not served): blurs a
 * bitmap. Three passes of a box blur across and then down, each of the given radius, which comes
 * close to a Gaussian blur. Alpha is kept as it is.
 */
public class StackBlur {

    private static final int PASSES = 3;

    /**
     * @param original          bitmap to blur
     * @param radius            blur radius in pixels
     * @param canReuseInBitmap  true to write the result into original (when it is mutable),
     *                          false to return a new bitmap and leave original as it is
     */
    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && original.isMutable()) {
            bitmap = original;
        } else {
            bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[Math.max(w, h)];
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < h; y++) {
                boxBlurLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                boxBlurLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of one row or column with its neighbours up to radius away, the line's
     * end pixels standing in for those beyond its ends.
     *
     * @param start  index of the line's first pixel
     * @param step   distance between the line's pixels
     * @param length pixels in the line
     */
    private static void boxBlurLine(int[] pixels, int start, int step, int length, int radius,
                                    int[] buffer) {
        int window = 2 * radius + 1;
        int last = length - 1;
        long r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int c = pixels[start + clamp(i, last) * step];
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        for (int i = 0; i < length; i++) {
            int alpha = pixels[start + i * step] & 0xff000000;
            buffer[i] = alpha | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
            int out = pixels[start + clamp(i - radius, last) * step];
            int in = pixels[start + clamp(i + radius + 1, last) * step];
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = buffer[i];
        }
    }

    private static int clamp(int i, int last) {
        return i < 0 ? 0 : (i > last ? last : i);
    }
}

/*
 * Produces blurred backgrounds in two steps. captureScaledView draws a view into a bitmap a
 * quarter of its width and height, which cuts the pixel count sixteenfold. blurBitmap then runs a
 * separable box blur on a copy of the pixels, three horizontal-then-vertical rounds, ping-ponging
 * between two int arrays.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Background blur: a scaled-down capture of a view, and a box blur (three passes, close to a
 * gaussian) of a bitmap.
 */
public class Blur {
	private static final int SCALE = 4;
	private static final int RADIUS = 8;

	/**
	 * Draws the view into a bitmap at a quarter of its size.
	 */
	public static Bitmap captureScaledView(View view) {
		// Dividing by SCALE shrinks the view, e.g. 1080 x 1920 to 270 x 480. The max keeps a view
		// that has not been laid out (width 0) from asking createBitmap for a zero size, which it
		// rejects.
		int width = Math.max(1, view.getWidth() / SCALE);
		int height = Math.max(1, view.getHeight() / SCALE);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Scaling the canvas makes the view draw its full-size content into the smaller bitmap.
		canvas.scale(1f / SCALE, 1f / SCALE);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns a blurred copy; the input is left as it is. Null in gives null out.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap source) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			// The horizontal pass reads pixels into buffer and the vertical pass writes back into
			// pixels, so after each round the result sits in pixels again.
			boxBlur(pixels, buffer, w, h, true);
			boxBlur(buffer, pixels, w, h, false);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only the pixels inside it. With
				// RADIUS 8, i = 0 averages 9 pixels while an interior pixel averages 17.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
					int p = in[horizontal ? line * w + k : k * w + line];
					// An unsigned shift is used because alpha sits in the sign bit; a plain shift
					// would give a negative value for opaque pixels.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Integer division truncates each channel average; the largest sum, 17 * 255, fits
				// easily in an int.
				out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}

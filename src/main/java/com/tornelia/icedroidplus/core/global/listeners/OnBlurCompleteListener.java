/*
 * Callback that receives the bitmap produced once a blur finishes.
 */
package com.tornelia.icedroidplus.core.global.listeners;

import android.graphics.Bitmap;

public interface OnBlurCompleteListener {
	void onBlurComplete(Bitmap blurredBitmap);
}

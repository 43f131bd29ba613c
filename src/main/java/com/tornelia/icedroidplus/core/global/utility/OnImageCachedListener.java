/*
 * Callback that receives the cache file once a download attempt ends.
 */
package com.tornelia.icedroidplus.core.global.utility;

import java.io.File;

public interface OnImageCachedListener{
	public abstract void onImageCached(File file);
}

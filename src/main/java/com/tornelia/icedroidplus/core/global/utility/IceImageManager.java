/*
 * Loads images through one Picasso instance and prefers a copy in the app's cache directory.
 * getCachedFile returns that copy when it exists. Otherwise it starts a background download,
 * unless one for that URL is already in the requests map, and returns null so the caller loads the
 * URL directly. The display variants show a solid-colour placeholder while loading, or only the
 * placeholder when the URL is blank.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/*
	Image manager class that handles the loading and caching of images
 */
public class IceImageManager {

	private static IceImageManager instance;
	/**
	 * Maps each URL with a download in progress to its ImageCacheRequest. CacheDownloadTask
	 * removes the entry when it finishes.
	 */
	public Map requests = new HashMap();
	private Picasso picasso;

	private IceThemeUtils themeUtils = new IceThemeUtils();

	/**
	 * Draws a Picture onto a new ARGB_8888 bitmap sized to the picture's intrinsic width and
	 * height.
	 */
	public static Bitmap pictureToBitmap(Picture picture) {
		final PictureDrawable drawable = new PictureDrawable(picture);
		final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawPicture(drawable.getPicture());

		return bitmap;
	}

	public static IceImageManager getInstance() {
		if (instance == null) {
			instance = new IceImageManager();
		}

		return instance;
	}

	private void initPicasso(Context context) {
		if (picasso == null) {
			picasso = Picasso.with(context);
		}
	}

	/**
	 * Picasso's get() loads synchronously, so this blocks the calling thread. It returns null for
	 * a blank URL or after an IOException during the load.
	 */
	public final Bitmap loadBitmap(Context context, String url) {
		initPicasso(context);

		Bitmap result = null;
		if (!Utility.isBlank(url)) {
			File cachedFile;
			try {
				cachedFile = getCachedFile(context, url);
				if (cachedFile == null) {
					result = picasso.load(url).get();
				} else {
					result = picasso.load(cachedFile).get();
				}
			} catch (MalformedURLException e) {
				IceLogger.debug("IceImageManager", "unable to connect to: " + url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public final void display(Context context, String url, ImageView target) {
		displayWithFade(context, url, target, false);
	}

	/**
	 * The placeholder colour comes from the theme's image_bg attribute. A null context does
	 * nothing.
	 */
	public final void displayWithFade(Context context, String url, ImageView target, boolean fade) {
		if (context != null) {
			displayImage(context, url, target, fade, IceThemeUtils.getAttrColor(context, R.attr.image_bg));
		}
	}

	public final void displayWithColor(Context context, String url, ImageView target, int backgroundColor) {
		displayImage(context, url, target, false, backgroundColor);
	}

	/**
	 * A cached file takes precedence over the URL. When fade is false, noFade makes the image
	 * replace the placeholder without animation.
	 */
	public final void displayImage(Context context, String url, ImageView target, boolean fade, int backgroundColor) {

		ColorDrawable placeholder = new ColorDrawable(backgroundColor);
		File cachedFile;
		if (context != null) {
			initPicasso(context);

			if (!Utility.isBlank(url)) {
				cachedFile = getCachedFile(context, url);
				if (cachedFile != null) {
					if (fade) {
						picasso.load(cachedFile).placeholder(placeholder).into(target);
					} else {
						picasso.load(cachedFile).placeholder(placeholder).noFade().into(target);
					}
				} else {
					if (fade) {
						picasso.load(url).placeholder(placeholder).into(target);
					} else {
						picasso.load(url).placeholder(placeholder).noFade().into(target);
					}
				}
			} else {
				target.setImageDrawable(placeholder);
			}
		}
	}

	/**
	 * The first call for an uncached URL starts a download and returns null. Later calls return
	 * null until the file exists, then return the file. A blank URL returns null without a
	 * download.
	 */
	public final File getCachedFile(Context context, String url) {
		if (!Utility.isBlank(url)) {
			// Named by a digest of the whole URL, so each URL has its own cache file.
			final File cacheFile = new File(context.getCacheDir().getPath() + "/" + cacheName(url));
			if (cacheFile.exists()) {
				return cacheFile;
			}
			if (requests.get(url) == null) {
				final ImageCacheRequest cacheRequest = new ImageCacheRequest(this, url, cacheFile, requests);
				requests.put(url, cacheRequest);
				cacheRequest.execute(null);
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the hex form of the SHA-256 of the URL's UTF-8 bytes: 64 characters, two per digest
	 * byte. If the algorithm is unavailable, it uses the Uri-encoded URL instead.
	 */
	private static String cacheName(String url) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			final StringBuilder name = new StringBuilder();
			for (byte b : digest.digest(url.getBytes(Charset.forName("UTF-8")))) {
				name.append(String.format("%02x", b));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			return Uri.encode(url);
		}
	}

}

/*
 * Builds colours, drawables and colour state lists for brand screens from theme attributes and
 * colour resources. Every theme lookup goes through getThemeColors, which reads from the style in
 * the static themeResId field, so setting that field changes what all later calls return. The
 * instance methods keep no state beyond the colour fields that loadColors fills. Each call returns
 * newly built drawables and lists.
 */
package com.tornelia.icedroidplus.brand.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

/**
 * Colours and drawables of the brand screens, read from the brand theme's attributes.
 */
public class BrandIceThemeUtils {

	public enum CornerRadiusOrientation { ALL_CORNERS, LEFT_CORNERS, RIGHT_CORNERS }

	/**
	 * The brand theme the colours are read from; 0 reads them from the context's own theme.
	 */
	public static int themeResId;

	public int textColor;
	public int selectedTextColor;
	public int chevronColor;
	public int itemBackgroundColor;
	public int iconColor;
	public int selectedBorderColor;
	public int accentColor;
	public int gradientStartColor;
	public int gradientEndColor;
	public int themeGradientColor;
	public int themeStrokeColor;

	/**
	 * Fills every colour field from the theme.
	 */
	public void loadColors(Context context) {
		// Several fields read the same attribute, so iconColor, selectedBorderColor,
		// gradientEndColor and themeStrokeColor are always equal, and so are accentColor and
		// gradientStartColor. A missing attribute leaves 0.
		textColor = themeColor(context, R.attr.content_bg_font);
		selectedTextColor = themeColor(context, R.attr.active_bg_font);
		chevronColor = themeColor(context, R.attr.content_bg_font_light);
		itemBackgroundColor = themeColor(context, R.attr.content_bg);
		iconColor = themeColor(context, R.attr.active_bg_bottom);
		selectedBorderColor = themeColor(context, R.attr.active_bg_bottom);
		accentColor = themeColor(context, R.attr.active_bg_top);
		gradientStartColor = themeColor(context, R.attr.active_bg_top);
		gradientEndColor = themeColor(context, R.attr.active_bg_bottom);
		themeGradientColor = themeColor(context, R.attr.light_active_bg_top);
		themeStrokeColor = themeColor(context, R.attr.active_bg_bottom);
	}

	public static int[] getThemeColors(Context context, int[] attrs, int[] defaults) {
		// Each attribute gets its own TypedArray, which is recycled at once. defaults must be at
		// least as long as attrs, and defaults[i] is used when the style lacks attrs[i].
		int[] colors = new int[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			TypedArray a = context.getTheme().obtainStyledAttributes(themeResId, new int[] { attrs[i] });
			colors[i] = a.getColor(0, defaults[i]);
			a.recycle();
		}
		return colors;
	}

	private static int themeColor(Context context, int attr) {
		return getThemeColors(context, new int[] { attr }, new int[] { 0 })[0];
	}

	public static int getColor(Context context, int colorRes) {
		return context.getResources().getColor(colorRes);
	}

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel: at density 1.5, 3 dp is 4.5 and becomes 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	private static GradientDrawable gradient(Context context, int top, int bottom, int stroke, int radiusDp) {
		// Top-to-bottom two-colour fill with a 1 dp stroke; the corner radius is converted from dp
		// like the stroke.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { top, bottom });
		drawable.setStroke(dpToPx(context, 1), stroke);
		drawable.setCornerRadius(dpToPx(context, radiusDp));
		return drawable;
	}

	/**
	 * Dark scrim over blurred backgrounds.
	 */
	public static Drawable getModalGradient(Context context) {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { getColor(context, R.color.black_90_percent), getColor(context, R.color.black_50_percent) });
	}

	/**
	 * Theme gradient, lighter while pressed.
	 */
	public static Drawable getButtonBackground(Context context) {
		int top = themeColor(context, R.attr.active_bg_top), bottom = themeColor(context, R.attr.active_bg_bottom);
		// Both states share the darker active colour as stroke and a 3 dp radius; only the fill
		// changes on press.
		return createPressedSelector(gradient(context, top, bottom, bottom, 3),
				gradient(context, themeColor(context, R.attr.light_active_bg_top), themeColor(context, R.attr.light_active_bg_bottom), bottom, 3));
	}

	/**
	 * Translucent field for white text on the dark modal.
	 */
	public static Drawable getEditTextBackground(Context context) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(getColor(context, R.color.white_10_percent));
		drawable.setStroke(dpToPx(context, 1), getColor(context, R.color.white_30_percent));
		drawable.setCornerRadius(dpToPx(context, 3));
		return drawable;
	}

	public Drawable getDefaultFieldBackground(Context context) {
		return gradient(context, getColor(context, R.color.field_bg_top), getColor(context, R.color.field_bg_bottom),
				getColor(context, R.color.field_bg_stroke), 3);
	}

	public Drawable getSelectedBackground(Context context) {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { themeColor(context, R.attr.active_bg_top), themeColor(context, R.attr.active_bg_bottom) });
	}

	public static Drawable createActivatedSelector(Drawable normal, Drawable activated) {
		return selector(android.R.attr.state_activated, activated, normal);
	}

	public static Drawable createPressedSelector(Drawable normal, Drawable pressed) {
		return selector(android.R.attr.state_pressed, pressed, normal);
	}

	private static Drawable selector(int state, Drawable on, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { state }, on);
		// The wildcard goes last because a StateListDrawable picks the first matching entry. If it
		// were added first, it would match every state and hide the on drawable.
		drawable.addState(StateSet.WILD_CARD, normal);
		return drawable;
	}

	public float[] getLeftCornerRadii(Context context) {
		float r = dpToPx(context, 3);
		// The eight values are the x and y radii for the top-left, top-right, bottom-right and
		// bottom-left corners in turn, so only the left corners are rounded here.
		return new float[] { r, r, 0, 0, 0, 0, r, r };
	}

	public float[] getRightCornerRadii(Context context) {
		float r = dpToPx(context, 3);
		// Same layout, with only the top-right and bottom-right pairs set.
		return new float[] { 0, 0, r, r, r, r, 0, 0 };
	}

	/**
	 * Checked options take the active colour.
	 */
	public ColorStateList getTextColor(Context context) {
		// The empty state set matches anything, so it sits last as the fallback after
		// state_checked.
		return new ColorStateList(new int[][] { new int[] { android.R.attr.state_checked }, new int[0] },
				new int[] { themeColor(context, R.attr.active_bg_font), themeColor(context, R.attr.content_bg_font) });
	}

	/**
	 * Menu links are white on the modal and take the theme colour while pressed.
	 */
	public ColorStateList getLinkTextColor(Context context) {
		// Pressed comes first, and white is the fallback for every other state.
		return new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
				new int[] { themeColor(context, R.attr.active_bg_top), getColor(context, R.color.white) });
	}

	private static Drawable tinted(Context context, int drawableRes) {
		// mutate gives this drawable its own state, so the colour filter does not tint other uses
		// of the same resource.
		Drawable drawable = context.getResources().getDrawable(drawableRes).mutate();
		// SRC_ATOP keeps the drawable's alpha shape and paints it in the active top colour.
		drawable.setColorFilter(themeColor(context, R.attr.active_bg_top), PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	public Drawable getPlayDrawable(Context context) {
		return tinted(context, R.drawable.play);
	}

	public Drawable getPauseDrawable(Context context) {
		return tinted(context, R.drawable.pause);
	}

	/**
	 * Stands in a gallery for a video's image.
	 */
	public Drawable getVideoDrawable(Context context) {
		return tinted(context, R.drawable.video);
	}
}

/*
 * Builds the drawables, colour state lists and colours for themed widgets in code. Theme colours
 * come from getAttrColor, which reads attributes from the static themeResource style, so
 * constructing an instance (which sets themeResource from propertyTheme) decides which theme every
 * static helper reads. Shapes are built by the private shape helper (gradient, 1 dp stroke, chosen
 * rounded corners). Pressed, checked and activated variants are combined into StateListDrawables
 * or ColorStateLists whose last entry matches any state and serves as the normal look.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.tornelia.icedroidplus.core.R;

/**
 * Builds the drawables, state lists and colours of the core screens and widgets from the attributes
 * of the property theme (values/themes_core.xml) and the fixed colours.
 */
public class IceThemeUtils {

    /**
     * Tells shape which corners to round; passing null instead leaves every corner square.
     */
    public enum CornerRadiusOrientation { ALL_CORNERS, LEFT_CORNERS, RIGHT_CORNERS }

    private static final int[] CHECKED = { android.R.attr.state_checked };
    private static final int[] ACTIVATED = { android.R.attr.state_activated };
    private static final int[] PRESSED = { android.R.attr.state_pressed };
    /**
     * An empty state set matches every state. Entries are tried in order and the first match wins,
     * so ANY must always be added last or it hides the entries after it.
     */
    private static final int[] ANY = {};

    /** Property theme chosen at launch (IceApplication): 1 is the dark theme, any other value the light one. */
    public static int propertyTheme;
    /** Activity theme (BaseIceActivity) and frameless dialog theme of the property theme. */
    public static int themeResource = R.style.PropertyTheme;
    public static int dialogTheme = R.style.PropertyTheme_Dialog;

    /* Filled by loadColors. */
    public int accentColor, addressBackgroundColor, badgeActivatedTextColor, badgeTextColor, buttonHighlightColor,
            iconColor, iconPressedColor, iconActivatedColor, modalCloseColor, progressColor, progressColorStart,
            progressColorEnd, trackColor;
    /* Filled by loadAnnouncementColors. */
    public int announcementStartColor, announcementEndColor, tabletAnnouncementStartColor, tabletAnnouncementEndColor;
    /* Filled by loadCalendarColors. */
    public int calendarSelectedColor, calendarSelectedTextColor, calendarTextColor;

    /**
     * Selects the themes of the current property theme; every screen creates its helper before it
     * applies themeResource or dialogTheme.
     */
    public IceThemeUtils() {
        // These are static fields, so every construction resets the theme that all helpers read.
        // Until an instance has been created after propertyTheme is set, getAttrColor keeps
        // reading the light PropertyTheme.
        themeResource = propertyTheme == 1 ? R.style.PropertyTheme_Dark : R.style.PropertyTheme;
        dialogTheme = propertyTheme == 1 ? R.style.PropertyTheme_Dark_Dialog : R.style.PropertyTheme_Dialog;
    }

    public void loadColors(Context context) {
        // The accent, activated badge text, highlight and progress fields all read the same
        // active_bg_top attribute.
        accentColor = getAttrColor(context, R.attr.active_bg_top);
        addressBackgroundColor = getAttrColor(context, R.attr.header_bar_bg_bottom);
        badgeActivatedTextColor = getAttrColor(context, R.attr.active_bg_top);
        badgeTextColor = getAttrColor(context, R.attr.active_bg_font);
        buttonHighlightColor = getAttrColor(context, R.attr.active_bg_top);
        iconColor = getAttrColor(context, R.attr.base_bg_font);
        iconPressedColor = getAttrColor(context, R.attr.active_text);
        iconActivatedColor = getAttrColor(context, R.attr.active_bg_font);
        modalCloseColor = getAttrColor(context, R.attr.content_bg_font_light);
        progressColor = getAttrColor(context, R.attr.active_bg_top);
        progressColorStart = getAttrColor(context, R.attr.active_bg_top);
        progressColorEnd = getAttrColor(context, R.attr.active_bg_bottom);
        trackColor = getAttrColor(context, R.attr.section_bg);
    }

    public void loadAnnouncementColors(Context context) {
        announcementStartColor = getAttrColor(context, R.attr.announcement_bg_top);
        announcementEndColor = getAttrColor(context, R.attr.announcement_bg_bottom);
        tabletAnnouncementStartColor = getAttrColor(context, R.attr.announcement_bg_top_trans);
        tabletAnnouncementEndColor = getAttrColor(context, R.attr.announcement_bg_bottom_trans);
    }

    public void loadCalendarColors(Context context) {
        calendarSelectedColor = getAttrColor(context, R.attr.active_bg_top);
        calendarSelectedTextColor = getAttrColor(context, R.attr.active_bg_font);
        calendarTextColor = getAttrColor(context, R.attr.content_bg_font);
    }

    /* ---- values ---- */

    public static int dpToPx(Context context, int dp) {
        // For example, 3 dp at density 2.0 gives 6 px, and at 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /** Colour the property theme gives a theme attribute (R.attr). */
    public static int getAttrColor(Context context, int attr) {
        // This reads the attribute from the themeResource style itself, not from the theme the
        // context is using, so colours follow the property theme even in a context styled
        // differently. A missing attribute gives transparent.
        TypedArray values = context.getTheme().obtainStyledAttributes(themeResource, new int[] { attr });
        int color = values.getColor(0, Color.TRANSPARENT);
        // The TypedArray must be recycled after use; the colour is read out before recycling
        // because the array cannot be used afterwards.
        values.recycle();
        return color;
    }

    /** String the property theme gives a theme attribute, e.g. the font asset of R.attr.font_1. */
    public static String getStringAttribute(Context context, int attr) {
        TypedArray values = context.getTheme().obtainStyledAttributes(themeResource, new int[] { attr });
        // Null when the style does not define the attribute.
        String value = values.getString(0);
        values.recycle();
        return value;
    }

    public static int getHintTextColor(Context context) {
        return getColor(context, R.color.field_bg_font_light);
    }

    public static int getErrorTextColor(Context context) {
        return getColor(context, R.color.red);
    }

    public int getTextColor(Context context) {
        return getAttrColor(context, R.attr.content_bg_font);
    }

    public int getSecondaryTextColor(Context context) {
        return getAttrColor(context, R.attr.content_bg_font_light);
    }

    public int getAccentTextColor(Context context) {
        return getAttrColor(context, R.attr.active_text);
    }

    public int getAnnouncementTextColor(Context context) {
        return getAttrColor(context, R.attr.announcement_bg_font);
    }

    public int getStoreOrderItemTextColor(Context context) {
        return getAttrColor(context, R.attr.card_bg_font);
    }

    public int getStoreOrderItemPriceColor(Context context) {
        return getAttrColor(context, R.attr.active_text);
    }

    public int getGrayButtonTextColor(Context context) {
        return getColor(context, R.color.default_button_bg_font);
    }

    public ColorStateList getButtonTextColor(Context context) {
        // Pressed text uses active_text; any other state uses active_bg_font.
        return colors(PRESSED, getAttrColor(context, R.attr.active_text), getAttrColor(context, R.attr.active_bg_font));
    }

    /** Text of segments and toggles: the active font while checked. */
    public ColorStateList getToggleTextColor(Context context) {
        int on = getAttrColor(context, R.attr.active_bg_font);
        // Checked and activated both map to the active font; the ANY entry comes last so it only
        // applies when neither is set.
        return new ColorStateList(new int[][] { CHECKED, ACTIVATED, ANY },
                new int[] { on, on, getAttrColor(context, R.attr.section_bg_font) });
    }

    public ColorStateList getItemLabelColor(Context context) {
        return itemText(context, getAttrColor(context, R.attr.content_bg_font));
    }

    public ColorStateList getOptionsItemTextColor(Context context) {
        return itemText(context, getAttrColor(context, R.attr.content_bg_font));
    }

    public ColorStateList getPickerItemTextColor(Context context) {
        return itemText(context, getAttrColor(context, R.attr.content_bg_font));
    }

    public ColorStateList getSectionItemTextColor(Context context) {
        return itemText(context, getAttrColor(context, R.attr.section_bg_font));
    }

    public ColorStateList getRadioItemTextColor(Context context) {
        // Only the activated state changes the colour; pressed and checked rows keep
        // content_bg_font.
        return colors(ACTIVATED, getAttrColor(context, R.attr.active_text), getAttrColor(context, R.attr.content_bg_font));
    }

    public ColorStateList getLanguageTextColor(Context context) {
        return itemText(context, getAttrColor(context, R.attr.base_bg_font));
    }

    /* ---- drawables from parts ---- */

    public static Drawable drawableFromColor(int color) {
        // No size is set, so the oval fills whatever bounds the view gives it.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** The second drawable over the first. */
    public static Drawable combineDrawables(Drawable bottom, Drawable top) {
        // Layers are drawn in array order, so index 0 is underneath.
        return new LayerDrawable(new Drawable[] { bottom, top });
    }

    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        // The pressed drawable is passed as the state drawable, so the argument order here is the
        // reverse of createStateListDrawable.
        return createStateListDrawable(PRESSED, pressed, normal);
    }

    public static Drawable createActivatedDrawable(Drawable normal, Drawable activated) {
        return createStateListDrawable(ACTIVATED, activated, normal);
    }

    /** stateDrawable for each of the states, normal otherwise. */
    public static Drawable createStateListDrawable(int[] states, Drawable stateDrawable, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        for (int state : states) {
            // Each state gets its own single-state entry, so any one of them is enough to show
            // stateDrawable; all entries share the same Drawable instance.
            drawable.addState(new int[] { state }, stateDrawable);
        }
        drawable.addState(ANY, normal);
        return drawable;
    }

    /** stateDrawables[i] for states[i], normal otherwise. */
    public static Drawable createStateListDrawable(int[] states, Drawable[] stateDrawables, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            // stateDrawables needs at least as many items as states, or this index runs past its
            // end; extra items are ignored.
            drawable.addState(new int[] { states[i] }, stateDrawables[i]);
        }
        drawable.addState(ANY, normal);
        return drawable;
    }

    public static Drawable getStateDrawable(Context context, int normalRes, int pressedRes) {
        return createSelector(context.getResources().getDrawable(normalRes), context.getResources().getDrawable(pressedRes));
    }

    /** The light variant where the theme's header text is light, the dark one otherwise. */
    public static Drawable getThemedDrawable(Context context, int lightRes, int darkRes) {
        int font = getAttrColor(context, R.attr.header_bar_bg_font);
        // Perceived brightness uses the 0.299, 0.587 and 0.114 weights scaled by 1000. White gives
        // 255000, which is above 128000, so the light variant is chosen; black gives 0 and mid
        // grey 128 gives exactly 128000, and both pick the dark variant.
        boolean light = Color.red(font) * 299 + Color.green(font) * 587 + Color.blue(font) * 114 > 128000;
        return context.getResources().getDrawable(light ? lightRes : darkRes);
    }

    /* ---- rounded shapes and buttons ---- */

    /** Default look, radius in dp on the given corners. */
    public static Drawable createDefaultDrawable(Context context, int radiusDp, CornerRadiusOrientation corners) {
        return shape(context, getColor(context, R.color.dark_gray), getColor(context, R.color.room_controls_button_bg),
                getColor(context, R.color.field_bg_stroke), radiusDp, corners);
    }

    /** Selected (active) look, radius in dp on the given corners. */
    public static Drawable createSelectedDrawable(Context context, int radiusDp, CornerRadiusOrientation corners) {
        int bottom = getAttrColor(context, R.attr.active_bg_bottom);
        // The bottom gradient colour doubles as the stroke, so the outline blends into the fill.
        return shape(context, getAttrColor(context, R.attr.active_bg_top), bottom, bottom, radiusDp, corners);
    }

    /** Outline only, radius in dp on the given corners. */
    public static Drawable createRoundedDrawable(Context context, int radiusDp, CornerRadiusOrientation corners) {
        return shape(context, Color.TRANSPARENT, Color.TRANSPARENT, getColor(context, R.color.field_bg_stroke), radiusDp, corners);
    }

    public Drawable getButtonBackground(Context context) {
        return getButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS);
    }

    public static Drawable getButtonBackground(Context context, CornerRadiusOrientation corners) {
        int bottom = getAttrColor(context, R.attr.light_active_bg_bottom);
        // At rest the button shows the selected look, and while pressed it switches to the lighter
        // gradient with a matching stroke.
        return createSelector(createSelectedDrawable(context, 3, corners),
                shape(context, getAttrColor(context, R.attr.light_active_bg_top), bottom, bottom, 3, corners));
    }

    public static Drawable getGrayButtonBackground(Context context) {
        return getGrayButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS);
    }

    public static Drawable getGrayButtonBackground(Context context, CornerRadiusOrientation corners) {
        int stroke = getColor(context, R.color.field_bg_stroke);
        return createSelector(shape(context, getColor(context, R.color.default_button_bg_top), getColor(context, R.color.default_button_bg_bottom), stroke, 3, corners),
                shape(context, getColor(context, R.color.light_gray), getColor(context, R.color.gray_light), stroke, 3, corners));
    }

    public static Drawable getRedButtonBackground(Context context) {
        int end = getColor(context, R.color.red_gradient_end), pressedEnd = getColor(context, R.color.red_pressed_gradient_end);
        return createSelector(shape(context, getColor(context, R.color.red_gradient_start), end, end, 3, CornerRadiusOrientation.ALL_CORNERS),
                shape(context, getColor(context, R.color.red_pressed_gradient_start), pressedEnd, pressedEnd, 3, CornerRadiusOrientation.ALL_CORNERS));
    }

    public Drawable getUnlockButtonBackground(Context context) {
        // Null corners leaves the shape unrounded before it is turned into an oval. The cast holds
        // because shape always returns a GradientDrawable.
        GradientDrawable normal = (GradientDrawable) createSelectedDrawable(context, 0, null);
        normal.setShape(GradientDrawable.OVAL);
        GradientDrawable pressed = (GradientDrawable) createSelectedDrawable(context, 0, null);
        pressed.setShape(GradientDrawable.OVAL);
        // Only the fill is replaced; the pressed oval keeps the active_bg_bottom stroke it was
        // created with.
        pressed.setColors(new int[] { getAttrColor(context, R.attr.light_active_bg_top), getAttrColor(context, R.attr.light_active_bg_bottom) });
        return createSelector(normal, pressed);
    }

    public Drawable getPlusBackground(Context context) {
        // Rounded only on the right, with the plus icon on top, so it sits to the right of
        // getQuantityBackground; the minus button mirrors it on the left.
        return combineDrawables(getGrayButtonBackground(context, CornerRadiusOrientation.RIGHT_CORNERS), context.getResources().getDrawable(R.drawable.plus));
    }

    public Drawable getMinusBackground(Context context) {
        return combineDrawables(getGrayButtonBackground(context, CornerRadiusOrientation.LEFT_CORNERS), context.getResources().getDrawable(R.drawable.minus));
    }

    public static Drawable getFieldBackground(Context context) {
        return shape(context, getColor(context, R.color.field_bg_top), getColor(context, R.color.field_bg_bottom),
                getColor(context, R.color.field_bg_stroke), 3, CornerRadiusOrientation.ALL_CORNERS);
    }

    /** The field look without corners, between the minus and plus buttons. */
    public static Drawable getQuantityBackground(Context context) {
        return shape(context, getColor(context, R.color.field_bg_top), getColor(context, R.color.field_bg_bottom),
                getColor(context, R.color.field_bg_stroke), 0, null);
    }

    public Drawable getCheckBoxBackground(Context context) {
        Drawable checked = combineDrawables(createSelectedDrawable(context, 3, CornerRadiusOrientation.ALL_CORNERS),
                context.getResources().getDrawable(R.drawable.checkmark_light));
        // When checked, the checkmark is layered over the selected look; otherwise the plain field
        // background shows.
        return createStateListDrawable(CHECKED, checked, getFieldBackground(context));
    }

    public Drawable getPremiumIndicatorBackground(Context context) {
        return createSelectedDrawable(context, 3, CornerRadiusOrientation.ALL_CORNERS);
    }

    public static Drawable getPremiumIndicatorImage(Context context) {
        return context.getResources().getDrawable(R.drawable.premium_crown);
    }

    /** Frame of a menu tile, strokeDp wide. */
    public Drawable getMenuDecorationDrawable(Context context, int strokeDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // A GradientDrawable is a rectangle by default, so this draws a square frame with a clear
        // inside.
        drawable.setStroke(dpToPx(context, strokeDp), getAttrColor(context, R.attr.active_bg_top));
        return drawable;
    }

    /* ---- segments and toggles (checked or activated is the selected segment) ---- */

    public Drawable getSegmentStartBackground(Context context) {
        // Start, middle and end pieces round the left corners, no corners and the right corners,
        // so adjacent segments join flat.
        return segment(context, CornerRadiusOrientation.LEFT_CORNERS);
    }

    public Drawable getSegmentMiddleBackground(Context context) {
        return segment(context, null);
    }

    public Drawable getSegmentEndBackground(Context context) {
        return segment(context, CornerRadiusOrientation.RIGHT_CORNERS);
    }

    public Drawable getDriveBackground(Context context) {
        // Drive, bus and walk form one three-piece control; departures and arrivals form a
        // two-piece one from the start and end shapes.
        return segment(context, CornerRadiusOrientation.LEFT_CORNERS);
    }

    public Drawable getBusBackground(Context context) {
        return segment(context, null);
    }

    public Drawable getWalkBackground(Context context) {
        return segment(context, CornerRadiusOrientation.RIGHT_CORNERS);
    }

    public Drawable getDeparturesButtonBackground(Context context) {
        return segment(context, CornerRadiusOrientation.LEFT_CORNERS);
    }

    public Drawable getArrivalsButtonBackground(Context context) {
        return segment(context, CornerRadiusOrientation.RIGHT_CORNERS);
    }

    public static Drawable getDriveIcon(Context context) {
        // The active icon shows while checked or activated, the plain one otherwise.
        return checkedIcon(context, R.drawable.car, R.drawable.car_active);
    }

    public static Drawable getBusIcon(Context context) {
        return checkedIcon(context, R.drawable.bus, R.drawable.bus_active);
    }

    public static Drawable getWalkIcon(Context context) {
        return checkedIcon(context, R.drawable.walk, R.drawable.walk_active);
    }

    public static Drawable getDeparturesIcon(Context context) {
        return checkedIcon(context, R.drawable.departures, R.drawable.departures_on);
    }

    public static Drawable getArrivalsIcon(Context context) {
        return checkedIcon(context, R.drawable.arrivals, R.drawable.arrivals_on);
    }

    /* ---- backgrounds ---- */

    public Drawable getHeaderBackground(Context context) {
        return gradient(getAttrColor(context, R.attr.header_bar_bg_top), getAttrColor(context, R.attr.header_bar_bg_bottom));
    }

    public Drawable getSectionHeaderBackground(Context context) {
        return new ColorDrawable(getAttrColor(context, R.attr.section_bg));
    }

    public Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(getAttrColor(context, R.attr.base_bg));
    }

    public Drawable getContentBackground(Context context) {
        return new ColorDrawable(getAttrColor(context, R.attr.content_bg));
    }

    /** Clear at the top, where the parallax image shows through, content colour below. */
    public Drawable getScrollBackground(Context context) {
        int content = getAttrColor(context, R.attr.content_bg);
        // Masking with 0x00FFFFFF keeps the RGB and zeroes the alpha, e.g. 0xFFF0F0F0 becomes
        // 0x00F0F0F0. The fade only changes opacity instead of passing through a grey transparent
        // black.
        return gradient(content & 0x00FFFFFF, content);
    }

    public Drawable getStoreOrderItemBackground(Context context) {
        return gradient(getAttrColor(context, R.attr.card_bg_top), getAttrColor(context, R.attr.card_bg_bottom));
    }

    public Drawable getMenuItemNameBackground(Context context) {
        return new ColorDrawable(getColor(context, R.color.black_50_percent));
    }

    /** Darkens the lower part of an image so that text over it stays readable. */
    public static Drawable getImageGradient(Context context) {
        return gradient(getColor(context, R.color.trans), getColor(context, R.color.black_75_percent));
    }

    public static Drawable getShadowDrawable() {
        // Translucent black fading to clear from top to bottom; defaultSplitter uses the same
        // colours from left to right.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x40000000, Color.TRANSPARENT });
    }

    public static Drawable defaultSplitter() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x40000000, Color.TRANSPARENT });
    }

    public Drawable getItemBackground(Context context) {
        // Item and picker rows are clear at rest; options and section rows take the content and
        // section colours.
        return itemBackground(context, Color.TRANSPARENT);
    }

    public Drawable getOptionsItemBackground(Context context) {
        return itemBackground(context, getAttrColor(context, R.attr.content_bg));
    }

    public Drawable getPickerItemBackground(Context context) {
        return itemBackground(context, Color.TRANSPARENT);
    }

    public Drawable getSectionItemBackground(Context context) {
        return itemBackground(context, getAttrColor(context, R.attr.section_bg));
    }

    /** Clear, so that the today highlight under it shows; the selected cell is drawn by the caller. */
    public Drawable getCalendarItemBackground(Context context) {
        // Pressing shows the light active colour; at rest the cell stays clear.
        return createSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(getAttrColor(context, R.attr.light_active_bg_top)));
    }

    public static Drawable getTodayHighlight(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // A 2 dp frame in the active colour around a clear square.
        drawable.setStroke(dpToPx(context, 2), getAttrColor(context, R.attr.active_bg_top));
        return drawable;
    }

    public Drawable getListSelector(Context context) {
        return createSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(getAttrColor(context, R.attr.light_active_bg_top)));
    }

    public Drawable getPickerBackground(Context context) {
        return shape(context, getAttrColor(context, R.attr.content_bg), getAttrColor(context, R.attr.content_bg),
                getColor(context, R.color.field_bg_stroke), 6, CornerRadiusOrientation.ALL_CORNERS);
    }

    /** Fades the wheel out towards the top edge of a picker. */
    public static Drawable getPickerTopDrawable(Context context) {
        int content = getAttrColor(context, R.attr.content_bg);
        // The reverse of getPickerBottomDrawable: opaque at the top edge, clear towards the
        // middle.
        return gradient(content, content & 0x00FFFFFF);
    }

    /** Marks the selected row in the middle of a picker. */
    public Drawable getPickerMiddleDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // A 1 dp frame, thinner than the 2 dp today highlight.
        drawable.setStroke(dpToPx(context, 1), getAttrColor(context, R.attr.active_bg_top));
        return drawable;
    }

    /** Fades the wheel out towards the bottom edge of a picker. */
    public static Drawable getPickerBottomDrawable(Context context) {
        int content = getAttrColor(context, R.attr.content_bg);
        return gradient(content & 0x00FFFFFF, content);
    }

    public Drawable getSeekBarProgressDrawable(Context context) {
        GradientDrawable track = new GradientDrawable();
        track.setColor(getColor(context, R.color.field_bg_stroke));
        track.setCornerRadius(dpToPx(context, 3));
        GradientDrawable bar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { getAttrColor(context, R.attr.active_bg_top), getAttrColor(context, R.attr.active_bg_bottom) });
        bar.setCornerRadius(dpToPx(context, 3));
        // The ClipDrawable shows only the left part of the bar, in proportion to its level. The
        // ids let a SeekBar or ProgressBar find the track and the progress layer and set that
        // level.
        LayerDrawable drawable = new LayerDrawable(new Drawable[] { track, new ClipDrawable(bar, Gravity.LEFT, ClipDrawable.HORIZONTAL) });
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /* ---- badges, indicators, circles ---- */

    /** Messages count: the active colour, inverted while activated. */
    public Drawable getBadgeBackground(Context context) {
        GradientDrawable activated = new GradientDrawable();
        activated.setColor(getAttrColor(context, R.attr.base_bg));
        activated.setCornerRadius(dpToPx(context, 10));
        // Normally the count sits on the selected look; when activated it sits on the base colour
        // instead, with the same 10 dp rounding.
        return createActivatedDrawable(createSelectedDrawable(context, 10, CornerRadiusOrientation.ALL_CORNERS), activated);
    }

    public static Drawable getStatusIndicatorBackground(Context context) {
        return drawableFromColor(getAttrColor(context, R.attr.active_bg_top));
    }

    /** Shown only while activated (an unread message). */
    public Drawable getStatusIndicatorDrawable(Context context) {
        // Clear unless activated, when the filled active-colour oval appears.
        return createActivatedDrawable(new ColorDrawable(Color.TRANSPARENT), getStatusIndicatorBackground(context));
    }

    public Drawable getPageIndicatorDrawable(Context context) {
        GradientDrawable normal = (GradientDrawable) drawableFromColor(getAttrColor(context, R.attr.base_bg_font_light));
        // An explicit 8 dp size gives the oval an intrinsic size, so the dot stays 8 dp and does
        // not stretch to the view's bounds.
        normal.setSize(dpToPx(context, 8), dpToPx(context, 8));
        GradientDrawable activated = (GradientDrawable) drawableFromColor(getAttrColor(context, R.attr.active_bg_top));
        activated.setSize(dpToPx(context, 8), dpToPx(context, 8));
        return createActivatedDrawable(normal, activated);
    }

    public Drawable getAlarmIconBackground(Context context) {
        return createActivatedDrawable(drawableFromColor(getColor(context, R.color.white_25_percent)),
                drawableFromColor(getAttrColor(context, R.attr.active_bg_top)));
    }

    public static Drawable getCircleBackground(Context context) {
        return drawableFromColor(getColor(context, R.color.white_80_percent));
    }

    public Drawable getCircleHighlightBackground(Context context) {
        return drawableFromColor(getAttrColor(context, R.attr.active_bg_top));
    }

    /* ---- icons ---- */

    public Drawable getCloseIcon(Context context) {
        return getThemedDrawable(context, R.drawable.close_light, R.drawable.close_dark);
    }

    public static Drawable getBackButtonDrawable(Context context) {
        // The same back icon is tinted with the header text colour at rest and the active colour
        // while pressed.
        return createSelector(tinted(context, R.drawable.back, getAttrColor(context, R.attr.header_bar_bg_font)),
                tinted(context, R.drawable.back, getAttrColor(context, R.attr.active_bg_top)));
    }

    public static Drawable getShareIcon(Context context) {
        return getStateDrawable(context, R.drawable.browser_share, R.drawable.browser_share_active);
    }

    public static Drawable getRefreshIcon(Context context) {
        return getStateDrawable(context, R.drawable.browser_refresh, R.drawable.browser_refresh_pressed);
    }

    public static Drawable getBackButtonBackground(Context context) {
        return getStateDrawable(context, R.drawable.browser_back, R.drawable.browser_back_press);
    }

    public static Drawable getForwardButtonBackground(Context context) {
        return getStateDrawable(context, R.drawable.browser_forward, R.drawable.browser_forward_press);
    }

    public static Drawable filterIcon(Context context) {
        return getThemedDrawable(context, R.drawable.settings_light, R.drawable.settings_dark);
    }

    public Drawable getProfileDrawable(Context context) {
        return getStateDrawable(context, R.drawable.profile, R.drawable.profile_press);
    }

    public Drawable getViewAllDrawable(Context context) {
        return tinted(context, R.drawable.viewall, getAttrColor(context, R.attr.active_text));
    }

    public Drawable getPlayButtonDrawable(Context context) {
        return playerButton(context, R.drawable.radio_play);
    }

    public Drawable getPauseButtonDrawable(Context context) {
        return playerButton(context, R.drawable.radio_stop);
    }

    /** Star on while activated (rated up to here). */
    public static Drawable getRatingStarDrawable(Context context) {
        return createActivatedDrawable(context.getResources().getDrawable(R.drawable.star_off),
                context.getResources().getDrawable(R.drawable.star_on));
    }

    public static AnimationDrawable getUnlockAnimation(Context context) {
        AnimationDrawable animation = new AnimationDrawable();
        int[] frames = { R.drawable.room_key_unlock_frame_0, R.drawable.room_key_unlock_frame_1,
                R.drawable.room_key_unlock_frame_2, R.drawable.room_key_unlock_frame_3 };
        for (int frame : frames) {
            // Four frames of 200 ms each make an 800 ms cycle; setOneShot(false) loops it until it
            // is stopped.
            animation.addFrame(context.getResources().getDrawable(frame), 200);
        }
        animation.setOneShot(false);
        return animation;
    }

    /* ---- private parts ---- */

    private static GradientDrawable gradient(int top, int bottom) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { top, bottom });
    }

    /** Gradient with a 1 dp stroke, rounded on the given corners (none when corners is null). */
    private static GradientDrawable shape(Context context, int top, int bottom, int stroke, int radiusDp, CornerRadiusOrientation corners) {
        GradientDrawable drawable = gradient(top, bottom);
        drawable.setStroke(dpToPx(context, 1), stroke);
        // Both the radius and the 1 dp stroke are converted to pixels with the screen density.
        float r = dpToPx(context, radiusDp);
        if (corners == CornerRadiusOrientation.LEFT_CORNERS) {
            // setCornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so this rounds the top-left and bottom-left only.
            drawable.setCornerRadii(new float[] { r, r, 0, 0, 0, 0, r, r });
        } else if (corners == CornerRadiusOrientation.RIGHT_CORNERS) {
            drawable.setCornerRadii(new float[] { 0, 0, r, r, r, r, 0, 0 });
        } else if (corners == CornerRadiusOrientation.ALL_CORNERS) {
            // Null corners matches none of the branches and leaves a square shape.
            drawable.setCornerRadius(r);
        }
        return drawable;
    }

    private static Drawable segment(Context context, CornerRadiusOrientation corners) {
        Drawable selected = createSelectedDrawable(context, 3, corners);
        int bottom = getAttrColor(context, R.attr.light_active_bg_bottom);
        Drawable pressed = shape(context, getAttrColor(context, R.attr.light_active_bg_top), bottom, bottom, 3, corners);
        int section = getAttrColor(context, R.attr.section_bg);
        Drawable normal = shape(context, section, section, getAttrColor(context, R.attr.section_bg_font_light), 3, corners);
        // Entries are tried in order, so a segment that is checked or activated keeps the selected
        // look even while it is being pressed.
        return createStateListDrawable(new int[] { android.R.attr.state_checked, android.R.attr.state_activated, android.R.attr.state_pressed },
                new Drawable[] { selected, selected, pressed }, normal);
    }

    private static Drawable checkedIcon(Context context, int normalRes, int checkedRes) {
        Drawable checked = context.getResources().getDrawable(checkedRes);
        return createStateListDrawable(new int[] { android.R.attr.state_checked, android.R.attr.state_activated },
                new Drawable[] { checked, checked }, context.getResources().getDrawable(normalRes));
    }

    /** Active while activated or checked, light active while pressed, normalColor otherwise. */
    private static Drawable itemBackground(Context context, int normalColor) {
        Drawable active = new ColorDrawable(getAttrColor(context, R.attr.active_bg_top));
        // Activated or checked rows show the active colour even while pressed; the light active
        // colour only shows for a press on an unselected row.
        return createStateListDrawable(new int[] { android.R.attr.state_activated, android.R.attr.state_checked, android.R.attr.state_pressed },
                new Drawable[] { active, active, new ColorDrawable(getAttrColor(context, R.attr.light_active_bg_top)) },
                new ColorDrawable(normalColor));
    }

    private static ColorStateList itemText(Context context, int normalColor) {
        int active = getAttrColor(context, R.attr.active_bg_font);
        // Activated and checked text uses active_bg_font to stand out on the active background;
        // pressed text uses active_text.
        return new ColorStateList(new int[][] { ACTIVATED, CHECKED, PRESSED, ANY },
                new int[] { active, active, getAttrColor(context, R.attr.active_text), normalColor });
    }

    private static ColorStateList colors(int[] state, int stateColor, int normal) {
        // One state and a fallback; ANY comes last so that the state entry is tried first.
        return new ColorStateList(new int[][] { state, ANY }, new int[] { stateColor, normal });
    }

    private static Drawable tinted(Context context, int drawableRes, int color) {
        // mutate gives this drawable its own state, so the colour filter does not tint other uses
        // of the same resource.
        Drawable drawable = context.getResources().getDrawable(drawableRes).mutate();
        // SRC_ATOP paints the colour only where the icon has pixels, keeping the icon's shape and
        // transparency.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    private static Drawable playerButton(Context context, int drawableRes) {
        // The icon uses the top active colour at rest and the bottom active colour while pressed.
        return createSelector(tinted(context, drawableRes, getAttrColor(context, R.attr.active_bg_top)),
                tinted(context, drawableRes, getAttrColor(context, R.attr.active_bg_bottom)));
    }
}

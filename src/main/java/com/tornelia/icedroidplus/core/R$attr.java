/*
 * Maps names of theme and view attributes to integer identifiers; code passes one of these to the
 * resource system, which resolves it against the current theme or a layout's settings to get the
 * actual colour, font or flag. The values run without gaps from 2130771968 to 2130772026, one per
 * constant in declaration order. They are static final literals, so classes that read them keep
 * the number inlined and must be recompiled if a value here changes.
 */
package com.tornelia.icedroidplus.core;

public final class R$attr {
    /**
     * Names in this block come in sets sharing a prefix, such as card_bg_top, card_bg_bottom and
     * card_bg_font; numbers follow name order, so card_bg_font (2130771982) lies between bottom
     * (2130771981) and top (2130771983), and a set's members cannot be found by a fixed offset.
     */
    public static final int account_icon_setting = 2130771968;
    public static final int active_bg_bottom = 2130771969;
    public static final int active_bg_font = 2130771970;
    public static final int active_bg_top = 2130771971;
    public static final int active_text = 2130771972;
    public static final int announcement_bg_bottom = 2130771973;
    public static final int announcement_bg_bottom_trans = 2130771974;
    public static final int announcement_bg_font = 2130771975;
    public static final int announcement_bg_top = 2130771976;
    public static final int announcement_bg_top_trans = 2130771977;
    public static final int base_bg = 2130771978;
    public static final int base_bg_font = 2130771979;
    public static final int base_bg_font_light = 2130771980;
    public static final int card_bg_bottom = 2130771981;
    public static final int card_bg_font = 2130771982;
    public static final int card_bg_top = 2130771983;
    public static final int content_bg = 2130771984;
    public static final int content_bg_font = 2130771985;
    public static final int content_bg_font_light = 2130771986;
    public static final int font_1 = 2130771987;
    public static final int font_1_bold = 2130771988;
    public static final int font_2 = 2130771989;
    public static final int font_3 = 2130771990;
    public static final int header_bar_bg_bottom = 2130771991;
    public static final int header_bar_bg_font = 2130771992;
    public static final int header_bar_bg_top = 2130771993;
    public static final int image_bg = 2130771994;
    public static final int light_active_bg_bottom = 2130771995;
    public static final int light_active_bg_top = 2130771996;
    public static final int page_title_font = 2130771997;
    public static final int section_bg = 2130771998;
    public static final int section_bg_font = 2130771999;
    public static final int section_bg_font_light = 2130772000;
    public static final int services_bg_bottom = 2130772001;
    public static final int services_bg_font = 2130772002;
    public static final int services_bg_font_light = 2130772003;
    public static final int services_bg_top = 2130772004;
    /**
     * From here the names are no longer alphabetical, yet numbering still rises by one per line,
     * so imageAspectRatioAdjust (2130772005) sits below imageAspectRatio (2130772006).
     */
    public static final int imageAspectRatioAdjust = 2130772005;
    public static final int imageAspectRatio = 2130772006;
    public static final int circleCrop = 2130772007;
    /**
     * This run covers map camera and gesture options; uiMapToolbar (2130772023) comes after
     * zOrderOnTop rather than beside the other ui entries, so the ui flags do not form one
     * contiguous range.
     */
    public static final int mapType = 2130772008;
    public static final int cameraBearing = 2130772009;
    public static final int cameraTargetLat = 2130772010;
    public static final int cameraTargetLng = 2130772011;
    public static final int cameraTilt = 2130772012;
    public static final int cameraZoom = 2130772013;
    public static final int liteMode = 2130772014;
    public static final int uiCompass = 2130772015;
    public static final int uiRotateGestures = 2130772016;
    public static final int uiScrollGestures = 2130772017;
    public static final int uiTiltGestures = 2130772018;
    public static final int uiZoomControls = 2130772019;
    public static final int uiZoomGestures = 2130772020;
    public static final int useViewLifecycle = 2130772021;
    public static final int zOrderOnTop = 2130772022;
    public static final int uiMapToolbar = 2130772023;
    /**
     * The last three, custom_font, date_font and date_format, end the range at 2130772026, the
     * largest attribute identifier here.
     */
    public static final int custom_font = 2130772024;
    public static final int date_font = 2130772025;
    public static final int date_format = 2130772026;
}

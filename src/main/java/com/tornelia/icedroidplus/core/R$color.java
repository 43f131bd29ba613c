/*
 * Gives each named colour an integer identifier that must be resolved through the resource system
 * before use, because the number itself is not a colour value and drawing with it directly would
 * not give the named colour. Values lie between 2131427328 and 2131427407, above every identifier
 * in the sibling resource classes, so a colour identifier never coincides with one of theirs. As
 * static final literals they are inlined into callers at compile time.
 */
package com.tornelia.icedroidplus.core;

public final class R$color {
    public static final int black = 2131427328;
    /**
     * The black_ series steps by five percent from 00 to 95 except that no 20 entry exists, so
     * black_15_percent (2131427332) is followed directly by black_25_percent (2131427333); a
     * lookup from a level to a constant cannot assume a regular step.
     */
    public static final int black_00_percent = 2131427329;
    public static final int black_05_percent = 2131427330;
    public static final int black_10_percent = 2131427331;
    public static final int black_15_percent = 2131427332;
    public static final int black_25_percent = 2131427333;
    public static final int black_30_percent = 2131427334;
    public static final int black_35_percent = 2131427335;
    public static final int black_40_percent = 2131427336;
    public static final int black_45_percent = 2131427337;
    public static final int black_50_percent = 2131427338;
    public static final int black_55_percent = 2131427339;
    public static final int black_60_percent = 2131427340;
    public static final int black_65_percent = 2131427341;
    public static final int black_70_percent = 2131427342;
    public static final int black_75_percent = 2131427343;
    public static final int black_80_percent = 2131427344;
    public static final int black_85_percent = 2131427345;
    public static final int black_90_percent = 2131427346;
    public static final int black_95_percent = 2131427347;
    public static final int blue_light = 2131427348;
    public static final int common_action_bar_splitter = 2131427349;
    public static final int common_signin_btn_dark_text_default = 2131427350;
    public static final int common_signin_btn_dark_text_disabled = 2131427351;
    public static final int common_signin_btn_dark_text_focused = 2131427352;
    public static final int common_signin_btn_dark_text_pressed = 2131427353;
    public static final int common_signin_btn_default_background = 2131427354;
    public static final int common_signin_btn_light_text_default = 2131427355;
    public static final int common_signin_btn_light_text_disabled = 2131427356;
    public static final int common_signin_btn_light_text_focused = 2131427357;
    public static final int common_signin_btn_light_text_pressed = 2131427358;
    /**
     * These two carry the highest colour identifiers, 2131427406 and 2131427407, although they are
     * declared between the pressed text colour and dark_gray, so ordering by value differs from
     * ordering by declaration in this class.
     */
    public static final int common_signin_btn_text_dark = 2131427406;
    public static final int common_signin_btn_text_light = 2131427407;
    public static final int dark_gray = 2131427359;
    public static final int dark_splitter_accent = 2131427360;
    public static final int default_button_bg_bottom = 2131427361;
    public static final int default_button_bg_font = 2131427362;
    public static final int default_button_bg_top = 2131427363;
    public static final int field_bg_bottom = 2131427364;
    public static final int field_bg_font = 2131427365;
    public static final int field_bg_font_light = 2131427366;
    public static final int field_bg_stroke = 2131427367;
    public static final int field_bg_top = 2131427368;
    public static final int gray = 2131427369;
    /**
     * gray_light is 2131427371, not 2131427370: no constant in this class holds 2131427370, so
     * values are not contiguous even where names are adjacent.
     */
    public static final int gray_light = 2131427371;
    public static final int green_light = 2131427372;
    public static final int light_gray = 2131427373;
    public static final int light_red = 2131427374;
    public static final int light_splitter_accent = 2131427375;
    public static final int orange_light = 2131427376;
    public static final int red = 2131427377;
    /**
     * The red gradient and pressed gradient constants are declared end before start and their
     * values follow that order, so each start identifier is one above its end identifier
     * (2131427379 versus 2131427378).
     */
    public static final int red_gradient_end = 2131427378;
    public static final int red_gradient_start = 2131427379;
    public static final int red_light = 2131427380;
    public static final int red_pressed_gradient_end = 2131427381;
    public static final int red_pressed_gradient_start = 2131427382;
    public static final int room_controls_button_bg = 2131427383;
    public static final int trans = 2131427384;
    public static final int white = 2131427385;
    /**
     * The white_ series mirrors the black_ series, including the missing 20 step, with
     * white_00_percent at 2131427386 and each following entry one higher up to white_95_percent at
     * 2131427404.
     */
    public static final int white_00_percent = 2131427386;
    public static final int white_05_percent = 2131427387;
    public static final int white_10_percent = 2131427388;
    public static final int white_15_percent = 2131427389;
    public static final int white_25_percent = 2131427390;
    public static final int white_30_percent = 2131427391;
    public static final int white_35_percent = 2131427392;
    public static final int white_40_percent = 2131427393;
    public static final int white_45_percent = 2131427394;
    public static final int white_50_percent = 2131427395;
    public static final int white_55_percent = 2131427396;
    public static final int white_60_percent = 2131427397;
    public static final int white_65_percent = 2131427398;
    public static final int white_70_percent = 2131427399;
    public static final int white_75_percent = 2131427400;
    public static final int white_80_percent = 2131427401;
    public static final int white_85_percent = 2131427402;
    public static final int white_90_percent = 2131427403;
    public static final int white_95_percent = 2131427404;
    public static final int yellow_light = 2131427405;
}

/*
 * Assigns integer identifiers to image resources; code resolves one through the resource system to
 * obtain the image. Constants before the blank line follow name order with strictly rising values
 * from 2130837505 to 2130837688, and the single constant after it, firstDrawable, is 2130837504,
 * below all others. The sequence has gaps, so neighbouring names do not always differ by one. All
 * values are static final literals inlined into the classes that read them.
 */
package com.tornelia.icedroidplus.core;

public final class R$drawable {
    /**
     * alarm_off_icon and alarm_on_icon, like arrivals and arrivals_on, are off/on pairs whose on
     * identifier is the off identifier plus one; many state pairs in this class share this
     * adjacency.
     */
    public static final int alarm_off_icon = 2130837505;
    public static final int alarm_on_icon = 2130837506;
    public static final int arrivals = 2130837507;
    public static final int arrivals_on = 2130837508;
    public static final int arrow_back = 2130837509;
    public static final int arrow_forward = 2130837510;
    public static final int back = 2130837511;
    /**
     * Battery icons come in dark and light forms for 25, 50, 75 and 100; because numbering follows
     * name order, the 100 icons (2130837512, 2130837513) come before the 25 icons, so picking an
     * icon from a charge level needs an explicit mapping, not arithmetic.
     */
    public static final int battery_100_dark = 2130837512;
    public static final int battery_100_light = 2130837513;
    public static final int battery_25_dark = 2130837514;
    public static final int battery_25_light = 2130837515;
    public static final int battery_50_dark = 2130837516;
    public static final int battery_50_light = 2130837517;
    public static final int battery_75_dark = 2130837518;
    public static final int battery_75_light = 2130837519;
    public static final int bolt = 2130837520;
    public static final int bolt_light = 2130837521;
    public static final int bright_0 = 2130837522;
    public static final int bright_100 = 2130837523;
    /**
     * Each browser control has a normal and a pressed or active identifier one apart, from
     * browser_back at 2130837524 to browser_share_active at 2130837533; the suffix varies between
     * _press, _pressed and _active, so these names cannot be built from one pattern.
     */
    public static final int browser_back = 2130837524;
    public static final int browser_back_press = 2130837525;
    public static final int browser_forward = 2130837526;
    public static final int browser_forward_press = 2130837527;
    public static final int browser_print = 2130837528;
    public static final int browser_print_active = 2130837529;
    public static final int browser_refresh = 2130837530;
    public static final int browser_refresh_pressed = 2130837531;
    public static final int browser_share = 2130837532;
    public static final int browser_share_active = 2130837533;
    public static final int bus = 2130837534;
    public static final int bus_active = 2130837535;
    public static final int calendar_back = 2130837536;
    public static final int calendar_dark = 2130837537;
    public static final int calendar_forward = 2130837538;
    public static final int car = 2130837539;
    public static final int car_active = 2130837540;
    public static final int checkmark = 2130837541;
    public static final int checkmark_dark = 2130837542;
    public static final int checkmark_light = 2130837543;
    public static final int checkmark_option_sets = 2130837544;
    /**
     * No constant holds 2130837546, so clock_dark is two above chevron; likewise 2130837549 is
     * absent between clock_light and close_dark, so offsets between unrelated names are not fixed.
     */
    public static final int chevron = 2130837545;
    public static final int clock_dark = 2130837547;
    public static final int clock_light = 2130837548;
    public static final int close_dark = 2130837550;
    public static final int close_light = 2130837551;
    public static final int common_full_open_on_phone = 2130837552;
    public static final int common_ic_googleplayservices = 2130837553;
    /**
     * The common_signin_btn_ constants fill the unbroken run 2130837554 to 2130837577, twenty-four
     * entries covering normal, focus, pressed and disabled states in dark and light forms, once
     * for icon and once for text.
     */
    public static final int common_signin_btn_icon_dark = 2130837554;
    public static final int common_signin_btn_icon_disabled_dark = 2130837555;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837556;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837557;
    public static final int common_signin_btn_icon_disabled_light = 2130837558;
    public static final int common_signin_btn_icon_focus_dark = 2130837559;
    public static final int common_signin_btn_icon_focus_light = 2130837560;
    public static final int common_signin_btn_icon_light = 2130837561;
    public static final int common_signin_btn_icon_normal_dark = 2130837562;
    public static final int common_signin_btn_icon_normal_light = 2130837563;
    public static final int common_signin_btn_icon_pressed_dark = 2130837564;
    public static final int common_signin_btn_icon_pressed_light = 2130837565;
    public static final int common_signin_btn_text_dark = 2130837566;
    public static final int common_signin_btn_text_disabled_dark = 2130837567;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837568;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837569;
    public static final int common_signin_btn_text_disabled_light = 2130837570;
    public static final int common_signin_btn_text_focus_dark = 2130837571;
    public static final int common_signin_btn_text_focus_light = 2130837572;
    public static final int common_signin_btn_text_light = 2130837573;
    public static final int common_signin_btn_text_normal_dark = 2130837574;
    public static final int common_signin_btn_text_normal_light = 2130837575;
    public static final int common_signin_btn_text_pressed_dark = 2130837576;
    public static final int common_signin_btn_text_pressed_light = 2130837577;
    public static final int dashboard = 2130837578;
    public static final int dashboard_press = 2130837579;
    public static final int departures = 2130837580;
    public static final int departures_on = 2130837581;
    /**
     * 2130837582 has no constant here, so drop_shadow sits two above departures_on.
     */
    public static final int drop_shadow = 2130837583;
    public static final int drop_shadow_center = 2130837584;
    public static final int email_icon = 2130837585;
    public static final int export_dark = 2130837586;
    public static final int export_light = 2130837587;
    public static final int font_size_128 = 2130837588;
    public static final int header_logo = 2130837589;
    /**
     * From ic_folio onward the ic_ icons pair a plain and an _active identifier one apart, from
     * 2130837592 with 2130837593 through ic_settings at 2130837600 with 2130837601; ic_alarm,
     * ic_audio_alarm and ic_weather have no active partner.
     */
    public static final int ic_alarm = 2130837590;
    public static final int ic_audio_alarm = 2130837591;
    public static final int ic_folio = 2130837592;
    public static final int ic_folio_active = 2130837593;
    public static final int ic_language = 2130837594;
    public static final int ic_language_active = 2130837595;
    public static final int ic_messages = 2130837596;
    public static final int ic_messages_active = 2130837597;
    public static final int ic_requests = 2130837598;
    public static final int ic_requests_active = 2130837599;
    public static final int ic_settings = 2130837600;
    public static final int ic_settings_active = 2130837601;
    public static final int ic_weather = 2130837602;
    public static final int ice_logo = 2130837603;
    public static final int ice_logo_icon = 2130837604;
    public static final int ice_logo_text = 2130837605;
    public static final int icon = 2130837606;
    public static final int intelity_logo = 2130837607;
    public static final int language_dark = 2130837608;
    public static final int language_light = 2130837609;
    public static final int left_arrow_light = 2130837610;
    public static final int loading = 2130837611;
    /**
     * message_back at 2130837615 follows loading at 2130837611, leaving 2130837612 to 2130837614
     * without a constant in this class.
     */
    public static final int message_back = 2130837615;
    public static final int messages_white = 2130837616;
    public static final int minus = 2130837617;
    public static final int modal_close = 2130837618;
    /**
     * nav_back and nav_back_off form the only navigation pair with an off form; every other nav_
     * constant has a single identifier.
     */
    public static final int nav_back = 2130837619;
    public static final int nav_back_off = 2130837620;
    public static final int nav_dashboard = 2130837621;
    public static final int nav_destinations = 2130837622;
    public static final int nav_services = 2130837623;
    public static final int notify = 2130837625;
    public static final int openways_logo = 2130837626;
    public static final int placeholder = 2130837628;
    public static final int plus = 2130837630;
    public static final int powered_by_google_dark = 2130837631;
    public static final int powered_by_google_light = 2130837632;
    public static final int premium_crown = 2130837633;
    public static final int printer_dark = 2130837634;
    public static final int printer_light = 2130837635;
    public static final int profile = 2130837636;
    public static final int profile_press = 2130837637;
    public static final int radio_play = 2130837638;
    public static final int radio_stop = 2130837639;
    /**
     * The rc_ constants run without gaps from 2130837640 to 2130837646: a base icon with dark and
     * light forms, then left, minus, plus and right, with right_arrow_light following at
     * 2130837648.
     */
    public static final int rc_icon = 2130837640;
    public static final int rc_icon_dark = 2130837641;
    public static final int rc_icon_light = 2130837642;
    public static final int rc_left = 2130837643;
    public static final int rc_minus = 2130837644;
    public static final int rc_plus = 2130837645;
    public static final int rc_right = 2130837646;
    public static final int right_arrow_light = 2130837648;
    /**
     * The four room_key_unlock_frame_ constants are consecutive, 2130837649 to 2130837652, so for
     * n from 0 to 3 the frame identifier equals room_key_unlock_frame_0 plus n; the next value,
     * 2130837653, already belongs to roomkey_dark, so the formula stops at frame 3.
     */
    public static final int room_key_unlock_frame_0 = 2130837649;
    public static final int room_key_unlock_frame_1 = 2130837650;
    public static final int room_key_unlock_frame_2 = 2130837651;
    public static final int room_key_unlock_frame_3 = 2130837652;
    public static final int roomkey_dark = 2130837653;
    public static final int roomkey_white = 2130837654;
    public static final int roomkey_white_large = 2130837655;
    /**
     * search, settings and roomkey have a _white form, and settings has dark, light and white
     * forms, so choosing an icon by theme cannot assume every name has both _dark and _light.
     */
    public static final int search_dark = 2130837657;
    public static final int search_white = 2130837658;
    public static final int services_dark = 2130837660;
    public static final int services_light = 2130837661;
    public static final int settings_dark = 2130837662;
    public static final int settings_light = 2130837663;
    public static final int settings_white = 2130837664;
    /**
     * star_off and star_on skip 2130837665, which no constant in this class holds.
     */
    public static final int star_off = 2130837666;
    public static final int star_on = 2130837667;
    public static final int temp_50_30 = 2130837668;
    public static final int temp_dark = 2130837669;
    public static final int temp_light = 2130837670;
    public static final int time_icon = 2130837672;
    public static final int unlock = 2130837673;
    public static final int viewall = 2130837674;
    public static final int viewall_small = 2130837675;
    public static final int volume_high = 2130837676;
    public static final int volume_low = 2130837677;
    public static final int walk = 2130837678;
    public static final int walk_active = 2130837679;
    /**
     * The nine weather_ icons are consecutive from 2130837680 to 2130837688, the largest
     * identifier in the class; mapping a forecast condition to one of them needs a lookup by name,
     * since their order is simply alphabetical.
     */
    public static final int weather_cloudy = 2130837680;
    public static final int weather_partlycloudy = 2130837681;
    public static final int weather_partlyrain = 2130837682;
    public static final int weather_partlysunny = 2130837683;
    public static final int weather_rain = 2130837684;
    public static final int weather_snow = 2130837685;
    public static final int weather_sunny = 2130837686;
    public static final int weather_tstorm = 2130837687;
    public static final int weather_tstormrain = 2130837688;

    /**
     * Declared last but holding the smallest value, 2130837504, one below alarm_off_icon, so every
     * other drawable identifier here is greater than it.
     */
    public static final int firstDrawable = 2130837504;
}

package com.tornelia.icedroidplus.core;

/**
 * Lists integer identifiers for popup and dialog size settings plus one version entry; a width or
 * height is obtained by resolving the identifier, not by using the number. Each height identifier
 * is immediately followed by its width at one higher, from 2131361792 to 2131361819.
 */
public final class R$integer {
    public static final int date_picker_popup_height = 2131361792;
    public static final int date_picker_popup_width = 2131361793;
    public static final int express_checkout_dialog_height = 2131361794;
    public static final int express_checkout_dialog_width = 2131361795;
    public static final int flight_stats_popup_height = 2131361796;
    public static final int flight_stats_popup_width = 2131361797;
    public static final int form_dialog_height = 2131361798;
    public static final int form_dialog_width = 2131361799;
    /**
     * Placed alphabetically among the dialog pairs but numbered 2131361820, after all of them, so
     * the height-width pairing does not apply here; the number identifies the version entry and is
     * not the version itself.
     */
    public static final int google_play_services_version = 2131361820;
    public static final int ice_message_dialog_height = 2131361800;
    public static final int ice_message_dialog_width = 2131361801;
    public static final int language_confirmation_dialog_height = 2131361802;
    public static final int language_confirmation_dialog_width = 2131361803;
    public static final int map_search_dialog_height = 2131361804;
    public static final int map_search_dialog_width = 2131361805;
    public static final int option_picker_popup_height = 2131361806;
    public static final int option_picker_popup_width = 2131361807;
    public static final int pin_dialog_height = 2131361808;
    public static final int pin_dialog_width = 2131361809;
    public static final int post_card_dialog_height = 2131361810;
    public static final int post_card_dialog_width = 2131361811;
    public static final int print_dialog_height = 2131361812;
    public static final int print_dialog_width = 2131361813;
    public static final int share_dialog_height = 2131361814;
    public static final int share_dialog_width = 2131361815;
    public static final int store_dialog_height = 2131361816;
    public static final int store_dialog_width = 2131361817;
    public static final int time_picker_popup_height = 2131361818;
    public static final int time_picker_popup_width = 2131361819;
}

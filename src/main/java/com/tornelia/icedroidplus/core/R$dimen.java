/*
 * Names dialog sizes and text sizes by integer identifier, each dialog height identifier one less
 * than its width. Text size identifiers 2131296265 to 2131296272 follow alphabetical name order,
 * not size, so comparing them says nothing about which text is bigger.
 */
package com.tornelia.icedroidplus.core;

public final class R$dimen {
    public static final int language_dialog_height = 2131296258;
    public static final int language_dialog_width = 2131296259;
    public static final int messages_dialog_height = 2131296260;
    public static final int messages_dialog_width = 2131296261;
    public static final int settings_dialog_height = 2131296262;
    public static final int settings_dialog_width = 2131296263;
    public static final int text_large = 2131296265;
    public static final int text_medium = 2131296266;
    public static final int text_room_control = 2131296267;
    public static final int text_small = 2131296268;
    public static final int text_xlarge = 2131296269;
    public static final int text_xsmall = 2131296270;
    public static final int text_xxlarge = 2131296271;
    public static final int text_xxsmall = 2131296272;
}

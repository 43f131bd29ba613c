/*
 * Holds integer resource identifiers for eight fragment transition animations, each entering
 * effect paired with its leaving one, numbered one apart from 2131034112 in declaration order.
 */
package com.tornelia.icedroidplus.core;

public final class R$animator {
    public static final int fragment_fade_in = 2131034112;
    public static final int fragment_fade_out = 2131034113;
    public static final int fragment_scale_in = 2131034114;
    public static final int fragment_scale_out = 2131034115;
    public static final int fragment_slide_left_enter = 2131034116;
    public static final int fragment_slide_left_exit = 2131034117;
    public static final int fragment_slide_right_enter = 2131034118;
    public static final int fragment_slide_right_exit = 2131034119;
}

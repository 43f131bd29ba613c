package com.tornelia.icedroidplus.brand.enums;

/**
 * This enum is attached to media files to distinguish videos from images.
 */
public enum MediaType
{
    /**
     * Constant order fixes ordinal(); appending new values keeps existing ordinals unchanged.
     */
    UNKNOWN, IMAGE, VIDEO
}

package com.tornelia.icedroidplus.brand.enums;

/**
 * Enum for each type of Information Item.
 */
public enum InformationItemType
{
    UNKNOWN(""),
    ABOUT("about"),
    MODULE("module"),
    INFORMATION("information"),
    /**
     * LINK's label is "URL", and matching ignores case, so "url" also maps to LINK.
     */
    LINK("URL"),
    MEDIA("media");

    public String label;

    /**
     * Used to find an InformationItemType by label, ignoring case.
     *
     * @param label The String to search for when looking for a type.
     * @return The Type that matches the label, or UNKNOWN if no Type matches
     * the label.
     */
    public static InformationItemType fromLabel(String label)
    {
        if (label != null)
            for (InformationItemType t : InformationItemType.values())
                if (label.equalsIgnoreCase(t.label))
                    return t;
        // A null or unmatched label gives UNKNOWN, which opens nothing when tapped.
        return UNKNOWN;
    }

    /**
     * Main enum constructor.
     *
     * @param label The label that will be used to differentiate this enum
     *              from others.
     */
    private InformationItemType(String label)
    {
        this.label = label;
    }
}

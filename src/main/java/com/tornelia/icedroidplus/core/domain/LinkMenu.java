/*
 * Marks a menu entry as a link, inheriting every field, JSON fill and parceling behaviour from
 * GenericMenu.
 */
package com.tornelia.icedroidplus.core.domain;

public class LinkMenu extends GenericMenu {}

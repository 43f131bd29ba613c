/*
 * Declares an adapter item-click listener that also takes the selected GenericMenu directly.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.widget.AdapterView;

import com.tornelia.icedroidplus.core.domain.GenericMenu;

public interface IMenuItemClickListener extends AdapterView.OnItemClickListener
{
	public void onMenuItemClick(GenericMenu selectedItem);
}

package com.tornelia.icedroidplus.core.utility;

import com.tornelia.icedroidplus.core.domain.StoreItem;

/**
 * Interface definition for a callback to be invoked when the items in the current instance change.
 */
public interface IceStoreCartManager$OnItemsChangedListener {

    /**
     * Called when the items in the current store manager change
     *
     * @param item The item that was added or removed
     * @param added True if this indicates the item was added, false if it indicates the item was deleted
     */
    public void onItemsChanged(StoreItem item, boolean added);
}

/*
 * Builds the text a destination is matched against in search, for the base searchable model that
 * receives the filter field, the list and the completion listener.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.widget.EditText;

import com.tornelia.icedroidplus.core.global.domain.BaseSearchableModel;
import com.tornelia.icedroidplus.core.global.listeners.OnSearchCompleteListener;

import java.util.List;

public class DestinationSearchableModel extends BaseSearchableModel {

    public DestinationSearchableModel(EditText searchFilterEditText, List list, OnSearchCompleteListener onSearchCompleteListener) {
        super(searchFilterEditText, list, onSearchCompleteListener);
    }

    /**
     * List items must be Destination objects, or the cast fails. Fields are joined without
     * separators, so city Oslo and state Viken appear as OsloViken.
     */
    @Override
    public final String getSearchableText(Object o) {
        Destination destination = (Destination)o;

        return destination.name
                + destination.hotelAddress
                + destination.city
                + destination.state
                + destination.country
                + destination.hotelZip
                + destination.hotelPhone;
    }

}

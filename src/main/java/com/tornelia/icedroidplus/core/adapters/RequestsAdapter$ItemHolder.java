package com.tornelia.icedroidplus.core.adapters;

import com.tornelia.android.widget.TextViewPlus;

/**
 * Caches one request row's text views in the view tag. The byte argument is ignored.
 */
class RequestsAdapter$ItemHolder
{

    final RequestsAdapter adapter;
    TextViewPlus titleView;
    TextViewPlus statusView;
    TextViewPlus dateView;
    TextViewPlus contentView;

    private RequestsAdapter$ItemHolder(RequestsAdapter requestsAdapter)
    {
        adapter = requestsAdapter;
    }

    RequestsAdapter$ItemHolder(RequestsAdapter requestsAdapter, byte marker)
    {
        this(requestsAdapter);
    }
}

package com.sydato.android.network;

import com.sydato.android.ui.view.BrowseList;

/**
 * A request for a list of browse items (guides and categories).
 */
public abstract class BrowseRequest extends Task<BrowseList> {
}

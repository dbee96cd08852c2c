/*
 * Wraps a caller-supplied RecyclerView in a final field; no inflation or lookup happens here.
 */
package com.navercorp.nid.login.databinding;

import androidx.recyclerview.widget.RecyclerView;

public final class NidSimpleLoginRecyclerViewBinding {

    public final RecyclerView recyclerView;

    public NidSimpleLoginRecyclerViewBinding(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}

/*
 * Holds one simple-login row's binding. DEFAULT_TYPE is the 0 type that the adapter gives its
 * dismiss listener.
 */
package com.navercorp.nid.login.simple

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nid.login.databinding.NidSimpleLoginItemBinding

internal class SimpleLoginViewHolder(val binding: NidSimpleLoginItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        const val DEFAULT_TYPE = 0
    }
}

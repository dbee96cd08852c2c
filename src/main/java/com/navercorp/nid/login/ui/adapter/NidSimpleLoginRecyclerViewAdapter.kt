/*
 * Creates one row per list entry by inflating NidSimpleLoginIdViewBinding into a holder. Each row
 * is bound by handing the holder its entry, its position and the adapter itself, through which the
 * holder reaches both callbacks.
 */
package com.navercorp.nid.login.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nid.login.databinding.NidSimpleLoginIdViewBinding
import com.navercorp.nid.login.domain.vo.NidSimpleLoginId
import com.navercorp.nid.login.ui.popup.NidSimpleMenuPopupWindow
import com.navercorp.nid.login.ui.viewholder.NidSimpleLoginIdViewHolder

/**
 * The saved accounts of the simple login modal, one NidSimpleLoginIdViewHolder row each. A row
 * logs in with its id; its menu goes to popupWindowCallback.
 */
internal class NidSimpleLoginRecyclerViewAdapter(
    private val simpleLoginIdList: List<NidSimpleLoginId>,
    val callback: Callback,
    val popupWindowCallback: NidSimpleMenuPopupWindow.Callback,
) : RecyclerView.Adapter<NidSimpleLoginIdViewHolder>() {

    interface Callback {
        fun onUpdateSimpleLoginIdList(simpleLoginIdList: List<NidSimpleLoginId>)

        fun onClickMenu(view: View, simpleLoginId: NidSimpleLoginId)
    }

    init {
        // Runs once at construction and reports the full list before any row is created.
        callback.onUpdateSimpleLoginIdList(simpleLoginIdList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NidSimpleLoginIdViewHolder {
        val binding = NidSimpleLoginIdViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NidSimpleLoginIdViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NidSimpleLoginIdViewHolder, position: Int) {
        // Passing this gives the holder access to callback and popupWindowCallback.
        holder.bind(simpleLoginIdList[position], position, this)
    }

    /**
     * The count follows the list given at construction, which is never replaced here.
     */
    override fun getItemCount(): Int = simpleLoginIdList.size
}

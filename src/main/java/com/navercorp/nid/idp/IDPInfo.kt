/*
 * Holds an identity provider's icon resource id, display name and click handler.
 */
package com.navercorp.nid.idp

import android.view.View

import androidx.annotation.Keep

@Keep
data class IDPInfo(val iconId: Int, val name: String, val clickListener: View.OnClickListener)

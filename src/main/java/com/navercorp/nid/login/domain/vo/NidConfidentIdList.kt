/*
 * Server reply to a confidential-id lookup: an optional message plus the returned ids.
 */
package com.navercorp.nid.login.domain.vo

internal data class NidConfidentIdList(
    val returnMessage: String?,
    val idList: List<String>
)

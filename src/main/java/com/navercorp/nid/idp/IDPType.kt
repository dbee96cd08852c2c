package com.navercorp.nid.idp

import com.navercorp.nid.idp.domain.vo.NidIDPType

/** The login screens' name for the social login provider type. */
typealias IDPType = NidIDPType

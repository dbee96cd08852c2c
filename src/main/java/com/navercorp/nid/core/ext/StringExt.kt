package com.navercorp.nid.core.ext

import androidx.annotation.Keep

/**
 * 띄어쓰기 등 whitespace를 제거한다.
 * @return whitespace가 없는 새로운 String
 */
@Keep
fun String.refine(): String = replace("\\s".toRegex(), "")

/*
 * Gathers small top-level helpers, exposed to Java as GeneralUtils through JvmName. They cover
 * string building with StringBuilder, a linear mapping, and checks that throw ClassCastException
 * or NullPointerException. The concat helpers append each argument in order. StringBuilder.append
 * writes a null reference as the text "null", so nullable parts never throw but appear as "null".
 */
@file:JvmName("GeneralUtils")

package util

import android.os.Parcelable

import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.fragment.app.Fragment

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

/**
 * Shifts value by start, scales it by factor and adds offset, so lerp(5, 2, 3, 1) gives (5 - 2) *
 * 3 + 1 = 10.
 */
fun lerp(value : Float, start : Float, factor : Float, offset : Float) : Float {
    return (value - start) * factor + offset
}

fun concatInt(prefix : String, value : Int) : String {
    return StringBuilder(prefix).append(value).toString()
}

/**
 * AppLogger uses this for the flushInterval range error, so an input of 1000 produces a message
 * ending in "input = 1000".
 */
fun concatLong(prefix : String, value : Long) : String {
    return StringBuilder(prefix).append(value).toString()
}

/**
 * The fragment is appended through its string form, and a null fragment or postfix appears as
 * "null".
 */
fun concatFragment(prefix : String, fragment : Fragment?, postfix : String?) : String {
    return StringBuilder(prefix).append(fragment).append(postfix).toString()
}

/**
 * For example, concatTwo("a", null) returns "anull".
 */
fun concatTwo(source : String, appendTxt : String?) : String {
    return with (StringBuilder(source)) {
        append(appendTxt)
        toString()
    }
}

fun joinStrings(source : String, first : String?, second : String?) : String {
    return StringBuilder(source).append(first).append(second).toString()
}

/**
 * Appends to the caller's builder, changing it, then returns its full text, including whatever it
 * held before.
 */
fun appendTwo(text : StringBuilder, preExt : String?, appendTxt : String?) : String {
    return with(text) {
        text.append(preExt)
        text.append(appendTxt)
        toString()
    }
}

/**
 * Returns the builder itself rather than a String, so callers can keep appending.
 */
fun concatIntThenString(prefix : String, value : Int, suffix : String?) : StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}

fun concatStringBuilder(prefix : String, text : String?, suffix : String?) : StringBuilder {
    return StringBuilder(prefix).append(text).append(suffix)
}

fun concatMarker(prefix : String, marker : SimpleTypeMarker?, suffix : String?) : StringBuilder {
    return StringBuilder(prefix).append(marker).append(suffix)
}

// The checks below only let a null value through; any other value fails the cast.
fun assertNullParcelable(parcelable: Parcelable?) {
    if (parcelable != null) {
        throw ClassCastException()
    }
}

fun assertNullConstraintWidget(widget: ConstraintWidget?) {
    if (widget != null) {
        throw ClassCastException()
    }
}

fun assertNullObject(value: Any?) {
    if (value != null) {
        throw ClassCastException()
    }
}

fun assertNullElement(element: CoroutineContext.Element?) {
    if (element != null) {
        throw ClassCastException()
    }
}

/**
 * A null from get becomes a NullPointerException whose message names name, e.g. "flag must not
 * be null".
 */
fun requireBooleanFlag(field: Flags.BooleanFlagField, flags: Int, name: String): Boolean {
    return field.get(flags) ?: throw NullPointerException("$name must not be null")
}

/**
 * Kotlin's String?.plus turns a null on either side into "null", so plusStrings(null, null)
 * returns "nullnull".
 */
fun plusStrings(source: String?, other: String?): String {
    return source + other
}

/**
 * Throws ClassCastException for every input, null included, unlike the assertNull helpers above.
 */
fun throwClassCast(value: Any?) {
    throw ClassCastException()
}

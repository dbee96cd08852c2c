/*
 * Abstract checked exception with no members of its own; only its subclasses can be thrown.
 */
package com.naver.nelo.sdk.android.exceptions;

public abstract class InvalidDataException extends Exception {
}

/*
 * Empty abstract base class with no members, which the handler classes extend.
 */
package com.navercorp.nid.legacy.handler;

public abstract class NLoginGlobalUIHandler {

}

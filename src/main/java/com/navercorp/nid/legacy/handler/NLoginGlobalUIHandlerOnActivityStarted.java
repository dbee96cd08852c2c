/*
 * Empty abstract subclass of NLoginGlobalUIHandler that adds no members.
 */
package com.navercorp.nid.legacy.handler;

public abstract class NLoginGlobalUIHandlerOnActivityStarted extends NLoginGlobalUIHandler {
}

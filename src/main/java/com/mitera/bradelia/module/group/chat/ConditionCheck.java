/*
 * Argument-less predicate returning a boolean for whatever condition the implementer checks.
 */
package com.mitera.bradelia.module.group.chat;

public interface ConditionCheck {
    boolean check();
}

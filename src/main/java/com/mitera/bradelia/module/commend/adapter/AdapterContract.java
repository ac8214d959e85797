/*
 * Generic marker interface with no members, implemented by the source adapters.
 */
package com.mitera.bradelia.module.commend.adapter;

public interface AdapterContract<A> {
}

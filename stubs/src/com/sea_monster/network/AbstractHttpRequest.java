/* Stand-in for the sea_monster network library bundled with RongCloud IMKit, which no registry serves. */
package com.sea_monster.network;

/** A request handed back to its ApiCallback. */
public abstract class AbstractHttpRequest<T> {
}

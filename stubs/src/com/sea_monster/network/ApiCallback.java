/* Stand-in for the sea_monster network library bundled with RongCloud IMKit, which no registry serves. */
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

/** The outcome of a request; T is unbounded, so a raw implementer overrides (AbstractHttpRequest, Object). */
public interface ApiCallback<T> {
    void onComplete(AbstractHttpRequest<T> request, T obj);

    void onFailure(AbstractHttpRequest<T> request, BaseException e);
}

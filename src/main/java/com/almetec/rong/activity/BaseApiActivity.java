/*
 * Adapts the network library's ApiCallback to two abstract hooks that subclasses implement.
 * onComplete and onFailure wrap the result in a Runnable passed to runOnUiThread, so
 * onCallApiSuccess or onCallApiFailure runs on the UI thread whichever thread reported the
 * request.
 */
package com.almetec.rong.activity;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseApiActivity extends BaseActivity implements ApiCallback {
    public abstract void onCallApiSuccess(AbstractHttpRequest abstractHttpRequest, Object obj);

    public abstract void onCallApiFailure(AbstractHttpRequest abstractHttpRequest, BaseException baseException);

    @Override
    public void onComplete(final AbstractHttpRequest abstractHttpRequest, final Object obj) {
        // The request and result parameters are final so that the anonymous Runnable can capture
        // them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(abstractHttpRequest, obj);
            }
        });
    }

    @Override
    public void onFailure(final AbstractHttpRequest abstractHttpRequest, final BaseException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(abstractHttpRequest, e);
            }
        });

    }
}

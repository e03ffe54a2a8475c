package com.almetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

/**
 * Base for screens that need a signed-in user; every instance is registered with AlmetecApp and
 * sends the user to login on start when not signed in.
 */
public class BaseActivity extends ActionBarActivity {
    private final int REQUEST_LOGIN = 1;
    private boolean requireLogin = true;
    private boolean loginShown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys are swallowed so they never reach the default handling; all other keys go to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
            case KeyEvent.KEYCODE_META_LEFT:
            case KeyEvent.KEYCODE_META_RIGHT:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入Activity的管理堆栈中
        AlmetecApp.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every onStart, so returning from the background also re-checks the login
        // state.
        boolean isSigned = AlmetecApp.getInstance().isSignedIn();
        // Subclasses must call setRequireLogin(false) before onStart runs to skip the login
        // screen. A login already open answers in onActivityResult, which runs after this onStart.
        if (requireLogin && !isSigned && !loginShown) {
            loginShown = true;
            startActivityForResult(new Intent(this, MyLoginActivity.class),
                    REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                loginShown = false;
                // Leaving login without GlobalEntity.RESULT_OK closes this screen, so it never shows without a
                // signed-in user; after a good login it is built again for the member who signed in.
                if (resultCode != GlobalEntity.RESULT_OK) {
                    finish();
                } else {
                    recreate();
                }
            break;

            default:
            break;
        }
    }

    protected void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }
}

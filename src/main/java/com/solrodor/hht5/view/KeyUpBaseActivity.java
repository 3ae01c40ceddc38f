/*
 * Maps hardware key releases to app actions. Raw code 138 opens QueryHelperActivity unless the
 * current screen is a QueryToolBaseActivity, 140 returns to MainTabActivity, F1 and F3 call
 * overridable hooks, Back calls onBackPressed, and any other key goes to onKeyUpOthers. The
 * boolean returned tells the framework whether the key was consumed.
 */
package com.solrodor.hht5.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.solrodor.hht5.query.QueryHelperActivity;
import com.solrodor.hht5.query.QueryToolBaseActivity;
import com.solrodor.hht5.util.KeyboardHelper;

public abstract class KeyUpBaseActivity extends FragmentActivity {

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release goes through the switch, and the super implementation is never called.
        return onKeyUp(keyCode);
    }

    private boolean onKeyUp(int keyCode) {
        boolean handled = true;
        switch (keyCode) {
            case 138:
                // isAssignableFrom also matches subclasses, so on any query-tool screen this key
                // is reported as unhandled instead of opening another helper.
                if (!QueryToolBaseActivity.class.isAssignableFrom(getClass())) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),
                            QueryHelperActivity.class);
                    startActivity(intent);
                }else{
                    handled = false;
                }
                break;
            case 140:
                // 返回主页面
                goAppHome();
                break;
            case KeyEvent.KEYCODE_F1:
                onKeyUpF1();
                break;
            case KeyEvent.KEYCODE_F3:
                onKeyUpF3();
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
            default:
                handled = onKeyUpOthers(keyCode);
                break;
        }
        return handled;
    }

    /**
     * Override to handle further key codes; return true to mark the key as consumed.
     */
    protected boolean onKeyUpOthers(int keyCode) {
        return false;
    }

    private void goAppHome() {
        Intent homeIntent = new Intent(getApplicationContext(), MainTabActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(homeIntent);
    }

    /**
     * The default F3 action toggles the soft keyboard, while F1's default does nothing.
     */
    protected  void onKeyUpF3(){
        KeyboardHelper.showOrHiddenKeyboard();
    }

    protected void onKeyUpF1() {}
}

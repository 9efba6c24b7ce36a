package com.dralevia.sandship.views;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edit text that reports the back key, which the keyboard consumes before the activity sees it,
 * to its BackPressedListener.
 */
public class CustomEditTextView extends EditText {

    private BackPressedListener backPressedListener;

    public CustomEditTextView(Context context) {
        super(context);
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressedListener != null) {
            backPressedListener.onBackPressed(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

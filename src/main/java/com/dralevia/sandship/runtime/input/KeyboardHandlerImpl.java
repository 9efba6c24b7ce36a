package com.dralevia.sandship.runtime.input;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.input.IKeyboardHandler;
import com.dralevia.sandship.game.input.KeyboardFeedbackInterface;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.views.CustomEditTextView;

/**
 * Android keyboard for the game's text fields. Showing it lays a native edit text over the bottom
 * of the game and opens the soft keyboard on it; the keyboard's done action hands the typed text to
 * the field on the game thread, while the back key closes it and leaves the field as it was.
 */
public class KeyboardHandlerImpl implements IKeyboardHandler<AndroidLauncher> {

	private AndroidLauncher launcher;
	private CustomEditTextView editText;
	private KeyboardFeedbackInterface textArea;
	private boolean shown;
	private boolean shownBeforePause;

	@Override
	public boolean isKeyboardShown () {
		return shown;
	}

	@Override
	public void showKeyboard (final KeyboardFeedbackInterface textArea) {
		this.textArea = textArea;
		shown = true;
		// The field is read here, on the game thread, and the view is built on the Android one.
		final int inputType = textArea.getType() == KeyboardType.NUMERIC
			? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
			: InputType.TYPE_CLASS_TEXT;
		final String text = textArea.shouldShowCurrentText() ? textArea.getText() : "";
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				CustomEditTextView view = getEditText();
				view.setInputType(inputType);
				view.setText(text);
				view.setSelection(view.getText().length());
				view.setVisibility(ViewGroup.VISIBLE);
				view.requestFocus();
				getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	@Override
	public void hideKeyboard () {
		shown = false;
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				if (editText != null) {
					getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
					editText.setVisibility(ViewGroup.GONE);
				}
			}
		});
	}

	private CustomEditTextView getEditText () {
		if (editText == null) {
			editText = new CustomEditTextView(launcher);
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			editText.setSingleLine(true);
			editText.setOnEditorActionListener((view, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					complete(view.getText().toString());
					return true;
				}
				return false;
			});
			editText.setBackPressedListener(currentView -> hideKeyboard());
			launcher.addContentView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		return editText;
	}

	private void complete (final String message) {
		final KeyboardFeedbackInterface completed = textArea;
		hideKeyboard();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				completed.completedMessage(message);
			}
		});
	}

	private InputMethodManager getInputMethodManager () {
		return (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The soft keyboard closes with the activity; one that was open comes back on resume for the
	 * same field.
	 */
	@Override
	public void onPause () {
		shownBeforePause = shown;
		if (shown) {
			hideKeyboard();
		}
	}

	@Override
	public void onResume () {
		if (shownBeforePause) {
			shownBeforePause = false;
			showKeyboard(textArea);
		}
	}

	@Override
	public void inject (AndroidLauncher androidLauncher) {
		this.launcher = androidLauncher;
	}

	@Override
	public void dispose () {
		launcher = null;
		editText = null;
		textArea = null;
	}
}

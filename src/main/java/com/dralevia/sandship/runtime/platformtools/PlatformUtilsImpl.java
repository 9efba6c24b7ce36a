/*
 * Android implementation of the game's platform utilities: error dialogs, a connectivity check and
 * opening the store listing, all driven through the injected launcher activity. Dialogs and
 * activity launches are posted with runOnUiThread, so callers on any thread can use them. Force
 * touch, notch, notch size and bundle path return fixed answers, and text input and haptics do
 * nothing. inject must run before any method that reads launcher.
 */
package com.dralevia.sandship.runtime.platformtools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.platform.PlatformUtils;
import com.dralevia.sandship.game.platform.TextCallback;
import com.dralevia.sandship.game.ui.SystemDialogBuilder;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;

public class PlatformUtilsImpl implements PlatformUtils<AndroidLauncher> {

	private AndroidLauncher launcher;

	@Override
	public void showErrorToast (final GameErrorEvent gameErrorEvent) {
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				// A NETWORK_ERROR reported while a connection exists is relabelled as the server
				// not responding, so the dialog blames the server rather than the device. This
				// changes the event object itself.
				if (gameErrorEvent.getErrorType() == GameErrorEvent.GameErrorType.NETWORK_ERROR && hasNetwork()) {
					gameErrorEvent.setErrorType(GameErrorEvent.GameErrorType.SERVER_NOT_RESPONDING_ERROR);
				}

				// The builder runs after any relabelling, so the title and text match the final
				// error type.
				SystemDialogBuilder systemDialogBuilder = new SystemDialogBuilder();
				systemDialogBuilder.buildFromError(gameErrorEvent);

				new AlertDialog.Builder(launcher).setTitle(systemDialogBuilder.getTitle()).setMessage(
						systemDialogBuilder.getDescription()).setNeutralButton(systemDialogBuilder.getButton(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick (DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only errors marked as needing a restart close the app when the
								// button is pressed.
								if (gameErrorEvent.isRestartRequired()) {
									Gdx.app.exit();
								}
							}
						}).create().show();

			}
		});

	}

	/**
	 * Returns true only when an active network exists and reports itself connected. No active
	 * network counts as offline. On Android this call needs the ACCESS_NETWORK_STATE permission.
	 */
	public boolean hasNetwork () {
		ConnectivityManager cm = (ConnectivityManager)launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		return isConnected;
	}

	@Override
	public void showErrorToastOK (final GameErrorEvent gameErrorEvent, final Runnable onOk, final Runnable cancel) {
		// Unlike showErrorToast, the text is built before posting to the UI thread, so it is
		// rebuilt below if the error type gets relabelled.
		final SystemDialogBuilder systemDialogBuilder = new SystemDialogBuilder();
		systemDialogBuilder.buildFromError(gameErrorEvent);
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				if (gameErrorEvent.getErrorType() == GameErrorEvent.GameErrorType.NETWORK_ERROR && hasNetwork()) {
					gameErrorEvent.setErrorType(GameErrorEvent.GameErrorType.SERVER_NOT_RESPONDING_ERROR);
					systemDialogBuilder.buildFromError(gameErrorEvent);
				}

				new AlertDialog.Builder(launcher).setTitle(systemDialogBuilder.getTitle()).setMessage(
						systemDialogBuilder.getDescription()).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick (DialogInterface dialog, int which) {
								dialog.dismiss();
								// cancel and onOk run on the UI thread after the dismiss. Either
								// one being null throws NullPointerException on its button.
								cancel.run();
							}
						}).setPositiveButton(systemDialogBuilder.getButton(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss();
						onOk.run();
					}
				}).create().show();
			}
		});
	}

	@Override
	public void openAppReviewPage () {
		// The intent is pinned to the store app's package, so if that app is missing,
		// startActivity throws ActivityNotFoundException.
		final Intent onRateIntent = new Intent(Intent.ACTION_VIEW);
		onRateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dralevia.sandship"));
		onRateIntent.setPackage("com.android.vending");
		// Flags are combined with +, which matches bitwise OR only because each flag is a distinct
		// single bit.
		onRateIntent.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_ACTIVITY_MULTIPLE_TASK + Intent.FLAG_ACTIVITY_NEW_DOCUMENT);


		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				launcher.startActivity(onRateIntent);
			}
		});
	}

	@Override
	public void openAppPage () {
		// Builds the same intent as openAppReviewPage, so both methods open the same listing.
		final Intent onRateIntent = new Intent(Intent.ACTION_VIEW);
		onRateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dralevia.sandship"));
		onRateIntent.setPackage("com.android.vending");
		onRateIntent.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_ACTIVITY_MULTIPLE_TASK + Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				launcher.startActivity(onRateIntent);
			}
		});
	}

	@Override
	public void getTextInput (TextCallback callback, String title, String text) {

	}

	@Override
	public void hapticFeedback () {

	}

	@Override
	public boolean hasForceTouch () {
		return false;
	}

	@Override
	public boolean hasNotch () {
		return false;
	}

	@Override
	public int getNotchSize () {
		return 0;
	}

	@Override
	public String getMainBundlePath () {
		return null;
	}

	@Override
	public void inject (AndroidLauncher androidLauncher) {
		this.launcher = androidLauncher;
	}

	@Override
	public void dispose () {
		launcher = null;
	}
}

package com.dralevia.sandship.runtime.platform;

/**
 * A platform service that needs the launcher (T, on Android the activity) handed to it before it
 * is used, and that lets go of it again in dispose.
 */
public interface LauncherInjectable<T> {
	void inject(T launcher);

	void dispose();
}

package com.dralevia.sandship.runtime.platform;

/**
 * A platform service that needs the launcher (T, on Android the activity) handed to it before it
 * is used.
 */
public interface LauncherInjectable<T> {
	void inject(T launcher);
}

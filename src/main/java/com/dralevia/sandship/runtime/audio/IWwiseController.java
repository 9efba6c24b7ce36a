/*
 * Declares the audio back end that AKGameObject instances rely on: registering, positioning,
 * obtaining and freeing them, posting events by long ID or by tag, setting parameters by String
 * name, muting music and effects separately, and pausing, resuming, sleeping and disposing the
 * whole controller.
 */
package com.dralevia.sandship.runtime.audio;

import com.badlogic.gdx.utils.Disposable;

public interface IWwiseController extends Disposable {

	void registerAKGameObject (AKGameObject object);

	void unregisterAKGameObject (AKGameObject object);

	void setPosition (AKGameObject object, float x, float y, float z);

	void freeAKGameObject (AKGameObject object);

	AKGameObject obtainAKGameObject (String objectName);

	void setRTPCValue (String rtpc, float value, AKGameObject gameObject);

	void update ();

	void postEvent (AKGameObject gameObject, long eventId);

	void postGlobalEvent (long eventId);

	void postGlobalEventWithTagName(String tag);

	void setMusicMute(boolean mute);

	void setSfxMute(boolean mute);

	long performanceCounter();

	long performanceFrequency();


	void resume ();
	void pause ();
	void sleepTime (long sleepTimeMs);

	void dispose ();
}

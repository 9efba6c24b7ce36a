package com.dralevia.sandship.game.ui.widgets;

import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResourceChangeEvent;

/**
 * Widget that listens to resource changes.
 *
 */
public interface  LinkedResourceWidget<T extends ResourceChangeEvent> extends EventListener{
	/**
	 * Notification that resourceID amount has been changed and solves event that it is linked to.
	 *
	 * @param resourceChangeEvent that resource widget is listening to and can be casted to it and used.
	 */
	public void onEvent(final T resourceChangeEvent);

	/**
	 * Notification that resources has been synchronized from remote so widget can know that it needs to update its state.
	 *
	 * @param playerDataSyncEvent the synchronization event.
	 */
	public void onSynchronizeFromRemote(final PlayerDataSyncEvent playerDataSyncEvent);
}

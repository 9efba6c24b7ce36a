/*
 * Keeps a map from ids to notifiers, each registered as a dependency of a NotificationParent, and
 * persists which ids are seen or unseen in a local file. The constructor loads that file if it
 * exists, re-creating every stored id with its seen flag, and only then registers the instance as
 * an event listener. save() rebuilds the seen and unseen id lists from the current map and
 * overwrites the file. isFileExist records whether a file was found or a save has happened, and
 * addShopNotifier uses it to decide the starting seen state of new ids.
 */
package com.dralevia.sandship.game.ui.notifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.notifications.SerializedNotifierData;
import com.dralevia.sandship.runtime.persistence.Persist;

public class SerializableNotifiers<T> implements EventListener {
	/**
	 * True once the file was found at load or save() has run; while false, addShopNotifier adds
	 * ids as already seen.
	 */
	private boolean isFileExist;
	private ObjectMap<T, Notifier> notifiers = new ObjectMap<>();
	SerializedNotifierData<T> toBeSerialized = new SerializedNotifierData<>();
	private NotificationParent parent;
	private final String fileStorageName;

	public SerializableNotifiers (NotificationParent parent, String fileStorageName) {
		// Both are needed right away: load() reads through Gdx.files, and restored notifiers are
		// added as dependencies of parent.
		if (Gdx.files == null || parent == null) {
			throw new GdxRuntimeException("Initializing SerializableNotifiers instance before game is ready");
		}

		this.parent = parent;
		this.fileStorageName = fileStorageName;
		load();
		Sandship.API().Events().registerEventListener(this);
	}

	public ObjectMap<T, Notifier> getNotifiers () {
		return notifiers;
	}

	/**
	 * An unknown id throws instead of being ignored; a found notifier is also detached from parent
	 * so it stops counting there.
	 */
	public void removeNotifier (T Id) {
		Notifier remove = notifiers.remove(Id);
		if (remove == null) {
			throw new GdxRuntimeException("Removing a notifier that doesn't exist");
		}

		parent.removeDependency(remove);
	}

	public void save () {
		// Clearing first makes each save a full snapshot of the map, so removed ids drop out of
		// the file; writeBytes with false overwrites rather than appends.
		toBeSerialized.clear();
		isFileExist = true;
		for (ObjectMap.Entry<T, Notifier> entry : notifiers) {
			if (entry.value.isSeen()) {
				toBeSerialized.getSeenArray().add(entry.key);
			} else {
				toBeSerialized.getUnSeenArray().add(entry.key);
			}
		}

		final byte[] bytes = Persist.instance().getPersistor().toBytes(toBeSerialized);
		Gdx.files.local(fileStorageName).writeBytes(bytes, false);
	}

	void load () {
		if (Gdx.files.local(fileStorageName).exists()) {
			isFileExist = true;

			final byte[] bytes = Gdx.files.local(fileStorageName).readBytes();
			final SerializedNotifierData fromBytes = (SerializedNotifierData)Persist.instance()
				.getPersistor()
				.fromBytes(SerializedNotifierData.class, bytes);
			Array seenArray = fromBytes.getSeenArray();
			// Seen ids are restored before unseen ones.
			for (Object t : seenArray) {
				addNotifier((T)t, true);
			}
			Array unSeenArray = fromBytes.getUnSeenArray();
			for (Object t : unSeenArray) {
				addNotifier((T)t, false);
			}
		} else {
			isFileExist = false;
		}
	}

	public void addNotifier (T Id, boolean seen) {
		BasicNotifier basicNotifier = new BasicNotifier();
		notifiers.put(Id, basicNotifier);
		// can have a case where we create a new widget and it has been set to seen and it needs to force update its visible state
		parent.addDependency(basicNotifier);
		basicNotifier.setSeen(seen);
	}

	public void addNotifier (T Id) {
		addNotifier(Id, false);
	}

	public void addShopNotifier (T Id) {
		// Example: on a run with no stored file and no save yet, isFileExist is false, so the id
		// starts seen; after a load from file or any save, it starts unseen.
		addNotifier(Id, !isFileExist);
	}

	/**
	 * Only in memory; the file keeps the old ids until the next save().
	 */
	public void clear () {
		for (ObjectMap.Entry<T, Notifier> entry : notifiers) {
			parent.removeDependency(entry.value);
		}
		notifiers.clear();
	}

	public boolean containsId (T Id) {
		return notifiers.containsKey(Id);
	}

	/**
	 * Unknown ids are silently ignored, unlike removeNotifier; the change is persisted only by a
	 * later save().
	 */
	public void markAsSeen (T Id) {
		if (notifiers.containsKey(Id)) {
			notifiers.get(Id).setSeen(true);
		}
	}

	public void markAllSeen () {
		for (ObjectMap.Entry<T, Notifier> entry : notifiers) {
			entry.value.setSeen(true);
		}
	}
}

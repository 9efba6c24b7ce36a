/*
 * Keeps a small set of player settings and flags (TinyData) in a libGDX local file, serialized as
 * JSON through one reused Json instance. The singleton loads the file once, on first use, and
 * falls back to a fresh TinyData when the file is absent or parses to null. It registers itself as
 * an event listener when Sandship.API() exists, and instance() retries until that succeeds.
 * Warehouse column size events feed a bounded history in TinyData, whose average can be read back.
 * Within this file only getUserId calls save(), so other changes stay in memory until a caller
 * saves.
 */
package com.dralevia.sandship.game.tinydata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.WarehouseColumnSizeChangeEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogEvent;
import com.dralevia.sandship.runtime.internationalization.Language;

import java.util.UUID;

public class TinyDataContainer implements EventListener{
	/**
	 * The shared container, created lazily by instance().
	 */
	private static TinyDataContainer instance;

	/**
	 * Path inside libGDX local storage, read by the constructor and overwritten by save().
	 */
	private static String location = "localTest";
	/**
	 * Stays false while Sandship.API() is null, so a later instance() call registers again.
	 */
	private boolean registeredForEvents;

	private Json json = new Json();
	private TinyData tinyData;

	public static TinyDataContainer instance() {
		if(instance == null) {

			instance = new TinyDataContainer();
		}
		// Covers a container built before the API existed; once registered, this check is skipped.
		if(!instance.registeredForEvents) {
			instance.registerForEvents();
		}
		return instance;
	}

	public TinyData getTinyData () {
		return tinyData;
	}

	private TinyDataContainer() {

		FileHandle file;
			file = Gdx.files.local(location);

			if(file.exists()) {

				// Lets a file with fields that TinyData no longer declares still load, instead of
				// failing on them.
				json.setIgnoreUnknownFields(true);
				tinyData = json.fromJson(TinyData.class, file.readString());
				// A null parse result is replaced by defaults, so getTinyData() does not return
				// null after a successful construction.
				if(tinyData == null) {
					tinyData = new TinyData();
				}
			} else {
				tinyData = new TinyData();
			}

		registerForEvents();
	}

	private void registerForEvents() {
		// Without the API nothing is registered and the flag stays false, leaving the retry to
		// instance().
		if(Sandship.API() != null) {
			Sandship.API().Events().registerEventListener(this);
			registeredForEvents = true;
		}
	}

	@SuppressWarnings("CodeBlock2Expr")
	public void save () {
		final String jsonstring = json.toJson(tinyData);

		FileHandle file;

		file = Gdx.files.local(location);
		file.writeString(jsonstring, false);
	}

	/**
	 * Every column size change is appended to the bounded history; the data is not saved here.
	 */
	@EventHandler
	public void onWarehouseColumnChangeEvent(WarehouseColumnSizeChangeEvent event){
		tinyData.addWarehouseSizeInfo(event.getNewCoulmnSize());
	}

	/**
	 * Bean serialized field by field; the getters and setters let callers read and change each
	 * setting, and several collection getters return the live instance.
	 */
	public static class TinyData {
		private boolean isMusicOff;
		private boolean isSoundsOff;
		private boolean isNotificationsOff;
		private boolean smartNotificationFinishedFirstTutorial;
		private boolean vfxDisabled;
		private IntSet coreGuideFlags = new IntSet();
		private boolean acceptedTermsAndPrivacy;

		private long startTime;
		/**
		 * Static, so Json does not write it; it caps warehouseSizeData.
		 */
		private static int WAREHOUSE_DATA_HISTORY_SIZE = 10;
		/**
		 * Oldest entry at index 0, newest at the end, trimmed by addWarehouseSizeInfo.
		 */
		private IntArray warehouseSizeData = new IntArray();

		private boolean playerHookEnabled;

		private RateDialogEvent.HookSource hookSource;

		/**
		 * Seconds since the epoch, because setHook divides milliseconds by 1000; isHookEnabled
		 * compares against it.
		 */
		private long playerHookSetDate;
		private long rateDialogShowDate;

		private boolean gameRateDisabled;

		private String forcedVersion;

		public String getHashOfLastPackedAssets() {
			return hashOfLastPackedAssets;
		}

		public void setHashOfLastPackedAssets(String hashOfLastPackedAssets) {
			this.hashOfLastPackedAssets = hashOfLastPackedAssets;
		}

		private String hashOfLastPackedAssets;

		private float warehouseSpliterPosition;

		private String underwellLatestConfigVersion;

		private ObjectSet<String> patchesUpdated = new ObjectSet<>();

		private ObjectSet<String> likedNewsIds = new ObjectSet<>();

		private boolean seenBoosterQuestSpeech = false;

		private String latestCachedComponents = null;

		public IntArray getWarehouseSizeData() {
			return warehouseSizeData;
		}

		public void setWarehouseSizeData(IntArray warehouseSizeData) {
			this.warehouseSizeData = warehouseSizeData;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public boolean isMusicOff() {
			return isMusicOff;
		}

		public void setMusicOff(boolean musicOff) {
			isMusicOff = musicOff;
		}

		public boolean isSoundsOff() {
			return isSoundsOff;
		}

		public void setSoundsOff(boolean soundsOff) {
			isSoundsOff = soundsOff;
		}

		public boolean isSmartNotificationFinishedFirstTutorial() {
			return smartNotificationFinishedFirstTutorial;
		}

		public void setSmartNotificationFinishedFirstTutorial(boolean smartNotificationFinishedFirstTutorial) {
			this.smartNotificationFinishedFirstTutorial = smartNotificationFinishedFirstTutorial;
		}

		public boolean isVfxDisabled() {
			return vfxDisabled;
		}

		public void setVfxDisabled(boolean vfxDisabled) {
			this.vfxDisabled = vfxDisabled;
		}

		public boolean isNotificationsOff() {
			return isNotificationsOff;
		}

		public void setNotificationsOff(boolean notificationsOff) {
			isNotificationsOff = notificationsOff;
		}

		public boolean isPlayerHookEnabled() {
			return playerHookEnabled;
		}

		public void setPlayerHookEnabled(boolean playerHookEnabled) {
			this.playerHookEnabled = playerHookEnabled;
		}

		public long getPlayerHookSetDate() {
			return playerHookSetDate;
		}

		public void setPlayerHookSetDate(long playerHookSetDate) {
			this.playerHookSetDate = playerHookSetDate;
		}

		public long getRateDialogShowDate() {
			return rateDialogShowDate;
		}

		public void setRateDialogShowDate(long rateDialogShowDate) {
			this.rateDialogShowDate = rateDialogShowDate;
		}

		public boolean isGameRateDisabled() {
			return gameRateDisabled;
		}

		public void setGameRateDisabled(boolean gameRateDisabled) {
			this.gameRateDisabled = gameRateDisabled;
		}

		public RateDialogEvent.HookSource getHookSource() {
			return hookSource;
		}

		public void setHookSource(RateDialogEvent.HookSource hookSource) {
			this.hookSource = hookSource;
		}

		private Language language;


		public Language getLanguage() {
			return language;
		}

		public void setLanguage(Language language) {
			this.language = language;
		}

		public boolean isAcceptedTermsAndPrivacy() {
			return acceptedTermsAndPrivacy;
		}

		public void setAcceptedTermsAndPrivacy(boolean acceptedTermsAndPrivacy) {
			this.acceptedTermsAndPrivacy = acceptedTermsAndPrivacy;
		}

		public IntSet getCoreGuideFlags() {
			return coreGuideFlags;
		}

		public void setCoreGuideFlags(IntSet coreGuideFlags) {
			this.coreGuideFlags = coreGuideFlags;
		}

		public String getForcedVersion() {
			return forcedVersion;
		}

		public void setForcedVersion(String forcedVersion) {
			this.forcedVersion = forcedVersion;
		}

		public float getWarehouseSpliterPosition() {
			return warehouseSpliterPosition;
		}

		public void setWarehouseSpliterPosition(float warehouseSpliterPosition) {
			this.warehouseSpliterPosition = warehouseSpliterPosition;
		}

		public String getUnderwellLatestConfigVersion() {
			return underwellLatestConfigVersion;
		}

		public void setUnderwellLatestConfigVersion(String underwellLatestConfigVersion) {
			this.underwellLatestConfigVersion = underwellLatestConfigVersion;
		}

		public ObjectSet<String> getPatchesUpdated() {
			return patchesUpdated;
		}

		public void setPatchesUpdated(ObjectSet<String> patchesUpdated) {
			this.patchesUpdated = patchesUpdated;
		}

		public ObjectSet<String> getLikedNewsIds() {
			return likedNewsIds;
		}

		public void setLikedNewsIds(ObjectSet<String> likedNewsIds) {
			this.likedNewsIds = likedNewsIds;
		}

		public boolean isSeenBoosterQuestSpeech () {
			return seenBoosterQuestSpeech;
		}

		public void setSeenBoosterQuestSpeech (boolean seenBoosterQuestSpeech) {
			this.seenBoosterQuestSpeech = seenBoosterQuestSpeech;
		}

		public String getLatestCachedComponents () {
			return latestCachedComponents;
		}

		public void setLatestCachedComponents (String latestCachedComponents) {
			this.latestCachedComponents = latestCachedComponents;
		}

		private String userId;

		/**
		 * The id is created once and kept in this object, yet the container is saved on every
		 * call, not only when the id is new.
		 */
		public String getUserId() {
			if(userId == null) {
				userId = UUID.randomUUID().toString();
			}
			// Saves through instance(), which writes the singleton's TinyData and would build the
			// container if none existed yet.
			TinyDataContainer.instance().save();
			return userId;
		}

		//Private global warehouse size data

		private void addWarehouseSizeInfo(int size){
		    // The oldest entries are dropped once size reaches WAREHOUSE_DATA_HISTORY_SIZE. With
		    // 10 the list grows to 10; from then on each add removes one and adds one, keeping 10.
		    while(warehouseSizeData.size >= WAREHOUSE_DATA_HISTORY_SIZE){
		        // Dropping from the front keeps the newest sizes; the loop also trims a longer
		        // list loaded from the file.
		        warehouseSizeData.removeIndex(0);
            }
		    warehouseSizeData.add(size);
        }

        /**
         * Integer average, rounded down: the sizes 3, 4 and 4 give 11 / 3 = 3.
         */
        public int getAverageWarehouseSize(){
		    // An empty history returns 0 instead of dividing by zero.
		    if(warehouseSizeData.isEmpty()){
		        return 0;
            }

		    int sum = 0;
		    for(int i = 0; i < warehouseSizeData.size; i++){
		        sum += warehouseSizeData.get(i);
            }

		    return sum / warehouseSizeData.size;
        }


		/**
		 * Calling this again restarts the 48-hour window and replaces the source.
		 */
		public void setHook (RateDialogEvent.HookSource source) {
			playerHookEnabled = true;
			hookSource = source;
			playerHookSetDate = TimeUtils.millis() / 1000;
		}

		/**
		 * Leaves hookSource and playerHookSetDate as they are.
		 */
		public void expireHook () {
			playerHookEnabled = false;
		}

		/**
		 * Time-expires the hook without clearing playerHookEnabled: a hook set at second 1000
		 * reads true up to second 173800 (diff 172800, exactly 48 hours) and false from 173801 on.
		 */
		public boolean isHookEnabled() {
			if(playerHookEnabled) {
				long now = TimeUtils.millis() / 1000;
				long diff = now - playerHookSetDate;
				if(diff > 60*60*48) {
					return false;
				}
			}
			return playerHookEnabled;
		}

		/**
		 * Has the same effect as setGameRateDisabled(true).
		 */
		public void disableRteDialog () {
			gameRateDisabled = true;
		}
	}
}

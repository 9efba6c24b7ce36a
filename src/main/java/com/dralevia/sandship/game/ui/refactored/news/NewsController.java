/*
 * Loads news from the news service over HTTP and keeps the merged list of items. A player data
 * sync starts a config fetch, and the config event starts the first page fetch. The first data
 * event starts a timer that, every 180 seconds, polls for the first three items using the last
 * request time. Network callbacks only parse; list changes and event firing are posted to the
 * render thread. Any failure or cancellation of a config or data fetch becomes a fail event. Likes
 * are toggled by POST and mirrored in the locally saved liked-id set.
 */
package com.dralevia.sandship.game.ui.refactored.news;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.news.NewsConfigLoadEvent;
import com.dralevia.sandship.runtime.events.news.NewsConfigLoadFailEvent;
import com.dralevia.sandship.runtime.events.news.NewsDataLoadEvent;
import com.dralevia.sandship.runtime.events.news.NewsDataLoadFailEvent;
import com.dralevia.sandship.runtime.events.news.NewsLikedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.news.NewsConfigData;
import com.dralevia.sandship.runtime.news.NewsData;
import com.dralevia.sandship.runtime.news.NewsItemData;

public class NewsController implements EventListener {

	/**
	 * Seconds, used as both the first delay and the repeat interval of the poll.
	 */
	private static final float INTERVAL_TIME = 180f;

	private static final Logger logger = LoggerFactory.getLogger(NewsController.class);


	/**
	 * Total reported by the latest data response, compared against the loaded count in
	 * `hasMoreNews`.
	 */
	private int totalNewsNumber;
	private NewsConfigData newsConfigData;
	/**
	 * The merge either reassigns this field to the response's array (skip 0) or appends to it in
	 * place, so an array returned earlier by the getter may no longer be the live one.
	 */
	private Array<NewsItemData> newsItemDataList = new Array<>();

	/**
	 * Kept as a field so `isScheduled` and `cancel` act on the same task that
	 * `startNewNewsScheduler` scheduled.
	 */
	Timer.Task updateTask = new Timer.Task() {
		@Override
		public void run() {
			requestNewNewsData();
		}
	};

	/**
	 * Stamped whenever a data request is sent, and passed as activationDate by each poll.
	 */
	private long lastNewsDataRequestTime;

	public NewsController () {
		Sandship.API().Events().registerEventListener(this);
	}

	public Array<NewsItemData> getNewsItemDataList () {
		return newsItemDataList;
	}

	@EventHandler
	public void onPlayerDataSyncEvent(PlayerDataSyncEvent event) {
		fetchNewsConfigData();
	}

	@EventHandler
	public void onNewsConfigLoadEvent (NewsConfigLoadEvent event) {
		this.newsConfigData = event.getConfigData();

		// Skip 0 makes the merge place the response items ahead of anything already held.
		final int pageNum = 0;
		final int pageItemCount = newsConfigData.getPageItemCount();

		fetchNewsData(pageNum, pageItemCount);

	}

	public void fetchNewsConfigData() {
		// send request

		Net.HttpRequest httpRequest = new Net.HttpRequest();
		httpRequest.setMethod(Net.HttpMethods.GET);
		final String url = SANDSHIP_BUILD.getNewsServiceUrl() + "/config";
		httpRequest.setUrl(url);

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String resultString = httpResponse.getResultAsString();

				try {
					Json json = new Json();
					json.setIgnoreUnknownFields(true);
					// Parsing runs on the network callback thread. Unknown fields are ignored, and
					// any exception, such as malformed JSON, turns into a fail event.
					final NewsConfigData newsConfigData = json.fromJson(NewsConfigData.class, resultString);

					// Event listeners are reached only from the render thread.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							NewsConfigLoadEvent event = Sandship.API().Events().obtainFreeEvent(NewsConfigLoadEvent.class);
							event.set(newsConfigData);
							Sandship.API().Events().fireEvent(event);
						}
					});
				} catch (Exception e) {
					postConfigLoadFailEvent();
				}
			}

			@Override
			public void failed(Throwable t) {
				postConfigLoadFailEvent();
			}

			@Override
			public void cancelled() {
				postConfigLoadFailEvent();
			}
		});
	}

	public void postConfigLoadFailEvent() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				NewsConfigLoadFailEvent event = Sandship.API().Events().obtainFreeEvent(NewsConfigLoadFailEvent.class);
				Sandship.API().Events().fireEvent(event);
			}
		});
	}

	public boolean hasMoreNews () {
		int currentLoaded = newsItemDataList.size;
		int remainingNews = totalNewsNumber - currentLoaded;
		// Precondition: a config event must have arrived, or `newsConfigData` is null. Example:
		// total 25, loaded 20, max 20 gives false; with max 30 it gives true, since 5 remain.
		return currentLoaded < newsConfigData.getMaxNews() && remainingNews > 0;
	}

	public void loadMoreNews () {
		// The next page starts after the items already held; with 10 loaded and a page size of 10,
		// this requests skip=10.
		final int pageSkip = newsItemDataList.size;
		final int maxItemNum = newsConfigData.getPageItemCount();
		fetchNewsData(pageSkip, maxItemNum);
	}

	@EventHandler
	public void onNewsDataLoadEvent (NewsDataLoadEvent event) {
		// Any data load event arrives here, but the guard means only the first one schedules
		// polling; later loads leave the running timer alone.
		if (!updateTask.isScheduled()) {
			startNewNewsScheduler();
		}
	}

	public void startNewNewsScheduler () {
		Timer.instance().scheduleTask(updateTask, INTERVAL_TIME, INTERVAL_TIME);
	}

	public void stopNewNewsScheduler () {
		updateTask.cancel();
	}

	public void requestNewNewsData () {
		// Polls always use skip 0, so results go through the prepend branch of the merge.
		final int maxItemNum = 3;
		fetchNewsData(0, maxItemNum, lastNewsDataRequestTime);
	}

	public void fetchNewsData (final int skip, final int pageItemCount) {
		fetchNewsData(skip, pageItemCount, 0);
	}

	public void fetchNewsData(final int skip, final int pageItemCount, final long activationDate) {

		Net.HttpRequest httpRequest = new Net.HttpRequest();
		httpRequest.setMethod(Net.HttpMethods.GET);

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(SANDSHIP_BUILD.getNewsServiceUrl());
		urlBuilder.append("/client");
		urlBuilder.append("?");
		urlBuilder.append("skip=").append(skip);
		urlBuilder.append("&");
		urlBuilder.append("pageItemCount=").append(pageItemCount);

		final Application.ApplicationType appType = Gdx.app.getType();
		// Mobile builds add a flag named after the lowercased platform, e.g. "&android=true".
		if (appType == Application.ApplicationType.Android || appType == Application.ApplicationType.iOS) {
			urlBuilder.append("&").append(appType.name().toLowerCase()).append("=").append(true);
		}

		// 0 means no filter; the two-argument overload passes 0.
		if (activationDate != 0) {
			urlBuilder.append("&").append("activationDate").append("=").append(activationDate);
		}

		// Release builds add productionReady=true.
		if (!SANDSHIP_BUILD.isDebugMode()) {
			urlBuilder.append("&").append("productionReady").append("=").append(true);
		}

		httpRequest.setUrl(urlBuilder.toString());

		// Stamped at send time, so a request that later fails still moves the next poll's
		// activationDate forward.
		lastNewsDataRequestTime = System.currentTimeMillis();

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String resultString = httpResponse.getResultAsString();

				try {
					Json json = new Json();
					json.setIgnoreUnknownFields(true);
					final NewsData newsData = json.fromJson(NewsData.class, resultString);

					// The merge runs on the render thread, which reads the list, before the event
					// fires.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							totalNewsNumber = newsData.getTotal();


							Array<NewsItemData> existing;
							Array<NewsItemData> newFetched;

							// With skip 0, the response list becomes the base and held items not
							// already in it are appended; otherwise the new page is appended to
							// the held list. `contains(..., false)` compares with `equals`.
							// Example: held [A,B], poll returns [C,A], result [C,A,B].
							if (newsData.getSkip() == 0) {
								existing = newsData.getNewsList();
								newFetched = newsItemDataList;
							} else {
								existing = newsItemDataList;
								newFetched = newsData.getNewsList();
							}
							for (int i = 0; i < newFetched.size; i++) {
								NewsItemData newsItem = newFetched.get(i);
								if (existing.contains(newsItem, false)) {
									continue;
								}

								existing.add(newsItem);
							}

							// The list must be updated before the event fires so listeners read
							// the merged items.
							newsItemDataList = existing;

							NewsDataLoadEvent event = Sandship.API().Events().obtainFreeEvent(NewsDataLoadEvent.class);
							event.setNewsData(newsData);
							Sandship.API().Events().fireEvent(event);
						}
					});
				} catch (Exception e) {
					postNewsDataLoadFailEvent();
				}
			}

			@Override
			public void failed(Throwable t) {
				postNewsDataLoadFailEvent();
			}

			@Override
			public void cancelled() {
				postNewsDataLoadFailEvent();
			}
		});
	}

	public void postNewsDataLoadFailEvent() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				NewsDataLoadFailEvent event = Sandship.API().Events().obtainFreeEvent(NewsDataLoadFailEvent.class);
				Sandship.API().Events().fireEvent(event);
			}
		});
	}

	public void toggleNewsLike (final String newsId) {
		Net.HttpRequest httpRequest = new Net.HttpRequest();
		httpRequest.setMethod(Net.HttpMethods.POST);

		final String userId = Sandship.API().AccountManager().getCurrentUser().getUID();

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(SANDSHIP_BUILD.getNewsServiceUrl());
		urlBuilder.append("/").append(newsId);
		urlBuilder.append("/").append("rate").append("/").append(userId);

		// Captured before sending. A 200 reply flips this local value rather than reading a state
		// from the response.
		final boolean wasLiked = isNewsLiked(newsId);

		httpRequest.setUrl(urlBuilder.toString());

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Non-200 replies, failures and cancellation leave the liked set unchanged and
				// fire no event.
				if (httpResponse.getStatus().getStatusCode() == 200) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							boolean currentLike = !wasLiked;

							ObjectSet<String> ids = TinyDataContainer.instance().getTinyData().getLikedNewsIds();
							if (currentLike) {
								ids.add(newsId);
							} else {
								ids.remove(newsId);
							}

							// Saved so the liked set persists beyond this session.
							TinyDataContainer.instance().save();

							NewsLikedEvent event = Sandship.API().Events().obtainFreeEvent(NewsLikedEvent.class);
							event.set(newsId, currentLike);
							Sandship.API().Events().fireEvent(event);
						}
					});
				}
			}

			@Override
			public void failed(Throwable t) {

			}

			@Override
			public void cancelled() {

			}
		});
	}

	/**
	 * Answers from the locally saved set only, with no server request.
	 */
	public boolean isNewsLiked (String newsId) {
		return TinyDataContainer.instance().getTinyData().getLikedNewsIds().contains(newsId);
	}
}

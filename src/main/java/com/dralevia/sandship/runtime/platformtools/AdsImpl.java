package com.dralevia.sandship.runtime.platformtools;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.runtime.ads.CommonAds;
import com.dralevia.sandship.runtime.ads.RequesterTicket;

/**
 * Rewarded ads for the Android launcher. No ad network is bundled, so no ad ever loads: every
 * requester hears adUnavailable once ads are initialized, and showing one fails. A reward is
 * therefore never reported here; rewards come only from the server, through AdRewardController.
 */
public class AdsImpl extends CommonAds<AndroidLauncher> {

	private AndroidLauncher launcher;

	@Override
	public void initAdUnits () {
		// no ad units without an ad network
	}

	/**
	 * Answers on the game thread after the current frame, as an ad network's callback would, so
	 * a requester is never called back from inside registerRequester.
	 */
	@Override
	protected void preLoadAd (final RequesterTicket requesterTicket) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				requesterTicket.getRequester().adUnavailable(requesterTicket.getProductDescriptionData());
			}
		});
	}

	@Override
	public void showAd (final RequesterTicket requesterTicket) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				requesterTicket.getRequester().failedToShow(requesterTicket.getProductDescriptionData());
			}
		});
	}

	@Override
	public void inject (AndroidLauncher androidLauncher) {
		this.launcher = androidLauncher;
		// Tickets registered before the launcher was injected are answered now.
		initialize();
	}

	@Override
	public void dispose () {
		launcher = null;
	}
}

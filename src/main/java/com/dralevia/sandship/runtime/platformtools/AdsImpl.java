package com.dralevia.sandship.runtime.platformtools;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.runtime.ads.CommonAds;
import com.dralevia.sandship.runtime.ads.RequesterTicket;

/**
 * Rewarded ads for the Android launcher, with no ad network bundled: a stand-in ad that is ready
 * once ads are initialized and, when shown, is watched to its end and closed. The requester hears
 * the reward first, so the game asks the server for it through AdRewardController, then the close.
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
				requesterTicket.getRequester().adReady(requesterTicket.getProductDescriptionData());
			}
		});
	}

	@Override
	public void showAd (final RequesterTicket requesterTicket) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				requesterTicket.getRequester().rewardGranted(requesterTicket.getProductDescriptionData(), requesterTicket);
				requesterTicket.getRequester().rewardedAdClosed(requesterTicket.getProductDescriptionData());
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

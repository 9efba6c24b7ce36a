/*
 * Sends campaign-code redemption requests and routes their responses back to each response object.
 * The constructor binds a default dispatcher to this controller, and `setDispatcher` can replace
 * it. The dispatcher delivers each response on the application thread to
 * `onGenericPacketResponseReceived`. That method calls the response's own `onResponse`, passing
 * the status and, for responses that carry data, the data too.
 */
package com.dralevia.sandship.game.campaign;

import com.dralevia.sandship.game.controllers.ICampaignController;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignResponse;
import com.dralevia.sandship.runtime.net.http.packets.campaign.packets.RedeemCampaignCodeRequest;

public class CampaignController implements ICampaignController {

	private static Logger logger = LoggerFactory.getLogger(CampaignController.class);
	private CampaignRequestDispatcher dispatcher;
	
	public CampaignController () {
		dispatcher = new CampaignRequestDispatcher(this);
	}
	
	/**
	 * A replacement dispatcher delivers responses to whichever controller it was constructed with,
	 * so it must be built with this one for responses to reach it.
	 */
	public void setDispatcher (CampaignRequestDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	protected void onGenericPacketResponseReceived(CampaignResponse response) {
		// Responses that carry data use the two-argument callback; all others get only the status.
		if(response instanceof CampaignRequestWithDataResponse) {
			CampaignRequestWithDataResponse campaignRequestWithDataResponse = (CampaignRequestWithDataResponse) response;
			campaignRequestWithDataResponse.onResponse(campaignRequestWithDataResponse.getStatus(), campaignRequestWithDataResponse.getData());
		} else {
			response.onResponse(response.getStatus());
		}
	}

	@Override
	public void redeemCampaignCode (String codeToRedeem) {
		logger.info("Requesting apply code for code - " + codeToRedeem);
		RedeemCampaignCodeRequest redeemCampaignCodeRequest = new RedeemCampaignCodeRequest();
		redeemCampaignCodeRequest.setCode(codeToRedeem);
		// The result arrives later through the dispatcher's listener, not as a return value.
		dispatcher.dispatch(redeemCampaignCodeRequest);
	}
}

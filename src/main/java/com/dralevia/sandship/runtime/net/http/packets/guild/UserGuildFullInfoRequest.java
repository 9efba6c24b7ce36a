/*
 * Fetches the current user's full guild data and hands the response's result to
 * controller.setGuildFullData.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

public class UserGuildFullInfoRequest extends GuildRequest<GuildFullInfoRequest.GuildFullInfoResponse> {
    public static class UserGuildFullInfoResponse extends GuildResponseWithResult<GuildStartupFullData> {

        @Override
        public void onResponse(IGuildController controller, GuildResponseStatus status, GuildStartupFullData result) {
            // Status is not checked here, so every reply reaches the controller.
            controller.setGuildFullData(result);
        }
    }
}

/*
 * Carries a guild search query, a name plus paging data, and handles its reply. On an OK status
 * the nested response obtains a GuildSearchResultEvent from SandshipRuntime.Events, fills it with
 * the result's search data list and fires it.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildSearchResultEvent;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;

public class GuildSearchRequest  extends GuildRequest<GuildSearchRequest.GuildSearchResponse> {

    private String searchName;
    private PagingData pagingData;

    public static class GuildSearchResponse extends GuildResponseWithResult<GuildSearchDataList> {
        @Override
        public void onResponse(IGuildController controller, GuildResponseStatus status, GuildSearchDataList result) {
            // Any other status falls through with no event, so listeners only ever hear about
            // successful searches.
            if (status == GuildResponseStatus.OK) {
                GuildSearchResultEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildSearchResultEvent.class);
                event.set(result.getGuildSearchDataList());
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public PagingData getPagingData() {
        return pagingData;
    }

    public void setPagingData(PagingData pagingData) {
        this.pagingData = pagingData;
    }
}

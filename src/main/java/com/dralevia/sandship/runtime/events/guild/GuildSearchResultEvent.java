/*
 * Carries a list of guild search results for listeners; the event owns its own Array, and set
 * fills that Array from the caller's.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildSearchResultEvent extends Event {

    private Array<GuildRequest.GuildSearchData> guildSearchDataList = new Array<>();

    public Array<GuildRequest.GuildSearchData> getGuildSearchDataList() {
        return guildSearchDataList;
    }

    public void set(Array<GuildRequest.GuildSearchData> guildSearchDataList) {
        // Clearing before addAll makes each set replace the previous results instead of appending
        // to them; an empty input leaves the list empty.
        this.guildSearchDataList.clear();
        this.guildSearchDataList.addAll(guildSearchDataList);
    }
}

/*
 * Client-side view of one guild, built from GuildFullData: basic data, join requests, and members
 * wrapped in GuildUserDataWrapper and keyed by user ID. Setters write through to the held
 * GuildBasicData, and add and remove methods edit the member map and the request list.
 * sortGuildMembers reorders the map so that later member iteration follows role rank, then level.
 * Counting methods scan the map on each call instead of caching.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildBasicData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildFullData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildJoinRequestData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildMemberData;

import java.util.Comparator;
import java.util.Iterator;

public class GuildDataWrapper {
	private GuildBasicData guildBasicData;
	/**
	 * OrderedMap keeps its keys in a list, so iteration follows insertion order until
	 * sortGuildMembers reorders that list.
	 */
	private OrderedMap<String, GuildUserDataWrapper> members = new OrderedMap<>();
	private Array<GuildJoinRequestData> guildJoinRequests = new Array<>();

	/**
	 * Sorts user IDs by descending permission rank, then by descending level; e.g. ranks 3 and 1
	 * give 1 - 3 = -2, putting rank 3 first. It looks each ID up in members, so every ID being
	 * sorted must be a key there.
	 */
	private Comparator guildMemberComparator = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			int perm1 = members.get(o2).getRole().getPermissionRank() - members.get(o1).getRole().getPermissionRank();
			if (perm1 != 0) {
				return perm1;
			}

			return members.get(o2).getLevel() - members.get(o1).getLevel();
		}
	};

	/**
	 * A duplicate user ID in the member list keeps only its last entry, since put replaces the
	 * earlier one.
	 */
	public GuildDataWrapper(GuildFullData fullData) {
		this.guildBasicData = fullData.getGuildBasicData();
		this.guildJoinRequests = fullData.getGuildJoinRequests();

		Array<GuildMemberData> guildMembers = fullData.getGuildMembers();
		for (GuildMemberData member : guildMembers) {
			members.put(member.getUserId(), new GuildUserDataWrapper(member));
		}
	}

	public Iterator<GuildJoinRequestData> getGuildJoinRequests() {
		return this.guildJoinRequests.iterator();
	}

	public int getGuildJoinRequestsCount() {
		return this.guildJoinRequests.size;
	}

	public Iterator<GuildUserDataWrapper> getGuildMembers() {
		return this.members.values().iterator();
	}

	/**
	 * Reorders the ordered key list in place, which changes the order that getGuildMembers yields
	 * afterward.
	 */
	public void sortGuildMembers() {
		members.orderedKeys().sort(guildMemberComparator);
	}

	public GuildUserDataWrapper getMemberDataForUserID(String userID) {
		return members.get(userID);
	}

	/**
	 * Builds a fresh GuildMemberData from the given values and wraps it; an existing member with
	 * the same ID is replaced.
	 */
	public void addUser(String userId, String username, GuildRole role, String clientVersion, int userLevel) {
		GuildMemberData memberData = new GuildMemberData();
		memberData.setInjectedUsername(this.guildBasicData.getId());

		memberData.setInjectedUsername(username);
		memberData.setInjectedClientVersion(clientVersion);
		memberData.setInjectedUserLevel(userLevel);

		memberData.setUserId(userId);
		memberData.setRole(role);

		members.put(userId, new GuildUserDataWrapper(memberData));

		System.out.println("Member added " + userId);
	}

	public void removeUser(String userId) {
		members.remove(userId);
	}

	public String getGuildName() {
		return this.guildBasicData.getName();
	}

	public String getGuildID() {
		return this.guildBasicData.getId();
	}

	public String getGuildDescription() {
		return this.guildBasicData.getDescription();
	}

	public GuildJoinType getGuildJoinType() {
		return this.guildBasicData.getJoinType();
	}

	public String getGuildId() {
		return this.guildBasicData.getId();
	}

	public String getGuildBadge() {
		return this.guildBasicData.getBadge();
	}

	public int getGuildMembersSize() {
		return this.members.size;
	}

	public void addJoinRequest(GuildJoinRequestData joinRequest) {
		this.guildJoinRequests.add(joinRequest);
	}

	/**
	 * Removes only the first request whose user ID equals the argument and returns it, or returns
	 * null when none matches.
	 */
	public GuildJoinRequestData removeJoinRequest(String requesterName) {
		Array.ArrayIterator<GuildJoinRequestData> iterator = guildJoinRequests.iterator();
		while (iterator.hasNext()) {
			GuildJoinRequestData joinRequestData = iterator.next();
			if (joinRequestData.getUserId().equals(requesterName)) {
				iterator.remove();
				return joinRequestData;
			}
		}

		return null;
	}

	/**
	 * Walks every member on each call, so the count reflects the map's current contents.
	 */
	public int getOnlineMembers() {
		int nr = 0;
		for (ObjectMap.Entry<String, GuildUserDataWrapper> entry : this.members) {
			if (entry.value.isOnline()) {
				nr++;
			}
		}
		return nr;
	}

	/**
	 * Counts only members whose role equals GuildRole.Admin; no other role is counted, whatever
	 * its rank.
	 */
	public int getAdminsCount() {
		int nr = 0;
		for (ObjectMap.Entry<String, GuildUserDataWrapper> entry : this.members) {
			if (entry.value.getRole().equals(GuildRole.Admin)) {
				nr++;
			}
		}
		return nr;
	}

	public void setGuildTitle(String title) {
		this.guildBasicData.setName(title);
	}

	public void setGuildDescription(String description) {
		this.guildBasicData.setDescription(description);
	}

	public void setGuildType(GuildJoinType type) {
		this.guildBasicData.setJoinType(type);
	}

	public void setGuildBadge(String badge) {
		this.guildBasicData.setBadge(badge);
	}

}

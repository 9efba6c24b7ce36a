/*
 * Holds a new GuildJoinType; Lombok @Data generates getter, setter, equals, hashCode and toString
 * for it.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import lombok.Data;

@Data
public class GuildJoinTypeChangeEvent extends Event {
    private GuildJoinType joinType;
}

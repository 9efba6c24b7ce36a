/*
 * Guild description event; Lombok generates accessors, toString, and equals and hashCode comparing
 * only description.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class GuildDescriptionChangeEvent extends Event {

    @Getter
    @Setter
    private String description;

}

/*
 * Carries no data; with no fields and callSuper false, Lombok makes any two instances equal.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class UserGuildStatusResolvedEvent extends Event {

}

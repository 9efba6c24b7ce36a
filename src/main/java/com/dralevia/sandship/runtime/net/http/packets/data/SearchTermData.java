/*
 * Generic Lombok value pairing one SearchOperation with a term of type T, with getters, equality
 * and both constructors but no setters.
 */
package com.dralevia.sandship.runtime.net.http.packets.data;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class SearchTermData<T> {

    private SearchOperation searchOperation;

    private T searchTerm;
}

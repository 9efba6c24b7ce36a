package com.dralevia.sandship.runtime.net.http.packets.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok value pair of page number and items per page, with accessors, equality and both
 * constructors.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PagingData {

    private int pageNumber;

    private int itemsInPage;


}

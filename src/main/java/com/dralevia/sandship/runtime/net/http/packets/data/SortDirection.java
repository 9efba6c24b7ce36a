/*
 * Ascending or descending sort order, with no behaviour attached.
 */
package com.dralevia.sandship.runtime.net.http.packets.data;

public enum SortDirection {
    ASC,
    DESC;


}

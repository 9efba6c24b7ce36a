/*
 * Title of one FAQ section; its entries are listed alongside it.
 */
package com.brivino.model;

import lombok.Data;

@Data
public class FaqSection {
    private String title;
}

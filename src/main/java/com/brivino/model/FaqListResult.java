/*
 * Answer of getFAQList: the FAQ sections, each with its entries.
 */
package com.brivino.model;

import java.util.List;

import lombok.Data;

@Data
public class FaqListResult {
    private List<FaqSectionWithFaqList> faqSectionList;
}

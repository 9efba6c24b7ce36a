/*
 * One FAQ section together with the entries listed under it.
 */
package com.brivino.model;

import java.util.List;

import lombok.Data;

@Data
public class FaqSectionWithFaqList {
    private FaqSection section;
    private List<Faq> faqs;
}

/*
 * One FAQ entry; its faqId is what faqVote sends back.
 */
package com.brivino.model;

import lombok.Data;

@Data
public class Faq {
    private String faqId;
    private String question;
    private String answer;
}

/*
 * Holds one category parsed from the faq response; with no setters, its fields are filled only by
 * that parsing.
 */
package nl.ralmero.ovchip.domain;

import java.util.List;

/**
 * A named group of questions and answers.
 */
public class FaqCategory {

    private String name;
    private List<FaqItem> faqItems;

    public String getName() {
        return name;
    }

    public List<FaqItem> getFaqItems() {
        return faqItems;
    }
}

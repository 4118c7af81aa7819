/*
 * Holds one entry of a category's faqItems list; getAnswer returns the answer unchanged, markup
 * included.
 */
package nl.ralmero.ovchip.domain;

/**
 * One question with its answer, which may hold HTML.
 */
public class FaqItem {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}

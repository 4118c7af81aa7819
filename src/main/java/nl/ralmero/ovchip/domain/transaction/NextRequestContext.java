/*
 * Carries the paging cursor for a transaction listing; it has only getters, so a page's values are
 * read back exactly as they were parsed.
 */
package nl.ralmero.ovchip.domain.transaction;

/**
 * Where the next page of transactions starts: its offset within the period from startDate to
 * endDate (epoch milliseconds).
 */
public class NextRequestContext {

    private int offset;
    private long startDate;
    private long endDate;

    public int getOffset() {
        return offset;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }
}

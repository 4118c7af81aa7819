package nl.ralmero.ovchip.domain.transaction;

import java.util.List;

import nl.ralmero.ovchip.domain.RecordList;

/**
 * One page of transactions plus the NextRequestContext that came with it. The count and page
 * values pass through to RecordList as given.
 */
public class TransactionRecordList extends RecordList<Transaction> {

    private NextRequestContext nextRequestContext;

    public TransactionRecordList(int count, Integer pageNumber, Integer pageSize, List<Transaction> records, NextRequestContext nextRequestContext) {
        super(count, pageNumber, pageSize, records);
        this.nextRequestContext = nextRequestContext;
    }

    public NextRequestContext getNextRequestContext() {
        return nextRequestContext;
    }

    public void setNextRequestContext(NextRequestContext nextRequestContext) {
        this.nextRequestContext = nextRequestContext;
    }
}

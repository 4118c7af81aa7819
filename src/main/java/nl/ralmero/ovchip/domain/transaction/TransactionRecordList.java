package nl.ralmero.ovchip.domain.transaction;

import java.util.List;

import nl.ralmero.ovchip.domain.RecordList;

/**
 * One page of transactions plus the NextRequestContext that came with it. The size and offsets
 * pass through to RecordList as given.
 */
public class TransactionRecordList extends RecordList<Transaction> {

    private NextRequestContext nextRequestContext;

    public TransactionRecordList(int totalSize, Integer previousOffset, Integer nextOffset, List<Transaction> records, NextRequestContext nextRequestContext) {
        super(totalSize, previousOffset, nextOffset, records);
        this.nextRequestContext = nextRequestContext;
    }

    public NextRequestContext getNextRequestContext() {
        return nextRequestContext;
    }

    public void setNextRequestContext(NextRequestContext nextRequestContext) {
        this.nextRequestContext = nextRequestContext;
    }
}

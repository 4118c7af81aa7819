package nl.ralmero.ovchip.pojo;

import java.util.List;

/**
 * List of records, with offsets of the previous and next segment of a longer list.
 *
 * @param <T> record type
 */
public class RecordList<T> {
    public int totalSize;
    /**
     * Boxed Integers so either offset can be null, unlike totalSize.
     */
    public Integer previousOffset;
    public Integer nextOffset;
    public List<T> records;
    /**
     * The constructor does not set the section lists, so they stay null unless assigned
     * afterwards.
     */
    public List<String> sectionTitles;
    public List<Integer> sectionCounts;

    public RecordList(int totalSize, Integer previousOffset,
                      Integer nextOffset, List<T> records) {
        this.totalSize = totalSize;
        this.previousOffset = previousOffset;
        this.nextOffset = nextOffset;
        this.records = records;
    }
}

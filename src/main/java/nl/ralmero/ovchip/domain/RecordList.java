/*
 * Holds one page of records together with the total record count and the offsets of the
 * neighbouring pages. Section titles and counts can be attached alongside the records. Their
 * getters create an empty list on first use, so those getters never return null and callers can
 * add to the result directly.
 */
package nl.ralmero.ovchip.domain;

import java.util.ArrayList;
import java.util.List;

public class RecordList<T> {

    private int totalSize;
    /**
     * Boxed, so a page can carry no previous or next offset; the constructor stores whatever it is
     * given, null included.
     */
    private Integer previousOffset;
    private Integer nextOffset;
    private List<T> records;
    private List<String> sectionTitles;
    private List<Integer> sectionCounts;

    /**
     * Goes through the setters and leaves both section lists unset, so each one is created empty
     * the first time its getter is called.
     */
    public RecordList(int totalSize, Integer previousOffset, Integer nextOffset, List<T> records) {
        setTotalSize(totalSize);
        setPreviousOffset(previousOffset);
        setNextOffset(nextOffset);
        setRecords(records);
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public Integer getPreviousOffset() {
        return previousOffset;
    }

    public void setPreviousOffset(Integer previousOffset) {
        this.previousOffset = previousOffset;
    }

    public Integer getNextOffset() {
        return nextOffset;
    }

    public void setNextOffset(Integer nextOffset) {
        this.nextOffset = nextOffset;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public List<String> getSectionTitles() {
        // Created lazily, and the same list is returned on later calls. After
        // setSectionTitles(null), the next call creates a fresh empty list.
        if (sectionTitles == null) {
            sectionTitles = new ArrayList<>();
        }
        return sectionTitles;
    }

    public void setSectionTitles(List<String> sectionTitles) {
        this.sectionTitles = sectionTitles;
    }

    public List<Integer> getSectionCounts() {
        // Same lazy creation as getSectionTitles. Nothing here keeps this list's length in step
        // with the titles list.
        if (sectionCounts == null) {
            sectionCounts = new ArrayList<>();
        }
        return sectionCounts;
    }

    public void setSectionCounts(List<Integer> sectionCounts) {
        this.sectionCounts = sectionCounts;
    }
}

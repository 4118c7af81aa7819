package nl.ralmero.ovchip.api.pagination;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.ApiResponse;
import nl.ralmero.ovchip.domain.transaction.Transaction;
import nl.ralmero.ovchip.domain.transaction.TransactionRecordList;

/**
 * An extension of {@link ResponseTransformer} with the sole purpose of
 * storing the initial response object and merging new responses with the initial one.
 * Usable for responses containing {@link TransactionRecordList}.
 */
public class TransactionPageMerger extends ResponseTransformer<ApiResponse<TransactionRecordList>> {

    /**
     * The list every page is merged into; each transformed response carries this object.
     */
    private TransactionRecordList mergedList;

    /**
     * Constructor sets the initial list, to use as a reference when merging incoming lists.
     * @param initialList The list to merge incoming lists into, or null when there is none yet.
     */
    public TransactionPageMerger(TransactionRecordList initialList) {
        // Kept by reference: later pages are written into this same object through its setters, so
        // the caller's list grows in place.
        mergedList = initialList;
    }

    @Override
    public ApiResponse<TransactionRecordList> transform(ApiResponse<TransactionRecordList> response) {
        TransactionRecordList newList = response.getDataObject();

        // without new records, the response just gets the stored list.
        if(newList != null && newList.getRecords() != null) {

            if(mergedList == null) { //merged list may not be stored yet (first query)
                // On the first page the incoming list itself becomes the merged list; its sections
                // are then built below.
                mergedList = newList;
            } else {
                // Total size and next request context come from the newest page, so the next fetch
                // continues after it.
                mergedList.setTotalSize(newList.getTotalSize());
                mergedList.getRecords().addAll(newList.getRecords());
                mergedList.setNextRequestContext(newList.getNextRequestContext());
            }

            // Sections are extended only for the new page's records; earlier records keep their
            // sections.
            if(!newList.getRecords().isEmpty()) {
                mergedList = appendRecords(mergedList, newList.getRecords());
            }
        }

        // When the page has no records list, the previously merged list is returned, which is null
        // if nothing has been merged yet.
        response.setDataObject(mergedList);
        return response;
    }

    /**
     * Updates the section titles and counts of the {@link TransactionRecordList} object
     * for the records in newRecords.
     *
     * @param list the {@link TransactionRecordList} object on which the operation should be performed.
     * @param newRecords the new records to add to the sections of the {@link TransactionRecordList}.
     * @return The {@link TransactionRecordList} object.
     */
    private TransactionRecordList appendRecords(TransactionRecordList list, List<Transaction> newRecords) {
        // Titles and counts stay parallel: one count per date title, in arrival order.
        List<String> titles = list.getSectionTitles();
        List<Integer> counts = list.getSectionCounts();
        DateFormat df = createDateFormat();

        for(Transaction record : newRecords) {
            // The timestamp is read as epoch milliseconds by the Date constructor.
            String date = df.format(new Date(record.getTransactionDateTime()));
            // Only the last section is compared, so records must arrive grouped by date. For
            // example, dates A, A, B give titles [A, B] and counts [2, 1]; a next page with B, C
            // gives [A, B, C] and [2, 2, 1].
            if(date.equalsIgnoreCase(lastElement(titles))) { // the transaction belongs to the last section
                int currentCount = lastElement(counts) + 1;
                counts.set(counts.size() -1, currentCount);
            } else { //create a new section
                titles.add(date); //add section title (date)
                counts.add(1); //always start with 1 count
            }
        }

        list.setSectionTitles(titles);
        list.setSectionCounts(counts);

        return list;
    }

    /**
     * Creates a date format according to the preferred locale.
     * @return An {@link DateFormat} object.
     */
    private DateFormat createDateFormat() {
        // Titles depend on the language setting at merge time, so a language change between pages
        // starts a new section even for the same date.
        return DateFormat.getDateInstance(DateFormat.FULL, new Locale(OVChipApp.getInstance().getPreferences().getLanguageCode()));
    }

    /**
     * Returns the last element from a List.
     * @param list The List to return the last element from.
     * @param <E> The type of list.
     * @return The last element contained in the list, or null if list == null, or list is empty.
     */
    private <E> E lastElement(List<E> list) {
        return (list != null && !list.isEmpty()) ? list.get(list.size() - 1) : null;
    }
}

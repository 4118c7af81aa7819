/*
 * Maps between list positions and sections for an indexed list: the constructor turns item counts
 * into start positions, and the two lookups read that table.
 */
package nl.ralmero.ovchip.ui.views.section;

import java.util.List;

/**
 * Section titles with the number of items in each; a section's first position is the sum of the
 * counts before it.
 */
public class SectionIndex {

    private final Object[] sections;
    private final int[] positions;

    public SectionIndex(List<String> titles, List<Integer> counts) {
        sections = titles.toArray();
        positions = new int[counts.size()];
        int position = 0;
        // Counts [3, 0, 2] give positions [0, 3, 3]; an empty section shares its start with the
        // next one.
        for (int section = 0; section < positions.length; section++) {
            positions[section] = position;
            position += counts.get(section);
        }
    }

    public Object[] getSections() {
        return sections;
    }

    public int getPositionForSection(int section) {
        return positions[section];
    }

    public int getSectionForPosition(int position) {
        int section = positions.length - 1;
        // Walks back from the last section to the first whose start is not past position. For [0,
        // 3, 3], position 3 gives 2 and position 1 gives 0. A negative position gives 0, and with
        // no sections the result is -1.
        while (section > 0 && positions[section] > position) {
            section--;
        }
        return section;
    }
}

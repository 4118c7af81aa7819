/*
 * Robolectric tests of the FAQ screen in MainActivity: where its categories come from, how the
 * expandable list opens groups and questions, and how search swaps the category list for a results
 * list. openFaq reaches the screen through the drawer and waits until FaqFragment holds an adapter
 * whose first group has the expected name, and every test starts from it. The backend field
 * inherited from AppTest serves the categories; the first test stops it part-way so the cache file
 * and then the bundled asset have to take over.
 */
package nl.ralmero.ovchip;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.AppHost;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.FaqCategory;
import nl.ralmero.ovchip.ui.activities.FaqAnswerActivity;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.adapter.FaqExpandableAdapter;
import nl.ralmero.ovchip.ui.fragments.FaqFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FaqTest extends AppTest {

    /**
     * The home item is selected before the FAQ item, so each call switches screens and the list is
     * loaded again; the cache test depends on this to see each source in turn.
     */
    static ExpandableListView openFaq(MainActivity main, String firstCategory) {
        CardInfoTest.select(main, R.id.menu_item_home);
        CardInfoTest.select(main, R.id.menu_item_faq);
        // Waiting for just any adapter would pass as soon as any source had filled the list.
        // Matching the name of group 0 ties the wait to one source: "Kaart" from the backend or
        // the cache, "Aan de slag" from the bundled asset.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment
                && categories(main).getExpandableListAdapter() != null
                && firstCategory.equals(((FaqCategory) categories(main).getExpandableListAdapter().getGroup(0)).getName()));
        return categories(main);
    }

    static ExpandableListView categories(MainActivity main) {
        return main.findViewById(R.id.faq_expandableListView);
    }

    /**
     * The same file the app writes fetched FAQ data to, under its external cache directory; the
     * test only relies on it existing, being non-empty and holding category names.
     */
    static File cacheFile() {
        return new File(OVChipApp.getInstance().getExternalCacheDir(), "faq-nl");
    }

    @Test
    public void categoriesComeFromTheBackendThenTheCacheThenTheBundledAsset() throws Exception {
        MainActivity main = startMain();

        ExpandableListView list = openFaq(main, "Kaart");
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // The file may be written only after the list is shown, so the test polls until it has
        // content before reading it as UTF-8.
        AppHost.waitFor(() -> cacheFile().exists() && cacheFile().length() > 0);
        assertTrue(new String(Files.readAllBytes(cacheFile().toPath()), StandardCharsets.UTF_8).contains("Reizen"));

        // From here on the network can't answer, so the 3 groups below can only come from the file
        // just written.
        backend.stop();
        assertEquals(3, openFaq(main, "Kaart").getExpandableListAdapter().getGroupCount());

        assertTrue(cacheFile().delete());
        assertEquals(2, openFaq(main, "Aan de slag").getExpandableListAdapter().getGroupCount());

        // a cache file cut off while it was written leaves the screen empty
        Files.write(cacheFile().toPath(), "{\"records\": [".getBytes(StandardCharsets.UTF_8));
        // openFaq can't be used here because no first group will ever appear; the hidden toolbar
        // progress bar is the sign that the load has ended.
        CardInfoTest.select(main, R.id.menu_item_home);
        CardInfoTest.select(main, R.id.menu_item_faq);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof FaqFragment
                && main.findViewById(R.id.toolbarProgress).getVisibility() != View.VISIBLE);
        // A cut-off file does not fall back to the bundled asset: the list is left with no
        // adapter.
        assertNull(categories(main).getExpandableListAdapter());
    }

    @Test
    public void oneCategoryIsOpenAtATimeAndAQuestionOpensItsAnswer() {
        MainActivity main = startMain();
        ExpandableListView list = openFaq(main, "Kaart");

        // Positions are flat list positions and the id is the group index. With group 0 open, its
        // two questions take positions 1 and 2, so the header of group 1 is at position 3.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        list.performItemClick(null, 3, 1);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // Opening group 1 closed group 0, so group 1 now sits at flat position 1 and this click
        // closes it again.
        list.performItemClick(null, 1, 1);
        assertFalse(list.isGroupExpanded(1));

        list.performItemClick(null, 0, 0);
        // With group 0 open again, position 2 is its second question, and clicking it starts
        // FaqAnswerActivity with that question as an extra.
        list.performItemClick(null, 2, 0);
        Intent answer = nextStartedActivity(main);
        assertEquals("Wat als ik mijn kaart kwijt ben?", answer.getStringExtra(FaqAnswerActivity.getQuestionExtraKey()));
        // The started activity is only recorded, so the answer screen is built from the captured
        // intent to check that it shows the question and the answer text.
        FaqAnswerActivity answerScreen = Robolectric.buildActivity(FaqAnswerActivity.class, answer).setup().get();
        assertEquals("Wat als ik mijn kaart kwijt ben?", text(answerScreen.getWindow().getDecorView(), R.id.activity_faqanswer_question));
        assertTrue(text(answerScreen.getWindow().getDecorView(), R.id.activity_faqanswer_answer).contains("\u2022 blokkeer de kaart"));
    }

    @Test
    public void searchListsMatchesOrSaysThereAreNoneAndClosingItReturnsToTheCategories() {
        MainActivity main = startMain();
        ExpandableListView list = openFaq(main, "Kaart");
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // Expanding the item puts its SearchView in place; setQuery with submit set to true runs
        // the search as if the user had pressed enter.
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        ListView results = main.findViewById(R.id.faq_listView);

        // A match shows the results list and hides the categories with GONE, so they take up no
        // space.
        searchView.setQuery("SALDO", true);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(1, results.getAdapter().getCount());

        searchView.setQuery("tarief", true);
        assertEquals(1, results.getAdapter().getCount());
        searchView.setQuery("onvindbaar", true);
        // Zero matches bring up the no-results dialog; the list visibility is checked again only
        // after the search is closed.
        awaitDialog(R.string.faq_no_search_results);

        // closing the search brings the categories back
        item.collapseActionView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }
}

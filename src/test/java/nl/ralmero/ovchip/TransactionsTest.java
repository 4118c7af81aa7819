/*
 * Drives the app's transactions screen under Robolectric against the local BackendServer, and
 * checks Transaction ordering and equality on records parsed with Gson. Each screen test logs in
 * through the AppTest helpers, starts MainActivity and picks the transactions menu item. It then
 * calls awaitTransactions, which runs the main looper through AppHost.waitFor until the fragment
 * holds the expected number of records. Expected counts are tied to BackendServer.PAGE_SIZE, so
 * waiting for PAGE_SIZE means exactly the first page has arrived. The backend's token controls,
 * forgetTokens and setTokenLifetime, make the stored token fail so the app's re-login and logout
 * paths run.
 */
package nl.ralmero.ovchip;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.gson.Gson;

import org.junit.Test;

import host.AppHost;
import host.BackendServer;
import nl.ralmero.ovchip.domain.transaction.Transaction;
import nl.ralmero.ovchip.ui.activities.MainActivity;
import nl.ralmero.ovchip.ui.adapter.TransactionListAdapter;
import nl.ralmero.ovchip.ui.fragments.HomeFragment;
import nl.ralmero.ovchip.ui.fragments.TransactionsFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransactionsTest extends AppTest {

    /**
     * Pages are merged into the shown list on the network thread; the screen has them once the
     * toolbar progress is hidden again.
     */
    static TransactionsFragment awaitTransactions(MainActivity main, int count) {
        // All four checks must hold in one pass. The instanceof check comes first and && stops
        // early, so the casts after it never run while another fragment is shown. Because the
        // count must match exactly, a wait for 12 also fails if more records ever arrive.
        AppHost.waitFor(() -> main.findViewById(R.id.toolbarProgress).getVisibility() != View.VISIBLE
                && main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof TransactionsFragment
                && ((TransactionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)).getRecords() != null
                && ((TransactionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)).getRecords().getRecords().size() == count);
        return (TransactionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    @Test
    public void pagesLoadUnderDateHeadersAsTheListScrollsToItsEnd() {
        logInAsAnna();
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_transactions);

        // With PAGE_SIZE 5, the first page holds five records, and the adapter files them under
        // two date headers.
        TransactionsFragment fragment = awaitTransactions(main, BackendServer.PAGE_SIZE);
        StickyListHeadersListView list = main.findViewById(R.id.transactions_list);
        TransactionListAdapter adapter = (TransactionListAdapter) list.getAdapter();
        assertEquals(2, adapter.getSections().length);

        // Selecting the last row brings the list to its end, which makes the fragment request the
        // next page; the next wait expects 2 × 5 = 10 records.
        list.setSelection(adapter.getCount() - 1);
        awaitTransactions(main, 2 * BackendServer.PAGE_SIZE);
        list.setSelection(adapter.getCount() - 1);
        // 12 is not a multiple of PAGE_SIZE, so the backend answers offset 10 with min(15, 12) =
        // 12. The third page therefore holds two records and is the last one, and it carries no
        // nextRequestContext.
        awaitTransactions(main, 12);
        assertNull(fragment.getRecords().getNextRequestContext());

        // six dates; the fourth record is the first of the second date
        assertEquals(6, adapter.getSections().length);
        // Positions start at 0, so records 0 to 2 form section 0, and position 3 opens section 1
        // in both directions of the mapping.
        assertEquals(1, adapter.getSectionForPosition(3));
        assertEquals(3, adapter.getPositionForSection(1));
        // A bare FrameLayout is the parent that getView and getHeaderView inflate against.
        FrameLayout parent = new FrameLayout(main);
        // Position 5 still lies in section 1, so its sticky header must show that section's label.
        assertEquals(adapter.getSections()[1], ((android.widget.TextView) adapter.getHeaderView(5, null, parent)).getText().toString());

        // Row 4 is a record whose explanation button is visible; clicking it must open the
        // full-fare dialog awaited below.
        View row = adapter.getView(4, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.transaction_explanation).getVisibility());
        row.findViewById(R.id.transaction_explanation).performClick();
        assertEquals("You were charged the full fare because no check-out was found.",
                dialogMessage(awaitDialogShowing()));
        // the row reused for an explanation of a known priority gets the plain icon back
        View reused = adapter.getView(6, row, parent);
        // getCreatedFromResId reports which drawable resource the recycled button holds, so the
        // adapter must reset the icon it set for row 4.
        assertEquals(R.drawable.icon_detail,
                shadowOf(((ImageButton) reused.findViewById(R.id.transaction_explanation)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void transactionsOrderNewestFirstAndRowsWithoutCheckInCompareAndHash() {
        Gson gson = new Gson();
        // Only transactionDateTime in epoch milliseconds is given and, for the third record,
        // checkInInfo; Gson leaves every other field unset.
        Transaction reload = gson.fromJson("{\"transactionDateTime\": 1765108800000}", Transaction.class);
        Transaction sameReload = gson.fromJson("{\"transactionDateTime\": 1765108800000}", Transaction.class);
        Transaction checkOut = gson.fromJson("{\"transactionDateTime\": 1765270800000, \"checkInInfo\": \"Neude\"}", Transaction.class);

        // Both records have the same time and no checkInInfo, so they must compare as 0, be equal
        // and hash alike, and the missing checkInInfo must cause no error.
        assertEquals(0, reload.compareTo(sameReload));
        // checkOut is later by 1765270800000 − 1765108800000 = 162000000 ms, and in newest-first
        // order it sorts before reload, so compareTo is negative one way and positive the other.
        assertTrue(checkOut.compareTo(reload) < 0);
        assertTrue(reload.compareTo(checkOut) > 0);
        assertEquals(reload, sameReload);
        assertEquals(reload.hashCode(), sameReload.hashCode());
        // The time is the same but only one side has a checkInInfo, so equals must look beyond the
        // date.
        assertFalse(reload.equals(gson.fromJson("{\"transactionDateTime\": 1765108800000, \"checkInInfo\": \"Neude\"}", Transaction.class)));
    }

    @Test
    public void cardInfoReachedFromTransactionsGoesBackToThem() {
        logInAsAnna();
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_transactions);
        awaitTransactions(main, BackendServer.PAGE_SIZE);
        // Card info is opened from the transactions screen, so the back press below must bring
        // TransactionsFragment back with its first page.
        CardInfoTest.select(main, R.id.menu_item_card_info);
        CardInfoTest.awaitCardInfo(main);

        main.onBackPressed();

        awaitTransactions(main, BackendServer.PAGE_SIZE);
    }

    @Test
    public void aCardWithoutTransactionsShowsTheEmptyStateWithItsLinks() {
        // A second account, whose card turns out to have no transactions, logs in; its login
        // activity finishing marks that the login is done.
        final android.app.Activity login = logIn("ben@example.org", "secret2", new Intent()).get();
        AppHost.waitFor(login::isFinishing);
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_transactions);

        // Waiting for zero records still needs getRecords() to be non-null, so this passes only
        // once the empty answer has arrived, not before anything has loaded.
        awaitTransactions(main, 0);
        View empty = main.findViewById(R.id.transactions_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The history link in the empty state must start an ACTION_VIEW intent.
        HomeTest.findText(empty, main.getString(R.string.transactions_empty_reishistory)).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity(main).getAction());
    }

    @Test
    public void anExpiredTokenLogsInAgainSilently() {
        logInAsAnna();
        // Dropping every token makes the backend answer the stored one with 401. The first page
        // must still load, so the app has to get a new token on its own.
        backend.forgetTokens();
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_transactions);

        awaitTransactions(main, BackendServer.PAGE_SIZE);
    }

    @Test
    public void aSecondLoginErrorLogsOutAndReturnsHome() {
        logInAsAnna();
        // With a lifetime of 0, now − issued >= 0 always holds, so every token is refused,
        // including the one from a fresh login. The repeated 401 then brings up the auto-logout
        // dialog.
        backend.setTokenLifetime(0);
        MainActivity main = startMain();
        CardInfoTest.select(main, R.id.menu_item_transactions);

        awaitDialog(R.string.error_autologout_message).dismiss();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof HomeFragment);
        // Logging out has cleared the stored token, so picking transactions again starts
        // LoginActivity instead of the screen.
        assertNull(preferences().getToken());
        CardInfoTest.select(main, R.id.menu_item_transactions);
        assertTrue(nextStartedActivity(main).getComponent().getClassName().endsWith("LoginActivity"));
    }
}

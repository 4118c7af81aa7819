/*
 * Shows one card's transactions in a sticky-header list and fetches further pages from
 * TransactionRequests as the user scrolls toward the end. Results arrive in onTransactionsLoaded,
 * which stores them in records and creates or updates the adapter. The loading flag stops a second
 * request from starting while one is running. onCreateView restores records from saved JSON before
 * onStart runs. onStart then either starts the first request or rebinds the restored records.
 * onStop cancels pending requests and clears the flag, so a later start can load again.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.api.transaction.TransactionCallback;
import nl.ralmero.ovchip.api.transaction.TransactionRequests;
import nl.ralmero.ovchip.domain.transaction.TransactionRecordList;
import nl.ralmero.ovchip.ui.adapter.TransactionListAdapter;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.LogHelper;
import nl.ralmero.ovchip.util2.ToolbarProgress;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionsFragment extends Fragment implements AbsListView.OnScrollListener, TransactionCallback {

	private static final String TAG = LogHelper.tagFor(TransactionsFragment.class);

	private StickyListHeadersListView listView;
	private TransactionListAdapter adapter;

	private View rootView;

	/**
	 * Latest result from onTransactionsLoaded, or the list restored from saved state. It stays
	 * null until the first result arrives, and its next-request context decides whether another
	 * page exists.
	 */
	private TransactionRecordList records;
	/**
	 * Set true by loadTransactions and cleared only through setLoading, for example in onStop.
	 */
	private boolean loading = false;

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast needs the host to be an AppCompatActivity that has a support action bar set.
		final String title = getResources().getString(R.string.title_transactions);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onStart() {
		super.onStart();
		// With no records the first page is requested. With existing records the adapter is
		// dropped, so onTransactionsLoaded binds a new one to the list view created in
		// onCreateView.
		if (records == null) {
			loadTransactions();
		} else {
			adapter = null;
			onTransactionsLoaded(records);
		}
		Analytics.sendScreenView("Transactions");
	}

	@Override
	public void onStop() {
		// Cancel all transaction requests
		TransactionRequests.cancelTransactions();

		// Hide a progress indicator that might still be visible
		ToolbarProgress.hideProgress(getActivity());

		// reset loading state
		setLoading(false);

		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (records != null) {
			// The records are saved as JSON under "data", the same key that onCreateView checks
			// and reads back.
			outState.putString("data", new Gson().toJson(records));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_transactions, container, false);
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.transactions_list);
		listView.setOnScrollListener(this);

		if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
			// The TypeToken gives Gson the full target type to rebuild the list from JSON.
			final Type type = new TypeToken<TransactionRecordList>() {}.getType();
			records = new Gson().fromJson(savedInstanceState.getString("data"), type);
		}

		return rootView;
	}

	@SuppressLint("NewApi")
	private void loadTransactions() {
		// Prevent double load
		// Or when the last result had no NextRequestContext: there are no more results to load
		if (loading || (records != null && records.getNextRequestContext() == null)) {
			return;
		}
		setLoading(true);
		// "cardid" must be in the arguments, as MenuItemSelector puts it. The fragment is passed
		// as both listeners, together with the current records, which are null on the first call.
		final String cardid = getArguments().getString("cardid");

		TransactionRequests.requestTransactions(getActivity(), this, this, cardid, records);
	}

	public TransactionRecordList getRecords() {
		return records;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { /* unused */}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loading || records == null) {
			return;
		}
		//no more pages to load
		if (records.getNextRequestContext() == null) {
			return;
		}
		// Check if the end of the list is reached
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			loadTransactions();
		}
	}

	public void setLoading(final boolean loading) {
		this.loading = loading;
	}

	@Override
	public void onTransactionsLoaded(TransactionRecordList records) {
		this.records = records;
		// View work is skipped while the fragment is detached, but records are still replaced
		// above.
		if (getActivity() != null) {
			// The first result builds the adapter. Later results only pass new section titles and
			// counts, then notify the list.
			if (adapter == null) {
				adapter = new TransactionListAdapter(getActivity(), records.getRecords(),
						records.getSectionTitles(), records.getSectionCounts());
				listView.setAdapter(adapter);
			} else {
				adapter.setSections(records.getSectionTitles(), records.getSectionCounts());
				adapter.notifyDataSetChanged();
			}

			// An empty result hides the list and shows the empty view. Nothing in this class
			// switches them back.
			if (records.getRecords().size() == 0) {
				rootView.findViewById(R.id.transactions_empty).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
}

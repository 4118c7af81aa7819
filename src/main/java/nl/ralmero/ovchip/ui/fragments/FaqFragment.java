/*
 * Lists frequently asked questions grouped into expandable categories and lets the user search
 * them from the toolbar. The category list comes from the saved instance state as JSON, from
 * FaqRequests.fetch started in onViewCreated when none is held, or from loadFromCache, which reads
 * a per-language cache file or bundled asset; showCategories then binds it to the expandable list.
 * Submitting a search swaps the category list for a flat list of matching items, and collapsing
 * the search view swaps it back. Tapping an item in either list opens FaqAnswerActivity with its
 * question and answer.
 */
package nl.ralmero.ovchip.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.net.faq.FaqRequests;
import nl.ralmero.ovchip.config.OVChipApp;
import nl.ralmero.ovchip.domain.FaqCategory;
import nl.ralmero.ovchip.domain.FaqItem;
import nl.ralmero.ovchip.domain.RecordList;
import nl.ralmero.ovchip.ui.activities.FaqAnswerActivity;
import nl.ralmero.ovchip.ui.adapter.FaqExpandableAdapter;
import nl.ralmero.ovchip.ui.adapter.FaqItemAdapter;
import nl.ralmero.ovchip.ui.dialogs.InfoDialogBuilder;
import nl.ralmero.ovchip.util2.Analytics;
import nl.ralmero.ovchip.util2.LogHelper;
import nl.ralmero.ovchip.util2.ToolbarProgress;

public class FaqFragment extends Fragment {

    private final static String logTag = LogHelper.tagFor( FaqFragment.class );
    /**
     * Case folding uses a fixed locale so search matching does not depend on the device language,
     * where some locales map letters such as i differently.
     */
    private final static Locale locale = Locale.ENGLISH;

    /**
     * Index of the one open category group, or -1 when none is open; it lets group clicks keep at
     * most one group expanded.
     */
    private int expandedGroup;
    /**
     * Stays null until data arrives; onViewCreated checks it to choose between fetching and
     * showing, and onSaveInstanceState only writes it when set.
     */
    private RecordList<FaqCategory> categories;
    private View view;
    private FaqExpandableAdapter categoryAdapter;
    private FaqItemAdapter itemAdapter;
    private ExpandableListView categoryList;
    private ListView itemList;
    private SearchView searchView;

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Without this the options menu callback below is not called, and the search view would
        // never be set up.
        setHasOptionsMenu( true );

        if ( savedInstanceState != null && savedInstanceState.containsKey( "data" ) ) {
            // A TypeToken keeps the generic element type, which a plain class literal would lose,
            // so Gson rebuilds FaqCategory records rather than untyped maps.
            Type type = new TypeToken<RecordList<FaqCategory>>() {
            }.getType();
            categories = new Gson().fromJson( savedInstanceState.getString( "data" ), type );
        }
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        String activityTitle = getResources().getString( R.string.title_qa );
        final ActionBar actionBar = ( ( AppCompatActivity ) getActivity() ).getSupportActionBar();
        actionBar.setTitle( activityTitle );
    }

    @Override
    public void onStop() {
        // Cancels FAQ requests and hides toolbar progress before stopping, pairing with the fetch
        // begun in onViewCreated.
        FaqRequests.cancel();
        ToolbarProgress.hideProgress( getActivity() );
        super.onStop();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        if ( categories != null ) {
            // Stored as a JSON string under data, the same key onCreate reads back.
            outState.putString( "data", new Gson().toJson( categories ) );
        }
        super.onSaveInstanceState( outState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_faq, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        this.view = view;

        categoryList = ( ExpandableListView ) this.view.findViewById( R.id.faq_expandableListView );
        itemList = ( ListView ) this.view.findViewById( R.id.faq_listView );

        // The item click listener is attached now because itemList exists from here on, even
        // though its adapter only comes with a search.
        setupItemClicks();

        // A restored or already loaded list is shown at once; otherwise FaqRequests.fetch is given
        // this fragment and the activity to load it.
        if ( categories == null ) {
            FaqRequests.fetch( this, getActivity() );
        } else {
            showCategories();
        }

        Analytics.sendScreenView( "FAQ" );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        getActivity().getMenuInflater().inflate( R.menu.fragment_faq, menu );

        final MenuItem searchItem = menu.findItem( R.id.menu_search );
        final SearchManager searchManager = ( SearchManager ) getActivity().getSystemService( Context.SEARCH_SERVICE );
        searchView = ( SearchView ) MenuItemCompat.getActionView( searchItem );
        searchView.setSearchableInfo( searchManager.getSearchableInfo( getActivity().getComponentName() ) );
        // With iconifiedByDefault off, the search field is shown open instead of as an icon when
        // the action view appears.
        searchView.setIconifiedByDefault( false );

        // Both need searchView, which only exists once the menu has been inflated here.
        setupSearchExpand( searchItem );
        setupSearch();

        super.onCreateOptionsMenu( menu, inflater );
    }

    /**
     * Loads questions and answers from the cache file, or from the assets when there is no cache file,
     * and shows them
     */
    public void loadFromCache() {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            // Cache and asset share the faq- prefix plus the language code from preferences; for a
            // language code of en the cache file is faq-en and the bundled fallback is faq-en.txt.
            File file = new File( getActivity().getExternalCacheDir(),
                                  "faq-" + OVChipApp.getInstance().getPreferences().getLanguageCode() );
            if ( file.exists() )
                inputStream = new FileInputStream( file );
            else {
                String fileName = "faq-" + OVChipApp.getInstance().getPreferences().getLanguageCode() + ".txt";
                inputStream = getActivity().getAssets().open( fileName );
            }

            // Decoded as UTF-8 to match how FaqCacheWriter encodes the file.
            inputStreamReader = new InputStreamReader( inputStream, "UTF-8" );
            Type type = new TypeToken<RecordList<FaqCategory>>() {}.getType();
            // A read or parse failure is only logged; categories then keeps whatever it held
            // before, which may be null.
            categories = new Gson().fromJson( inputStreamReader, type );
        } catch ( JsonIOException | JsonSyntaxException | IOException e ) {
            LogHelper.logDebug( logTag, "Cannot load content", e );
        } finally {
            if ( inputStream != null ) {
                try {
                    inputStreamReader.close();
                } catch ( IOException e ) {
                    LogHelper.logError( logTag, "Reader van laden cache kan niet worden gesloten", e );
                }
                try {
                    inputStream.close();
                } catch ( IOException e ) {
                    LogHelper.logError( logTag, "Inputstream van laden cache kan niet worden gesloten", e );
                }
            }
        }
        // A cache or asset that could not be read leaves nothing to show.
        if ( categories != null ) {
            showCategories();
        }
    }

    /**
     * Start thread to write the categories with questions and answers to cache
     *
     * @param categories Categories
     */
    public void saveCacheInBackground( RecordList<FaqCategory> categories ) {
        ( new Thread( new FaqCacheWriter( categories ) ) ).start();
    }

    /**
     * Set categories and show to user
     *
     * @param categories Categories
     */
    public void setCategories( RecordList<FaqCategory> categories ) {
        // showCategories uses categoryList from onViewCreated, so this must only be called once
        // the view exists.
        this.categories = categories;
        showCategories();
    }

    private void showCategories() {
        // A fresh adapter is built each time, so every group starts collapsed; expandedGroup is
        // reset to -1 to match and the click listeners are attached again.
        categoryAdapter = new FaqExpandableAdapter( getActivity(), categories.getRecords() );
        categoryList.setAdapter( categoryAdapter );
        expandedGroup = -1;
        setupGroupClicks();
        setupChildClicks();
    }

    private void setupItemClicks() {
        itemList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView, final View view, final int position, long id ) {
                // itemAdapter holds the current search results; this list is only visible after a
                // search has set it.
                FaqItem item = itemAdapter.getItem( position );
                Intent faqWebViewIntent = new Intent( getActivity(), FaqAnswerActivity.class );
                faqWebViewIntent.putExtra( FaqAnswerActivity.getQuestionExtraKey(), item.getQuestion() );
                faqWebViewIntent.putExtra( FaqAnswerActivity.getAnswerExtraKey(), item.getAnswer() );
                // Question and answer go along as extras under the keys that FaqAnswerActivity
                // defines.
                getActivity().startActivity( faqWebViewIntent );
                Analytics.sendEvent( "FAQ", "Item", item.getQuestion() );
            }
        } );
    }

    private void setupSearch() {
        searchView.setOnQueryTextListener( new FaqQueryListener() );
    }

    private void setupSearchExpand( MenuItem searchItem ) {
        MenuItemCompat.setOnActionExpandListener( searchItem,
                                                  new MenuItemCompat.OnActionExpandListener() {
                                                      @Override
                                                      public boolean onMenuItemActionExpand( MenuItem menuItem ) {
                                                          // Returning true lets the search action view expand.
                                                          return true;
                                                      }

                                                      @Override
                                                      public boolean onMenuItemActionCollapse( MenuItem menuItem ) {
                                                          // Closing the search brings back the category list
                                                          // and hides any result list from a search.
                                                          categoryList.setVisibility( View.VISIBLE );
                                                          itemList.setVisibility( View.GONE );
                                                          return true;
                                                      }
                                                  } );
    }

    private void setupChildClicks() {
        categoryList.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick( ExpandableListView expandableListView,
                                         View view,
                                         int groupPosition,
                                         int childPosition,
                                         long id ) {
                FaqItem item = categoryAdapter.getFaqItem( groupPosition, childPosition );
                Intent faqWebViewIntent = new Intent( getActivity(), FaqAnswerActivity.class );
                faqWebViewIntent.putExtra( FaqAnswerActivity.getQuestionExtraKey(), item.getQuestion() );
                faqWebViewIntent.putExtra( FaqAnswerActivity.getAnswerExtraKey(), item.getAnswer() );
                getActivity().startActivity( faqWebViewIntent );
                Analytics.sendEvent( "FAQ", "Item", item.getQuestion() );
                // Returning true marks the click as handled.
                return true;
            }
        } );
    }

    private void setupGroupClicks() {
        categoryList.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick( ExpandableListView expandableListView, View view, int index, long l ) {
                // Groups behave as an accordion: with group 2 open, tapping 5 collapses 2, expands
                // 5 and stores 5; tapping 5 again collapses it and stores -1.
                if ( index == expandedGroup ) {
                    categoryList.collapseGroup( expandedGroup );
                    expandedGroup = -1;
                } else {
                    if ( expandedGroup != -1 ) {
                        categoryList.collapseGroup( expandedGroup );
                    }
                    categoryList.expandGroup( index );
                    expandedGroup = index;
                }

                FaqCategory category = categoryAdapter.getFaqCategory( index );
                Analytics.sendEvent( "FAQ", "Category", category.getName() );

                // Returning true stops the list from also toggling the group itself, leaving
                // expandedGroup as the only record of what is open.
                return true;
            }
        } );
    }

    private List<FaqItem> searchItems( String matchString ) {
        List<FaqItem> searchResults = new ArrayList<>();
        matchString = matchString.toLowerCase( locale );
        for ( FaqCategory category : categories.getRecords() ) {
            for ( FaqItem item : category.getFaqItems() ) {
                if ( item.getQuestion().toLowerCase( locale ).contains( matchString ) ||
                        item.getAnswer().toLowerCase( locale ).contains( matchString ) ) {
                    searchResults.add( item );
                }
            }
        }
        return searchResults;
    }

    private class FaqQueryListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextChange( String s ) {
            // Typing alone does nothing; only submitting a query searches.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit( String query ) {
            // Until categories have been shown there is no adapter and nothing to search, so only
            // the analytics event is sent.
            if ( categoryAdapter != null ) {
                if ( query.length() > 0 ) {
                    if ( expandedGroup != -1 ) {
                        categoryList.collapseGroup( expandedGroup );
                        expandedGroup = -1;
                    }

                    // This local list shadows the itemList view field, which is why the view is
                    // reached through FaqFragment.this below.
                    List<FaqItem> itemList = searchItems( query );

                    // No match shows an info dialog and leaves the category list in place.
                    if ( itemList.isEmpty() ) {
                        new InfoDialogBuilder()
                                .setTitle( R.string.faq_no_search_title )
                                .setMessage( R.string.faq_no_search_results )
                                .build()
                                .show( getActivity().getSupportFragmentManager(), "no_results" );
                    } else {
                        itemAdapter = new FaqItemAdapter( getActivity(), itemList );
                        FaqFragment.this.itemList.setAdapter( itemAdapter );
                        FaqFragment.this.itemList.setVisibility( View.VISIBLE );
                        categoryList.setVisibility( View.GONE );
                    }

                    // The keyboard is hidden after each non-empty submission, whether or not
                    // anything matched.
                    InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow( searchView.getWindowToken(), 0 );
                } else {
                    // An empty query closes the search view and restores the category list; here
                    // itemList is the view field again, since the local list is out of scope.
                    searchView.setIconified( true );
                    categoryList.setVisibility( View.VISIBLE );
                    itemList.setVisibility( View.GONE );
                }
            }
            // Sent for every submission, including empty ones and ones made before data is loaded.
            Analytics.sendEvent( "FAQ", "Search", query );
            return true;
        }
    }

    /**
     * Runs off the main thread, started by saveCacheInBackground, and writes the list it was given
     * as UTF-8 JSON to the same faq- plus language code cache file that loadFromCache reads first.
     */
    private class FaqCacheWriter implements Runnable {

        private RecordList<FaqCategory> categories;

        public FaqCacheWriter( RecordList<FaqCategory> categories ) {
            this.categories = categories;
        }

        @Override
        public void run() {
            // The application's cache directory is used rather than the activity's, so the write
            // does not depend on the fragment still being attached.
            File file = new File( OVChipApp.getInstance().getExternalCacheDir(),
                                  "faq-" + OVChipApp.getInstance().getPreferences().getLanguageCode() );
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream( new FileOutputStream( file ) );
                String jsonString = new Gson().toJson( categories );
                outputStream.write( jsonString.getBytes( "UTF-8" ) );
            } catch ( IOException e ) {
                // A failed write is only logged; nothing is reported back to the fragment.
                LogHelper.logError( logTag, "Wegschrijven QA cache file is mislukt", e );
            } finally {
                if ( outputStream != null ) {
                    try {
                        outputStream.close();
                    } catch ( IOException e ) {
                        LogHelper.logError( logTag,
                                            "Outputstream van schrijven QA cache kan niet worden gesloten",
                                            e );
                    }
                }
            }
        }
    }
}

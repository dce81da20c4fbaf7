/*
 * Lets the user pick a route's origin or destination in one of five ways: a free-text search box,
 * saved bookmarks, metro or BRT station lists, the current location, or a map picker. Every choice
 * is sent to the hosting activity's RouteFromTo callbacks, and the "from" or "to" slot is chosen
 * by AppController.navigationController. The fragment then leaves the screen with onBackPressed.
 * Setup runs in order: onCreate builds the presenter, preferences and center; onCreateView
 * inflates the layout, reset binds the views and lists, and setupSearchBox attaches the search
 * listener. The three category sections work as an accordion, so expanding one collapses the
 * others and fades and clears their filter fields.
 */
package ir.privavel.map.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.models.MaptexSearchItem;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.privavel.map.R;
import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.model.MapMarker;
import ir.privavel.map.ui.abstraction.BaseFragment;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.ui.home.searchBar.main.SearchBox;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.privavel.map.ui.home.searchBar.menu.MaterialMenuView;
import ir.privavel.map.ui.home.topsheet.RouteFromTo;
import ir.privavel.map.ui.routesearch.adapter.RouteSearchBookmarkAdapter;
import ir.privavel.map.ui.routesearch.adapter.RouteSearchBrtAdapter;
import ir.privavel.map.ui.routesearch.adapter.RouteSearchMetroAdapter;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.GeoDataLoader;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.widget.MapEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Registers itself as the click listener for every tappable row. It is handed to the list adapters
 * as their PlaceListener, so a tapped bookmark or station comes back through onPlaceChosen. It
 * also receives the presenter's search, suggestion and bookmark results through
 * SearchResultCallback.
 */
public class RouteSearchFragment extends BaseFragment implements View.OnClickListener, PlaceListener, SearchResultCallback {

    private View rootView;
    private SearchBox searchBox;
    private RelativeLayout bookmarkLayout;
    /**
     * Starts empty in reset and is passed to the bookmark adapter when that adapter is built; the
     * loaded bookmarks arrive later through showBookmarks.
     */
    private List<DBBookmark> bookmarks;
    private RouteSearchBookmarkAdapter bookmarkAdapter;
    private RouteSearchMetroAdapter metroAdapter;
    private RouteSearchBrtAdapter brtAdapter;
    private SearchPresenter presenter;
    /**
     * Built from the arguments bundle in onCreate and used as the anchor point for nearby text
     * searches; it stays null if no arguments were supplied.
     */
    private MaptexLatLng center;
    private MessageHelper notifier;
    /**
     * Set in onAttach only when the host is a MainActivity and cleared in onDetach; the selection
     * paths call it without a null check.
     */
    private RouteFromTo topSheetListener;
    private MapEditText brtSearchEdit, metroSearchEdit, bookmarkSearchEdit;
    private ExpandableLayout bookmarkExpandable, metroExpandable, brtExpandable;
    /**
     * fromText keeps the origin label chosen on this screen, so a later destination choice can
     * pass both labels to showRouteLabels; it is null until an origin is picked.
     */
    private String fromText = null, toText = null;
    /**
     * Both helpers are created in reset, so the loading show and hide callbacks depend on
     * onCreateView having run.
     */
    private ProgressHelper searchProgress = null, bookmarkProgress = null;

    /**
     * Watches ET changes to filter results
     */
    TextWatcher bookmarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-filters the bookmark list on every keystroke; the adapter exists only after reset
            // has called initBookmarkAdapter for a logged-in user.
            bookmarkAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Watches ET changes to filter results
     */
    TextWatcher metroWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // metroAdapter stays null when the user location was unknown during initMetroList, and
            // in that case filtering is skipped. The expandable section is then asked to redraw
            // after the list content changes.
            if (metroAdapter != null)
                metroAdapter.getFilter().filter(s);
            metroExpandable.invalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Watches ET changes to filter results
     */
    TextWatcher brtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same as the metro watcher: filtering is skipped when no BRT adapter was created, and
            // the section is redrawn afterwards.
            if (brtAdapter != null)
                brtAdapter.getFilter().filter(s);
            brtExpandable.invalidate();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private AppPreferences preferences = null;

    //Search bar properties
    private Timer searchTimer = null;

    /**
     * All three are bound and given layout managers in initLists.
     */
    private RecyclerView bookmarkList = null, metroList = null, brtList = null;

    public RouteSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the center as two doubles in the arguments bundle so onCreate can rebuild it,
     * including after the fragment is recreated; centerLocation must be non-null.
     */
    public static RouteSearchFragment newInstance(MaptexLatLng centerLocation) {
        RouteSearchFragment fragment = new RouteSearchFragment();
        Bundle args = new Bundle();
        args.putDouble("centerLat", centerLocation.latitude);
        args.putDouble("centerLng", centerLocation.longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notifier = new MessageHelper(getViewContext());
        presenter = new SearchPresenter(this);
        preferences = AppPreferences.getInstance(getActivity());

        // With no arguments, center stays null, and a later searchNearby call reads its latitude.
        if (getArguments() != null) {
            double centerLat = getArguments().getDouble("centerLat");
            double centerLng = getArguments().getDouble("centerLng");
            this.center = new MaptexLatLng(centerLat, centerLng);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated first because reset and setupSearchBox both look up their views under rootView.
        rootView = inflater.inflate(R.layout.fragment_route_search, container, false);
        // reset runs before setupSearchBox; both look up the search box, but only setupSearchBox
        // attaches the listener and disables the box.
        reset();
        setupSearchBox();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is attempted only for MainActivity, so any other host leaves topSheetListener
        // null. A MainActivity that is not a RouteFromTo makes the cast fail, and the failure is
        // rethrown as a new ClassCastException with an explanatory message.
        if (context instanceof MainActivity) {
            try {
                topSheetListener = (RouteFromTo) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement IRouteFromTo");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        topSheetListener = null;
        // Cancels any pending debounced search so the delayed task does not run after the fragment
        // is detached.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmentRouteSearchChooseFromMap: {
                // Asks the host to show its map picker, then pops this screen so the picker is
                // used from the host.
                topSheetListener.showMapPicker();
                //Leave this screen so that the "from" or "to" choice takes effect
                getActivity().onBackPressed();
                break;
            }
            case R.id.fragmentRouteSearchCurrentLocation: {
                // An unknown location shows an error and keeps the user on this screen; a known
                // one is applied and the screen closes.
                if (AppController.userLocation != null) {
                    // SEARCH_FROM stores the location and its label and remembers the label in
                    // fromText. SEARCH_TO sends the remembered origin label together with the
                    // current-location label. In any other mode, nothing is set, but the screen
                    // still closes.
                    switch (AppController.navigationController) {
                        case SEARCH_FROM:
                            topSheetListener.setFromLocation(AppController.userLocation);
                            topSheetListener.setOriginLabel(getString(R.string.current_location_route_search));
                            fromText = getString(R.string.current_location_route_search);
                            break;
                        case SEARCH_TO:
                            topSheetListener.setToLocation(AppController.userLocation);
                            topSheetListener.showRouteLabels(fromText, getString(R.string.current_location_route_search));
                        default:
                            break;
                    }
                    getActivity().onBackPressed();
                } else {
                    showMessage(getString(R.string.current_location_not_available_route_search), MessageType.ERROR);
                }
                break;
            }
            // Toggles the bookmark section. Collapsing clears the filter text and fades the field
            // out over 1000 ms, then disables and hides it when the fade ends. Expanding collapses
            // the other sections and fades the field in, enabling and showing it when the fade
            // ends.
            case R.id.routeSearchBookmarkMainLayout: {
                if (bookmarkExpandable.isExpanded()) {
                    bookmarkExpandable.collapse();
                    // Clearing the text fires bookmarkWatcher with an empty query, so the list is
                    // re-filtered before it is hidden.
                    bookmarkSearchEdit.getText().clear();
                    bookmarkSearchEdit.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bookmarkSearchEdit.setEnabled(false);
                            bookmarkSearchEdit.setVisibility(View.INVISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                } else {
                    bookmarkExpandable.expand();
                    // Called after this section starts expanding; it collapses the other two
                    // sections and also fades their filter fields.
                    collapseOtherSections(bookmarkExpandable);
                    bookmarkSearchEdit.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bookmarkSearchEdit.setEnabled(true);
                            bookmarkSearchEdit.setVisibility(View.VISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                }
                break;
            }
            // Same toggle as the bookmark section, applied to the metro list and its filter field.
            case R.id.routeSearchMetroMainLayout: {
                if (metroExpandable.isExpanded()) {
                    metroExpandable.collapse();
                    metroSearchEdit.getText().clear();
                    metroSearchEdit.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            metroSearchEdit.setEnabled(false);
                            metroSearchEdit.setVisibility(View.INVISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                } else {
                    metroExpandable.expand();
                    collapseOtherSections(metroExpandable);
                    metroSearchEdit.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            metroSearchEdit.setEnabled(true);
                            metroSearchEdit.setVisibility(View.VISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                }
                break;
            }
            // Same toggle as the bookmark section, applied to the BRT list and its filter field.
            case R.id.routeSearchBrtMainLayout: {
                if (brtExpandable.isExpanded()) {
                    brtExpandable.collapse();
                    brtSearchEdit.getText().clear();
                    brtSearchEdit.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            brtSearchEdit.setEnabled(false);
                            brtSearchEdit.setVisibility(View.INVISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                } else {
                    brtExpandable.expand();
                    collapseOtherSections(brtExpandable);
                    brtSearchEdit.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            brtSearchEdit.setEnabled(true);
                            brtSearchEdit.setVisibility(View.VISIBLE);
                            super.onAnimationEnd(animation);
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onPlaceChosen(MaptexLatLng placeLoc, String placeName) {
        // The keyboard is hidden before leaving, because a tap in a filter field may have opened
        // it.
        hideKeyboard();
        // Reached from the bookmark and station adapters. Both modes store the place, update the
        // labels and move the map to it; a SEARCH_TO choice pairs the place name with the
        // remembered fromText. Any other mode only leaves the screen.
        switch (AppController.navigationController) {
            case SEARCH_FROM:
                topSheetListener.setFromLocation(placeLoc);
                topSheetListener.setOriginLabel(placeName);
                topSheetListener.focusOnLocation(placeLoc);
                fromText = placeName;
                break;
            case SEARCH_TO:
                topSheetListener.setToLocation(placeLoc);
                topSheetListener.showRouteLabels(fromText, placeName);
                topSheetListener.focusOnLocation(placeLoc);
                toText = placeName;
                break;
        }
        //Leave this screen so that the "from" or "to" choice takes effect
        getActivity().onBackPressed();
    }

    /**
     * Runs on the search Timer's background thread; the presenter searches around center and
     * answers through showSearchResults.
     */
    public void searchNearby(String term, MaptexLatLng center) {
        presenter.searchAt(term, center.latitude, center.longitude);
    }

    @Override
    public void showSearchResults(MaptexSearchResponse result) {
        // Keeps only the first existing result whose type equals "poi" and re-adds it as both a
        // searchable and a result; break stops after that first match. For example, results
        // [history A, poi B, poi C] keep only B.
        List<SearchItem> currentSearchables = searchBox.getResults();

        //Maintain old search results on list
        if (currentSearchables != null && currentSearchables.size() > 0) {
            for (int i = 0; i < currentSearchables.size(); i++) {
                if (currentSearchables.get(i).type.equals("poi")) {
                    searchBox.addSearchable(currentSearchables.get(i));
                    searchBox.addResult(currentSearchables.get(i));
                    break;
                }
            }
        }

        //Then add new items to the list
        if (result != null && result.getValues() != null && result.getValues().size() > 0) {
            for (int i = 0; i < result.getValues().size(); i++) {
                SearchItem item = new SearchItem(result.getValues().get(i).title,
                        getResources().getDrawable(R.drawable.ic_attach_location),
                        result.getValues().get(i).address,
                        new MaptexLatLng(result.getValues().get(i).coordinate.latitude, result.getValues().get(i).coordinate.longitude));
                searchBox.addSearchable(item);
            }
        }

        //Hides the search progress and update UI
        hideSearchLoading();
        // Redraws the box from the searchables just added, whether or not the response had values.
        searchBox.refreshResults();
    }

    @Override
    public void showSuggestions(List<SearchItem> suggestions) {
        // Uses the same rule as showSearchResults, keeping only the first "poi" result.
        // suggestions must be non-null because it is iterated directly, and the loading indicator
        // is not touched.
        List<SearchItem> currentSearchables = searchBox.getResults();

        //Maintain old search results on list
        if (currentSearchables != null && currentSearchables.size() > 0) {
            for (int i = 0; i < currentSearchables.size(); i++) {
                if (currentSearchables.get(i).type.equals("poi")) {
                    searchBox.addSearchable(currentSearchables.get(i));
                    searchBox.addResult(currentSearchables.get(i));
                    break;
                }
            }
        }

        for (SearchItem s : suggestions) {
            searchBox.addSearchable(s);
        }
        searchBox.refreshResults();
    }

    @Override
    public void showBookmarks(List<DBBookmark> bks) {
        // An empty list leaves the adapter unchanged, so any bookmarks already shown stay.
        if (bks.size() > 0) {
            bookmarkAdapter.setBookmarks(bks);
        }
    }

    @Override
    public void hideBookmarks() {
        // Hides the whole bookmark section, including its header row.
        bookmarkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideSearchLoading() {
        // searchProgress is built in reset, so this and showSearchLoading need the view to exist.
        searchProgress.hide();
    }

    @Override
    public void showSearchLoading() {
        searchProgress.show();
    }

    /**
     * showProgress, hideProgress and onSearchReset do nothing in this fragment; loading is shown
     * only through the search and bookmark helpers.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showBookmarkLoading() {
        bookmarkProgress.show();
    }

    @Override
    public void hideBookmarkLoading() {
        bookmarkProgress.hide();
    }

    @Override
    public void onSearchReset() {

    }

    @Override
    public void reset() {
        // Binds every view from rootView, so rootView must already be inflated; onCreateView calls
        // this right after inflating.
        super.reset();

        searchBox = (SearchBox) rootView.findViewById(R.id.fragmentRouteSearchBar);

        RelativeLayout chooseFromMap = (RelativeLayout) rootView.findViewById(R.id.fragmentRouteSearchChooseFromMap);
        RelativeLayout currentLocation = (RelativeLayout) rootView.findViewById(R.id.fragmentRouteSearchCurrentLocation);

        //Categories
        bookmarkLayout = (RelativeLayout) rootView.findViewById(R.id.routeSearchBookmarkMainLayout);
        RelativeLayout metroLayout = (RelativeLayout) rootView.findViewById(R.id.routeSearchMetroMainLayout);
        RelativeLayout brtLayout = (RelativeLayout) rootView.findViewById(R.id.routeSearchBrtMainLayout);

        brtSearchEdit = (MapEditText) rootView.findViewById(R.id.edtRouteSearchBrtSearch);
        metroSearchEdit = (MapEditText) rootView.findViewById(R.id.edtRouteSearchMetroSearch);
        bookmarkSearchEdit = (MapEditText) rootView.findViewById(R.id.edtRouteSearchBookmarkSearch);

        //SearchEditTexts
        bookmarkSearchEdit.addTextChangedListener(bookmarkWatcher);
        // The watchers filter their own section's adapter; the header rows below toggle the
        // sections through onClick.
        metroSearchEdit.addTextChangedListener(metroWatcher);
        brtSearchEdit.addTextChangedListener(brtWatcher);

        bookmarkLayout.setOnClickListener(this);
        metroLayout.setOnClickListener(this);
        brtLayout.setOnClickListener(this);

        //Expandable layouts
        bookmarkExpandable = (ExpandableLayout) rootView.findViewById(R.id.routeSearchBookmarkExpandableLayout);
        metroExpandable = (ExpandableLayout) rootView.findViewById(R.id.routeSearchMetroExpandableLayout);
        brtExpandable = (ExpandableLayout) rootView.findViewById(R.id.routeSearchBrtExpandableLayout);

        // The list is created before initLists, and initBookmarkAdapter below hands it to the
        // adapter.
        bookmarks = new ArrayList<>();
        initLists();

        chooseFromMap.setOnClickListener(this);
        currentLocation.setOnClickListener(this);

        MaterialMenuView menu = (MaterialMenuView) rootView.findViewById(R.id.drawer_menu_MaterialMainView);
        // Both progress bars share the id appDarkProgressBar, so each one is found inside a
        // different parent to get two distinct views.
        ProgressBar searchProgressBar = (ProgressBar) rootView.findViewById(R.id.searchBarLoadingRelative).findViewById(R.id.appDarkProgressBar);
        ProgressBar bookmarkProgressBar = (ProgressBar) rootView.findViewById(R.id.routeSearchBookmarkMainLayout).findViewById(R.id.appDarkProgressBar);

        searchProgress = new ProgressHelper(getActivity(), searchProgressBar);
        bookmarkProgress = new ProgressHelper(getActivity(), bookmarkProgressBar);

        // For a logged-in user, the bookmark adapter is built, the section is shown and a load
        // starts whose result arrives through showBookmarks. Otherwise the section is removed from
        // the layout.
        if (preferences.isLoggedIn()) {
            //Prepare bookmarks if the user has already logged in
            initBookmarkAdapter();
            bookmarkLayout.setVisibility(View.VISIBLE);
            presenter.loadBookmarks();
        } else {
            bookmarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message, MessageType type) {
        // Shows every message for Toast.LENGTH_SHORT through MessageHelper.
        notifier.show(message, type, Toast.LENGTH_SHORT);
    }

    //region Local methods

    /*
    Initiate route endpoint list
     */
    private void initLists() {
        // Each RecyclerView gets its own vertical LinearLayoutManager, because a layout manager
        // can be attached to only one RecyclerView.
        bookmarkList = (RecyclerView) rootView.findViewById(R.id.routeSearchBookmarkList);
        metroList = (RecyclerView) rootView.findViewById(R.id.routeSearchMetroList);
        brtList = (RecyclerView) rootView.findViewById(R.id.routeSearchBrtList);

        LinearLayoutManager bookmarkManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager metroManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager brtManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        bookmarkList.setLayoutManager(bookmarkManager);
        metroList.setLayoutManager(metroManager);
        brtList.setLayoutManager(brtManager);
        // Station adapters are set here for every user; the bookmark adapter is set separately in
        // reset, and only after login.
        initMetroList();
        initBrtList();
    }

    private void initBookmarkAdapter() {
        // Passes this fragment as the listener, so tapping a bookmark calls onPlaceChosen.
        bookmarkAdapter = new RouteSearchBookmarkAdapter(getActivity(), bookmarks, this);
        bookmarkList.setAdapter(bookmarkAdapter);
    }

    private void initMetroList() {
        //Load metro stations, only when the user location is known
        GeoDataLoader reader = new GeoDataLoader();
        // Station lists are filled only if the user location was known when reset ran; otherwise
        // metroAdapter stays null and the list stays empty.
        if (AppController.userLocation != null) {
            ArrayList<MapMarker> nearbyStationUnits = GeoDataLoader.getStationsByType("metro");
            metroAdapter = new RouteSearchMetroAdapter(getActivity(), nearbyStationUnits, this);
            metroList.setAdapter(metroAdapter);
        }
    }

    private void initBrtList() {
        //Load BRT stations, only when the user location is known
        GeoDataLoader reader = new GeoDataLoader();
        // Same as initMetroList, using stations of type "brt"; brtAdapter stays null without a
        // known location.
        if (AppController.userLocation != null) {
            ArrayList<MapMarker> nearbyStationUnits = GeoDataLoader.getStationsByType("brt");
            brtAdapter = new RouteSearchBrtAdapter(getActivity(), nearbyStationUnits, this);
            brtList.setAdapter(brtAdapter);
        }
    }

    private void setupSearchBox() {
        searchBox = (SearchBox) rootView.findViewById(R.id.fragmentRouteSearchBar);
        // Starts disabled; onSearchFocused uses the enabled state as a flag for whether the search
        // is already open.
        searchBox.setEnabled(false);

        SearchBox.SearchBoxListener searchListener = new SearchBox.SearchBoxListener() {
            @Override
            public void onSearchFocused() {
                // The first focus opens the search and marks it open by enabling the box; later
                // focuses only keep it enabled.
                if (!searchBox.isEnabled()) {
                    //Open search by clicking the whole card
                    searchBox.setEnabled(true);
                    searchBox.openSearch();
                } else {
                    //Search is already open
                    searchBox.setEnabled(true);
                }

                // History is loaded when there are no searchables or the first one is not a
                // HISTORY item. A HISTORY item at position 0 is taken to mean history is already
                // shown.
                if (searchBox.getSearchables().size() > 0) {
                    if (searchBox.getSearchables().get(0).type != SearchItemType.HISTORY) {
                        //First search item is not a history item
                        presenter.loadHistory();
                    }
                } else {
                    presenter.loadHistory();
                }
            }

            @Override
            public void onSearchUnfocused() {
                searchBox.closeSearch();
            }

            @Override
            public void onQueryChanged(final String text) {
                // Debounce: each non-empty change cancels the pending task and schedules a new
                // search 1000 ms later, so only a pause of a full second triggers a search. For
                // example, typing "caf" and then "cafe" 300 ms later cancels the first task and
                // searches "cafe" about 1000 ms after the last key. A new Timer is built each time
                // because a cancelled Timer cannot schedule again.
                if (text.length() > 0) {
                    //Cancel search before setting a new one
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                    searchTimer = new Timer();

                    //Start the task
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread with the query captured when it was
                            // scheduled.
                            searchNearby(text, center);
                        }
                    }, 1000);
                } else {
                    //text.length <= 0
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                }
            }

            @Override
            public void onItemSelected(SearchItem selectedItem) {
                // Applies the selected item the same way onPlaceChosen applies a place, using the
                // item's title and location.
                switch (AppController.navigationController) {
                    case SEARCH_FROM:
                        topSheetListener.setFromLocation(selectedItem.location);
                        topSheetListener.setOriginLabel(selectedItem.title);
                        topSheetListener.focusOnLocation(selectedItem.location);
                        fromText = selectedItem.title;
                        break;
                    case SEARCH_TO:
                        topSheetListener.setToLocation(selectedItem.location);
                        topSheetListener.showRouteLabels(fromText, selectedItem.title);
                        topSheetListener.focusOnLocation(selectedItem.location);
                        toText = selectedItem.title;
                        break;
                }

                //Save the searched item
                if (selectedItem.type != SearchItemType.HISTORY) {
                    // Only non-history items are saved, so picking a history entry does not record
                    // it again.
                    presenter.saveSearch(selectedItem);
                }

                //region Hide Keyboard
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the keyboard is hidden only when the
                // service is available.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                }
                //endregion

                searchBox.closeSearch();
                // The box is closed, emptied and unfocused before leaving, so it does not reopen
                // with the old query.
                searchBox.clearText();
                searchBox.clearFocus();

                // Cancels any search still pending from recent typing, so it does not run after a
                // place has been chosen.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
                getActivity().onBackPressed();
            }

            // Clearing or submitting the query does nothing; searches start only from the debounce
            // in onQueryChanged.
            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onQuerySubmitted(String query) {

            }
        };

        // Attached last, after the box has been disabled, so the first focus takes the opening
        // branch.
        searchBox.setSearchListener(searchListener);
    }
    //endregion

    private void collapseOtherSections(ExpandableLayout layout) {
        // Keeps only one section open by collapsing the two sections other than the one given,
        // matched by its view id; an unrecognised id collapses nothing.
        switch (layout.getId()) {
            case R.id.routeSearchBookmarkExpandableLayout: {
                brtExpandable.collapse();
                metroExpandable.collapse();
                break;
            }
            case R.id.routeSearchBrtExpandableLayout: {
                //Although other sections are going to collapse, the search box of that field must
                //also get cleared
                metroExpandable.collapse();
                bookmarkExpandable.collapse();
                brtSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        brtSearchEdit.setEnabled(false);
                        brtSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                break;
            }
            case R.id.routeSearchMetroExpandableLayout: {
                metroSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        metroSearchEdit.setEnabled(false);
                        metroSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                brtExpandable.collapse();
                bookmarkExpandable.collapse();
                break;
            }
            default:
                break;
        }

        // Runs for every id, including the default case, after the collapses have been started.
        fadeOtherFields(layout);
    }

    /**
     * For the two sections other than the one given, fades each filter field to alpha 0.1 over
     * 1000 ms, then disables it and clears its text when the fade ends. Clearing fires that
     * field's watcher, so its list is re-filtered with an empty query. Unlike the collapse path in
     * onClick, these fields stay visible at low alpha instead of becoming INVISIBLE.
     */
    private void fadeOtherFields(ExpandableLayout layout) {
        switch (layout.getId()) {
            case R.id.routeSearchBookmarkExpandableLayout: {
                brtSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        brtSearchEdit.setEnabled(false);
                        brtSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                metroSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        metroSearchEdit.setEnabled(false);
                        metroSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                break;
            }
            // When BRT is expanded, the bookmark and metro fields are faded and cleared.
            case R.id.routeSearchBrtExpandableLayout: {
                //Hide each child
                bookmarkSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bookmarkSearchEdit.setEnabled(false);
                        bookmarkSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                metroSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        metroSearchEdit.setEnabled(false);
                        metroSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                break;
            }
            // When metro is expanded, the BRT and bookmark fields are faded and cleared.
            case R.id.routeSearchMetroExpandableLayout: {
                brtSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        brtSearchEdit.setEnabled(false);
                        brtSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                bookmarkSearchEdit.animate().alpha(0.1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bookmarkSearchEdit.setEnabled(false);
                        bookmarkSearchEdit.getText().clear();
                        super.onAnimationEnd(animation);
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}

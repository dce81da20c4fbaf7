/*
 * Runs the search screen that sits over the map: it turns typed text into delayed searches, shows
 * the results, and reports the user's choice back to the host activity. Text changes from the
 * search box arrive in onQueryChanged, which waits one second and then asks SearchPresenter for
 * either a post code lookup or a place search near the map centre. The presenter answers through
 * the SearchBarView callbacks, which fill the SearchBox or show the empty-result frame. Choosing a
 * result, a post code hit or one of the twelve place categories notifies RouteFromTo, sets
 * typeSelected and pops the fragment. The last query and response are kept on MainActivity so a
 * new instance can show them again, and an optional three-step tour can overlay the screen on
 * resume.
 */
package ir.privavel.map.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.OnCompleteListener;
import me.toptas.fancyshowcase.OnViewInflateListener;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.models.MaptexSearchItem;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseFragment;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.HomeMode;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.ui.home.SearchPresenter;
import ir.privavel.map.ui.home.searchBar.SearchBarView;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.ui.home.searchBar.main.SearchBox;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.privavel.map.ui.home.searchBar.menu.MaterialMenuDrawable;
import ir.privavel.map.ui.home.searchBar.menu.MaterialMenuView;
import ir.privavel.map.ui.home.topsheet.RouteFromTo;
import ir.privavel.map.utils.DensityUtils;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.LatLngConverter;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.utils.font.FontManager;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Acts as its own listener for view clicks, tour completion, presenter callbacks and search box
 * events, so each of those paths ends in a method of this class.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener
        , OnCompleteListener , SearchBarView, SearchBox.SearchBoxListener {

    /**
     * Receives the user's selection or cancellation; assigned in onAttach only when the host is a
     * MainActivity and cleared to null again in onDetach.
     */
    private RouteFromTo routeFromTo;
    /**
     * Holds the last search query and response between instances of this fragment; reset reads
     * them back, and the clear paths set both to null.
     */
    private MainActivity mainActivity;
    private View rootView;
    private MaterialMenuView menuView = null;
    private EditText searchEditText = null;

    private SearchPresenter searchPresenter;
    /**
     * Set to true just before the fragment closes itself after a selection, so handlesBackPress
     * can tell a selection from a plain back press.
     */
    private boolean typeSelected = false;
    private ProgressHelper loadingIndicator;
    /**
     * Non-null only while the tour is running; set to null again by onComplete and by the tour's
     * skip button.
     */
    private FancyShowCaseQueue tourSequence;
    /**
     * Both tour flags are read from the arguments in onResume and again in refreshState, so they
     * never depend on a previous instance's values.
     */
    private boolean showTour;
    private boolean closeAfterTour;
    private FrameLayout noResultFrame;
    private SearchBox searchBox;
    private ScrollView poiScrollView;
    private MapButton showMoreButton = null;
    private ExpandableLayout typeExpandLayout = null;

    private MessageHelper messageHelper;

    private RelativeLayout fuelTypeLayout;

    /**
     * tag for unfinished-timer task
     */
    private Timer searchTimer = null;
    /**
     * last searched query postCode
     */
    private String lastPostCode = null;

    /**
     * The flags go into the arguments bundle rather than into fields, so they are still present
     * when the system recreates the fragment.
     */
    public static SearchFragment newInstance(boolean showTour, boolean closeAfterTour) {

        Bundle args = new Bundle();
        args.putBoolean("showTour", showTour);
        args.putBoolean("closeAfterTour", closeAfterTour);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment; mainActivity is needed by reset, which
        // runs from onCreateView, so it has to be set here first.
        messageHelper = new MessageHelper(getViewContext());
        searchPresenter = new SearchPresenter(this);
        mainActivity = ((MainActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search, container, false);


        // reset must come before refreshState, because refreshState uses searchBox and the other
        // views that reset looks up.
        reset();
        refreshState();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts other than MainActivity are not cast at all, so routeFromTo stays null for them;
        // the catch only swaps in a clearer message for a failed cast.
        if (context instanceof MainActivity) {
            try {
                routeFromTo = (RouteFromTo) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement IRouteFromTo");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        routeFromTo = null;
        // Cancelling the timer stops a search that is still waiting out its one-second delay from
        // running after the fragment has left its activity.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            showTour = getArguments().getBoolean("showTour", false);
            closeAfterTour = getArguments().getBoolean("closeAfterTour", false);
        }
        // The tour is shown either on the very first run, taken from the stored preference, or
        // when the caller asked for it through newInstance.
        if (AppPreferences.getInstance(getActivity()).isFirstTour() || showTour) {
            // The keyboard is hidden first so it does not sit over the tour overlay.
            hideKeyboard();
            showTourSequence();
        }
    }

    @Override
    public boolean handlesBackPress() {
        // The complete listener is cleared before cancel, so onComplete, which can itself call
        // onBackPressed, is not reached through this cancel whatever the queue reports.
        if (tourSequence != null) {
            tourSequence.setCompleteListener(null);
            tourSequence.cancel(true);
        }
        // Any back press from this screen counts as having seen the tour, even when it was skipped
        // midway.
        AppPreferences.getInstance(getActivity()).setFirstTour(false);

        // Only a back press with no selection puts the map back into POINTING mode; after a
        // selection typeSelected is true and the mode chosen by the selection stays.
        if (!typeSelected){
            AppController.mapController = HomeMode.POINTING;
        }
        return super.handlesBackPress();
    }


    /**
     * click listener for the search bar buttons and type layouts
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_menu_MaterialMainView:
                // The menu button acts only in its ARROW state: it wipes the saved query and
                // response and the box contents, tells the host the search was cancelled and
                // closes the fragment.
                if (menuView.getState() == MaterialMenuDrawable.MenuState.ARROW) {
                    mainActivity.setSearchResponse(null);
                    mainActivity.setSearchQuery(null);
                    searchBox.clearResults();
                    searchBox.clearSearchables();
                    searchBox.setLogoTextInt("");
                    searchEditText.setText("");
                    routeFromTo.onSearchCancelled();
                    getActivity().onBackPressed();
                    hideKeyboard();
                }
                break;
            // The mic button clears the same state as the back arrow but leaves the fragment open,
            // so the user can type a new query at once.
            case R.id.mic:

                mainActivity.setSearchResponse(null);
                mainActivity.setSearchQuery(null);
                searchBox.clearResults();
                searchBox.clearSearchables();
                searchBox.setLogoTextInt("");
                searchEditText.setText("");
                routeFromTo.onSearchCancelled();
                break;
            case R.id.showMoreButton:
                // Toggles the extra category rows; the button label follows the state, and the
                // keyboard is hidden only when the list opens, so it does not cover the new rows.
                if (typeExpandLayout.isExpanded()) {
                    typeExpandLayout.collapse();
                    showMoreButton.setText(getString(R.string.text_show_more_items));
                } else {
                    typeExpandLayout.expand();
                    showMoreButton.setText(R.string.text_show_less_items);
                    hideKeyboard();
                }
                break;
            case R.id.fuelTypeLayout:
                // Each category case stores its type in AppController.searchController, notifies
                // the host, and sets typeSelected before onBackPressed, so handlesBackPress leaves
                // the map mode alone.
                AppController.searchController = SearchItemType.FUELSTATION;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.farmacyTypeLayout:
                AppController.searchController = SearchItemType.FARMACY;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.shoppingTypeLayout:
                AppController.searchController = SearchItemType.SHOPPING;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.restaurantTypeLayout:
                AppController.searchController = SearchItemType.RESTURANT;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.bankTypeLayout:
                AppController.searchController = SearchItemType.BANK;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;

            case R.id.caffeTypeLayout:
                AppController.searchController = SearchItemType.CAFFE;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;

            case R.id.hotelTypeLayout:
                AppController.searchController = SearchItemType.HOTEL;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.mosqueTypeLayout:
                AppController.searchController = SearchItemType.MOSQUE;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.hospitalTypeLayout:
                AppController.searchController = SearchItemType.HOSPITAL;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.metroTypeLayout:
                AppController.searchController = SearchItemType.METRO;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;

            case R.id.parkingTypeLayout:
                AppController.searchController = SearchItemType.PARKING;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
            case R.id.atmTypeLayout:
                AppController.searchController = SearchItemType.ATM;
                routeFromTo.onSearchTypeSelected();
                typeSelected = true;
                getActivity().onBackPressed();
                break;
        }
    }


    /**
     * called when the tour sequence has finished
     */
    @Override
    public void onComplete() {
        // Marks the tour as done and clears the queue reference; with closeAfterTour the fragment
        // closes itself, and any exception thrown here is ignored.
        try {
            AppPreferences.getInstance(getActivity()).setFirstTour(false);
            tourSequence = null;
            if (closeAfterTour) {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
        }

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void showSearchResults(MaptexSearchResponse items) {
        // The response is stored before it is checked, even when it is null or empty, so reset
        // later restores exactly what was last shown.
        mainActivity.setSearchResponse(items);
        loadingIndicator.hide();
        // With at least one value the category list is hidden and each value is added to the box;
        // otherwise the no-result frame and the category list are both shown.
        if (items != null && items.getValues() != null && items.getValues().size() > 0) {
            poiScrollView.setVisibility(View.INVISIBLE);
            noResultFrame.setVisibility(View.GONE);
            SearchItem item;
            for (int i = 0; i < items.getValues().size(); i++) {
                MaptexSearchItem curr = items.getValues().get(i);
                // Each item's fClass picks its icon type; for example "fast_food" gives RESTURANT
                // and "beverages" gives CAFFE, while a null fClass or any unlisted value such as
                // "bar" stays DEFAULT.
                SearchItemType type = SearchItemType.DEFAULT;
                if (curr.fClass != null)
                    switch (curr.fClass) {
                        case "restorant":
                            type = SearchItemType.RESTURANT;
                            break;
                        case "resturant":
                            type = SearchItemType.RESTURANT;
                            break;
                        case "restaurant":
                            type = SearchItemType.RESTURANT;
                            break;
                        case "fast_food":
                            type = SearchItemType.RESTURANT;
                            break;
                        case "fastfood":
                            type = SearchItemType.RESTURANT;
                            break;
                        case "caf\u00e9":
                            type = SearchItemType.CAFFE;
                            break;
                        case "cafe":
                            type = SearchItemType.CAFFE;
                            break;
                        case "beverages":
                            type = SearchItemType.CAFFE;
                            break;
                        case "hotel":
                            type = SearchItemType.HOTEL;
                            break;
                        case "muslim_shia":
                            type = SearchItemType.MOSQUE;
                            break;
                        case "hospital":
                            type = SearchItemType.HOSPITAL;
                            break;
                        case "subway":
                            type = SearchItemType.METRO;
                            break;
                        case "parking":
                            type = SearchItemType.PARKING;
                            break;
                        case "atm":
                            type = SearchItemType.ATM;
                            break;
                        case "fuel":
                            type = SearchItemType.FUELSTATION;
                            break;
                        case "pharmacy":
                            type = SearchItemType.FARMACY;
                            break;
                        case "market_place":
                            type = SearchItemType.SHOPPING;
                            break;
                        case "department_store":
                            type = SearchItemType.SHOPPING;
                            break;
                        default:
                            type = SearchItemType.DEFAULT;
                            break;
                    }
                // Every value needs a coordinate here, because its latitude and longitude are read
                // without a null check.
                item = new SearchItem(curr.title, curr.address, new MaptexLatLng(curr.coordinate.latitude, curr.coordinate.longitude), type);
                searchBox.addItem(item);
            }
        } else {
            noResultFrame.setVisibility(View.VISIBLE);
            poiScrollView.setVisibility(View.VISIBLE);
        }
        // The box is refreshed once, after all items have been added, rather than once for each
        // item.
        searchBox.refresh();
    }

    @Override
    public void showPostCodeResult(final MaptexSearchPostCode postResponse) {
        ((MainActivity) getActivity()).hideKeyboard();
        // A post code hit closes the search the same way a chosen item does: the box is emptied,
        // any pending delayed search is cancelled, and the fragment closes.
        searchBox.clearResults();
        searchBox.clearSearchables();
        searchBox.clearFocus();
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // The result's latitude and longitude arrive as strings and are parsed with
        // Double.valueOf, which throws NumberFormatException on text it cannot parse;
        // lastPostCode, saved by the delayed search, labels the place.
        routeFromTo.onPlaceSelected(new MaptexLatLng(Double.valueOf(postResponse.getResult().getLat()), Double.valueOf(postResponse.getResult().getLon())), lastPostCode);
        typeSelected = true;
        getActivity().onBackPressed();
    }


    /**
     * search for coordinate
     *
     * @param query to search
     * @param target coordinate
     */
    public void searchPoi(String query, MaptexLatLng target) {
        // A coordinate of exactly zero is sent as null, so the presenter gets no value for that
        // axis; for example a target of (0, 51.4) is sent as latitude null and longitude 51.4.
        searchPresenter.searchWithCoordinates(query, target.latitude == 0 ? null : target.latitude, target.longitude == 0 ? null : target.longitude);
    }


    /**
     * search for postCode
     *
     * @param postCode
     */
    public void searchPostCode(String postCode) {
        searchPresenter.searchPostCode(postCode);
    }



    @Override
    public void onSearchDone() {
        // Only hides the loading indicator; the results themselves arrive through
        // showSearchResults.
        loadingIndicator.hide();
    }

    @Override
    public void onSearchEmpty() {
        // Shows the empty-result frame without touching the category list, unlike the empty branch
        // of showSearchResults.
        noResultFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchItems(List<SearchItem> list) {
        // Before the new items are appended, the first current result whose type equals "poi" is
        // added again and selected; at most one such result is carried over, because of the break.
        List<SearchItem> tempItems = searchBox.getResults();
        if (tempItems != null && tempItems.size() > 0) {
            for (int i = 0; i < tempItems.size(); i++) {
                if (tempItems.get(i).type.equals("poi")) {
                    searchBox.addItem(tempItems.get(i));
                    searchBox.selectItem(tempItems.get(i));
                    break;
                }
            }
        }
        for (SearchItem item : list) {
            searchBox.addItem(item);
        }

        // A single refresh after both steps shows the carried-over result and the new items
        // together.
        searchBox.refresh();
    }

    @Override
    public void reset() {
        super.reset();
        // Every view is looked up again from rootView, so this method is safe to run on each new
        // view that onCreateView inflates.
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.appDarkProgressBar);
        // The indicator built here is the one that the delayed search shows and that
        // showSearchResults and onSearchDone hide.
        loadingIndicator = new ProgressHelper(this.getActivity(), progressBar);
        searchBox = (SearchBox) rootView.findViewById(R.id.fragmentSearchBar);
        searchEditText = (EditText) searchBox.findViewById(R.id.search);
        searchEditText.setTypeface(FontManager.getInstance(getContext()).getLightTypeface());
        noResultFrame = (FrameLayout) rootView.findViewById(R.id.searchNoResultFrame);
        showMoreButton = (MapButton) rootView.findViewById(R.id.showMoreButton);

        showMoreButton.setOnClickListener(this);
        typeExpandLayout = (ExpandableLayout) rootView.findViewById(R.id.layout_expandable_type_search);

        poiScrollView = (ScrollView) rootView.findViewById(R.id.searchPoiRelative);

        // menuView must be found before initSearchBox runs, because initSearchBox sets its click
        // listener.
        menuView = (MaterialMenuView) searchBox.findViewById(R.id.drawer_menu_MaterialMainView);

        // A previous search is restored only when both query and response were saved;
        // showSearchResults is safe to call at this point because the box, the frames and the
        // indicator were all looked up above.
        if (mainActivity.getSearchResponse() != null && mainActivity.getSearchQuery() != null) {
            searchEditText.setText(mainActivity.getSearchQuery());
            showSearchResults(mainActivity.getSearchResponse());
        }

        initSearchBox();
        initTypeLayouts();

        searchBox.setEnabled(true);
        searchBox.initialize();

        // Any edit hides the no-result frame, and the category list is shown only while the field
        // is empty; for example typing one letter hides it and deleting that letter shows it
        // again.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (noResultFrame.getVisibility() == View.VISIBLE) {
                    noResultFrame.setVisibility(View.GONE);
                }
                if (s.length() != 0) {
                    poiScrollView.setVisibility(View.INVISIBLE);
                } else {
                    poiScrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showMessage(String message, MessageType type) {
        // Every message is shown for the short duration, whatever its type.
        messageHelper.show(message, type, Toast.LENGTH_SHORT);
    }

    @Override
    public void refreshState() {
        // Arguments are read again here because onCreateView calls this method before onResume has
        // read them.
        if (getArguments() != null) {
            showTour = getArguments().getBoolean("showTour", false);
            closeAfterTour = getArguments().getBoolean("closeAfterTour", false);
        }
        if (!showTour) {
            // A box found disabled, as the tour branch below leaves it, also has its saved query
            // and response cleared when it is enabled again.
            if (!searchBox.isEnabled()) {
                searchBox.setEnabled(true);
                mainActivity.setSearchResponse(null);
                mainActivity.setSearchQuery(null);
            } else {
                searchBox.setEnabled(true);
            }
            // History is loaded when the box has no searchables or when the first one is not a
            // HISTORY item; for example a box whose first entry is already HISTORY is left as it
            // is.
            if (searchBox.getSearchables().size() > 0) {
                if (searchBox.getSearchables().get(0).type != SearchItemType.HISTORY) {
                    searchPresenter.loadHistory();
                }
            } else {
                searchPresenter.loadHistory();
            }
        } else {
            // In tour mode the box is emptied and disabled, and shows the search hint as its logo
            // text, so the tour steps focus on a box the user cannot type into.
            searchBox.clearHistory();
            searchBox.clearResults();
            searchBox.setEnabled(false);
            searchBox.setLogoTextInt(getString(R.string.main_searchbar_hint_text));
        }
    }

    @Override
    public void showPoiList() {
        // Shows the category list and hides the empty-result frame; resetPoiList below has the
        // same effect.
        poiScrollView.setVisibility(View.VISIBLE);
        noResultFrame.setVisibility(View.GONE);
    }

    @Override
    public void resetPoiList() {
        poiScrollView.setVisibility(View.VISIBLE);
        noResultFrame.setVisibility(View.GONE);
    }

    /**
     * Search loader handler, delayed by one second.
     * A ten-digit numeric query is searched as a post code,
     * anything else as a POI near the map center.
     *
     * @param query
     */
    @Override
    public void onQueryChanged(String query) {
        // Each non-empty change cancels the pending timer and starts a new one, so only the last
        // change within one second gets searched; for example typing "cafe" quickly starts one
        // search, for "cafe". An empty query only cancels.
        if (query.length() > 0) {
            if (searchTimer != null) {
                searchTimer.cancel();
            }
            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, one second after the last change
                    // that scheduled it.
                    loadingIndicator.show();
                    mainActivity.setSearchQuery(query);
                    // Exactly ten digits counts as a post code and is saved in lastPostCode for
                    // showPostCodeResult; for example "1234567890" is looked up as a post code,
                    // while the nine-digit "123456789" or "12345abcde" is searched as a place near
                    // the map centre.
                    if (TextUtils.isDigitsOnly(query) && query.length() == 10) {
                        lastPostCode = query;
                        searchPostCode(query);
                    } else
                        searchPoi(query, LatLngConverter.toMaptexLatLng(((MainActivity) getActivity()).mapHelper.centerPosition));
                }
            }, 1000);
        } else {
            if (searchTimer != null) {
                searchTimer.cancel();
            }
        }
    }


    @Override
    public void onQuerySubmitted(String query) {

    }

    @Override
    public void onItemSelected(SearchItem searchItem) {
        // History items are not saved again, so choosing one does not add a duplicate entry.
        if (searchItem.type != SearchItemType.HISTORY) {
            searchPresenter.saveHistoryItem(searchItem);
        }
        ((MainActivity) getActivity()).hideKeyboard();
        searchBox.clearResults();
        searchBox.clearSearchables();
        searchBox.clearFocus();
        // Any pending delayed search is cancelled, so it does not start after the user has already
        // chosen a result.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // The host gets the item's location and title, and typeSelected is set before the fragment
        // closes, so handlesBackPress keeps the map mode.
        routeFromTo.onSearchResultSelected(searchItem.location, searchItem.title);
        typeSelected = true;
            getActivity().onBackPressed();
    }

    /**
     * init search box UI:
     * search listener, mic and menu click listeners
     */
    private void initSearchBox() {
        // Looks up the same view that reset already assigned; this fragment then receives both
        // query changes and item selections from it.
        searchBox = (SearchBox) rootView.findViewById(R.id.fragmentSearchBar);
        ImageView mic = (ImageView) searchBox.findViewById(R.id.mic);
        searchBox.setSearchListener(this);
        searchBox.setEnabled(true);
        mic.setOnClickListener(this);
        // menuView has to be set before this line, which is why reset assigns it before calling
        // this method.
        menuView.setOnClickListener(this);
    }

    /**
     * type views init
     */
    private void initTypeLayouts() {
        // Each of the twelve category rows has its own typeImageView and typeTextView, so every
        // lookup is made inside its own row.
        RelativeLayout restaurantRelative = (RelativeLayout) rootView.findViewById(R.id.restaurantTypeLayout);
        RelativeLayout bankRelative = (RelativeLayout) rootView.findViewById(R.id.bankTypeLayout);
        RelativeLayout caffeRelative = (RelativeLayout) rootView.findViewById(R.id.caffeTypeLayout);
        RelativeLayout hotelRelative = (RelativeLayout) rootView.findViewById(R.id.hotelTypeLayout);
        RelativeLayout mosqueRelative = (RelativeLayout) rootView.findViewById(R.id.mosqueTypeLayout);
        RelativeLayout hospitalRelative = (RelativeLayout) rootView.findViewById(R.id.hospitalTypeLayout);
        RelativeLayout metroRelative = (RelativeLayout) rootView.findViewById(R.id.metroTypeLayout);
        RelativeLayout parkingRelative = (RelativeLayout) rootView.findViewById(R.id.parkingTypeLayout);
        RelativeLayout atmRelative = (RelativeLayout) rootView.findViewById(R.id.atmTypeLayout);
        // This row is stored in a field because the last tour step focuses on it.
        fuelTypeLayout = (RelativeLayout) rootView.findViewById(R.id.fuelTypeLayout);
        RelativeLayout farmacyRelative = (RelativeLayout) rootView.findViewById(R.id.farmacyTypeLayout);
        RelativeLayout shoppingRelative = (RelativeLayout) rootView.findViewById(R.id.shoppingTypeLayout);
        restaurantRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_resturant);
        bankRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_bank);
        caffeRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_cafeshop);
        hotelRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_hotel);
        mosqueRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_mosque);
        hospitalRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_hospital);
        metroRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.mipmap.ic_metro_marker);
        parkingRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_parking);
        atmRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_atm);
        fuelTypeLayout.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_fuelstation);
        farmacyRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_farmecy);
        shoppingRelative.findViewById(R.id.typeImageView).setBackgroundResource(R.drawable.ic_shoping);


        ((MapTextView) restaurantRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_resturant);
        ((MapTextView) bankRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_bank);
        ((MapTextView) caffeRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_caffe);
        ((MapTextView) hotelRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_hotel);
        ((MapTextView) mosqueRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_mosque);
        ((MapTextView) hospitalRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_hospital);
        ((MapTextView) metroRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_metro);
        ((MapTextView) parkingRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_parking);
        ((MapTextView) atmRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_atm);
        ((MapTextView) fuelTypeLayout.findViewById(R.id.typeTextView)).setText(R.string.search_type_fuel);
        ((MapTextView) farmacyRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_farmacy);
        ((MapTextView) shoppingRelative.findViewById(R.id.typeTextView)).setText(R.string.search_type_shopping);

        // Every row routes to onClick, where its id picks the category.
        restaurantRelative.setOnClickListener(this);
        bankRelative.setOnClickListener(this);
        caffeRelative.setOnClickListener(this);
        hotelRelative.setOnClickListener(this);
        mosqueRelative.setOnClickListener(this);
        hospitalRelative.setOnClickListener(this);
        metroRelative.setOnClickListener(this);
        parkingRelative.setOnClickListener(this);
        atmRelative.setOnClickListener(this);
        fuelTypeLayout.setOnClickListener(this);
        farmacyRelative.setOnClickListener(this);
        shoppingRelative.setOnClickListener(this);

    }

    /**
     * builds and starts the three-step tour: map, search box, type list
     */
    private void showTourSequence() {

        // The first step has no focus target and is the only one with a visible skip button;
        // skipping clears the first-tour flag, cancels the queue and drops the reference.
        FancyShowCaseView mapShowcase = new FancyShowCaseView.Builder(getActivity())
                .customView(R.layout.tour_search, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View rootView) {
                        ImageView tour = (ImageView) rootView.findViewById(R.id.imgTour);
                        tour.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_tour_1));
                        MapButton skip = (MapButton) rootView.findViewById(R.id.tvSkip);
                        skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPreferences.getInstance(getActivity()).setFirstTour(false);
                                tourSequence.cancel(true);
                                tourSequence = null;
                            }
                        });
                        MapTextView tourText = (MapTextView) rootView.findViewById(R.id.tvTourSearchText);
                        tourText.setText(getString(R.string.tour_map_text));
                    }
                })
                .backgroundColor(getResources().getColor(R.color.tour_background))
                .build();

        // The second step highlights the search box with a rounded rectangle and pushes its
        // picture down 80 dp, leaving the box visible above it.
        FancyShowCaseView searchBoxShowcase = new FancyShowCaseView.Builder(getActivity())
                .focusOn(searchBox)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(20)
                .customView(R.layout.tour_search, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View rootView) {
                        ImageView tour = (ImageView) rootView.findViewById(R.id.imgTour);
                        tour.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_tour_search));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, new DensityUtils().dpToPx(getActivity(), 80), 0, 0);
                        tour.setLayoutParams(params);
                        MapButton skip = (MapButton) rootView.findViewById(R.id.tvSkip);
                        skip.setVisibility(View.GONE);
                        MapTextView tourText = (MapTextView) rootView.findViewById(R.id.tvTourSearchText);
                        tourText.setText(getString(R.string.tour_geo_text));
                    }
                })
                .backgroundColor(getResources().getColor(R.color.tour_background))
                .build();


        // The third step focuses on fuelTypeLayout, so initTypeLayouts must have run first;
        // onResume, which calls this method, comes after onCreateView.
        FancyShowCaseView typeShowcase = new FancyShowCaseView.Builder(getActivity())
                .focusOn(fuelTypeLayout)
                .customView(R.layout.tour_search, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View rootView) {
                        ImageView tour = (ImageView) rootView.findViewById(R.id.imgTour);
                        tour.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_tour_3));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, new DensityUtils().dpToPx(getActivity(), 180), 0, 0);
                        tour.setLayoutParams(params);
                        MapButton skip = (MapButton) rootView.findViewById(R.id.tvSkip);
                        skip.setVisibility(View.GONE);
                        MapTextView tourText = (MapTextView) rootView.findViewById(R.id.tvTourSearchText);
                        tourText.setText(getString(R.string.tour_type_text));
                    }
                })
                .backgroundColor(getResources().getColor(R.color.tour_background))
                .build();

        // The steps show in the order they are added, and when the queue finishes it calls this
        // fragment's onComplete.
        tourSequence = new FancyShowCaseQueue()
                .add(mapShowcase)
                .add(searchBoxShowcase)
                .add(typeShowcase);
        tourSequence.setCompleteListener(this);
        tourSequence.show();
    }
}

/*
 * A top-sheet fragment that collects a route's origin, destination and travel mode, and leaves
 * route calculation to the host activity through RouteFromTo. reset binds the origin and
 * destination labels, the traffic icon and three mode tabs; choosing a tab writes
 * AppController.routeMode and asks the host to recalculate. Tapping a label stores which end is
 * being searched in AppController.navigationController and opens RouteSearchFragment, so
 * setLocationProvider must be called before that. The traffic icon opens an options dialog, and
 * its save button turns the two switches into a route mode and routes only when both locations are
 * set. Other code pushes results in through the location and text setters.
 */
package ir.privavel.map.ui.home.topsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
import ir.privavel.map.R;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.ui.abstraction.BaseFragment;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.ui.home.NavigationController;
import ir.privavel.map.ui.search.RouteSearchFragment;
import ir.privavel.map.utils.DialogFactory;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapSwitch;
import ir.privavel.map.widget.MapTextView;

/**
 * this Fragment will initiate as a top sheet view, and notify parent activity namely MainActivity,
 * about routing mode, from and to route, and other factors.
 *
 * @see MainActivity
 * @see RouteFromTo
 * @see RoutingFromToView
 */
public class FragmentDialogRoutingFromTo extends BaseFragment
        implements TabLayout.OnTabSelectedListener, View.OnClickListener, RoutingFromToView {

    /**
     * Tab icons by position: index 0 is car, 1 bicycle, 2 walk. This matches the order of the tabs
     * added in reset and the cases in onTabSelected.
     */
    private final int[] modeIcons = new int[]{R.mipmap.ic_pager_car,
            R.mipmap.ic_pager_bicycle, R.mipmap.ic_pager_walk};
    /**
     * The origin view's height in pixels. It stays 0 until the first layout pass has measured it.
     */
    public int fromViewHeight = 0;
    /**
     * A new dialog is built on each tap of the traffic icon, and the save handler uses the most
     * recent one. The field is null before the first tap.
     */
    private Dialog routeDialog;
    private MapSwitch oddEvenSwitch;
    private MapSwitch trafficSwitch;
    private ImageView trafficIcon;
    private View rootView;
    private RouteFromTo routingActions;
    private MapTextView fromTextView;
    private MapTextView toTextView;
    private View fromView;
    /**
     * 1 while the toolbar is visible and 0 after setFromText or setToText hides it; showToolbar
     * sets it back to 1.
     */
    private int toolbarState = 1;
    /**
     * Starts null, but reset copies AppController.userLocation into it, so the origin may already
     * be set before the user picks one.
     */
    private MaptexLatLng fromLocation = null;
    private MaptexLatLng toLocation = null;
    /**
     * This must be set before either label is tapped, because onClick calls getCurrentLocation on
     * it.
     */
    private LocationProvider locationProvider;
    private RelativeLayout toolbarLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.layout_routing_from_to_top_sheet, container, false);
        // reset runs only after rootView is assigned, because every lookup it makes goes through
        // rootView.
        reset();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // The height is read inside a layout callback because it is still 0 before layout. The
        // listener removes itself so the height is read only once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fromView = rootView.findViewById(R.id.routeAtoB_from_textView);
                fromView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                fromViewHeight = fromView.getHeight();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // routingActions is assigned only when the host is MainActivity. Under any other host it
        // stays null, and the tab and click handlers call it.
        if (context instanceof MainActivity) {
            try {
                // If MainActivity did not implement RouteFromTo, the cast would fail and be
                // rethrown with a message naming the context.
                routingActions = (RouteFromTo) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement IRouteFromTo");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The host reference is dropped on detach so the fragment no longer points at the
        // activity.
        routingActions = null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the car tab shows the traffic icon, so the route options dialog can be opened only
        // in car mode.
        switch (tab.getPosition()) {
            case 0:
                // Choosing car writes BASIC, which replaces any TRAFFIC, EVENODD or BOTH mode
                // picked earlier in the dialog.
                AppController.routeMode = RouteMode.BASIC;
                routingActions.recalculateRoute();
                trafficIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                AppController.routeMode = RouteMode.BICYCLE;
                routingActions.recalculateRoute();
                trafficIcon.setVisibility(View.GONE);
                break;
            case 2:
                AppController.routeMode = RouteMode.WALK;
                routingActions.recalculateRoute();
                trafficIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The origin and destination cases differ only in the value stored in
            // navigationController.
            case R.id.routeAtoB_from_textView:
                AppController.navigationController = NavigationController.SEARCH_FROM;
                ((BaseActivity) getActivity())
                        .addFragmentWithAnimation(R.id.relativeParent, RouteSearchFragment
                                        .newInstance(locationProvider.getCurrentLocation()),
                                R.animator.fade_in, R.animator.fade_out);
                break;
            case R.id.routeAtoB_to_textView:
                AppController.navigationController = NavigationController.SEARCH_TO;
                ((BaseActivity) getActivity())
                        .addFragmentWithAnimation(R.id.relativeParent, RouteSearchFragment
                                        .newInstance(locationProvider.getCurrentLocation()),
                                R.animator.fade_in, R.animator.fade_out);
                break;
            case R.id.dialougeRouteButton:
                // The switches map to modes as follows: both on gives BOTH, only odd-even gives
                // EVENODD, only traffic gives TRAFFIC, and neither gives BASIC. The last condition
                // is always true once reached.
                if (trafficSwitch.isChecked() && oddEvenSwitch.isChecked()) {
                    AppController.routeMode = RouteMode.BOTH;
                } else if (oddEvenSwitch.isChecked()) {
                    AppController.routeMode = RouteMode.EVENODD;
                } else if (trafficSwitch.isChecked()) {
                    AppController.routeMode = RouteMode.TRAFFIC;
                } else if (!trafficSwitch.isChecked() && !oddEvenSwitch.isChecked()) {
                    AppController.routeMode = RouteMode.BASIC;
                }

                // The dialog is dismissed and setRouteSearchFirst(false) is sent even when
                // validateAndRoute only shows the missing-location warning.
                validateAndRoute();
                if (routeDialog.isShowing()) {
                    routeDialog.dismiss();
                }
                routingActions.setRouteSearchFirst(false);
                break;
            case R.id.imgTraffic:
                DialogFactory dialogFactory = new DialogFactory(getActivity());
                routeDialog = dialogFactory.createRouteOptionsDialog();
                oddEvenSwitch = routeDialog.findViewById(R.id.routeOddEvenSwitch);
                trafficSwitch = routeDialog.findViewById(R.id.routeTrafficPlanSwitch);

                // The switches start from the current mode. For BASIC, BICYCLE or WALK no case
                // matches, and both switches keep the state the dialog was built with.
                switch (AppController.routeMode) {
                    case TRAFFIC:
                        oddEvenSwitch.setChecked(false);
                        trafficSwitch.setChecked(true);
                        break;
                    case EVENODD:
                        oddEvenSwitch.setChecked(true);
                        trafficSwitch.setChecked(false);
                        break;
                    case BOTH:
                        oddEvenSwitch.setChecked(true);
                        trafficSwitch.setChecked(true);
                        break;
                }

                MapButton btnDialogSettingsSave = (MapButton) routeDialog
                        .findViewById(R.id.dialougeRouteButton);
                // This fragment is the save button's listener, so a tap lands in the
                // dialougeRouteButton case above.
                btnDialogSettingsSave.setOnClickListener(this);

                routeDialog.show();
                break;
        }
    }

    @Override
    public void reset() {
        fromTextView = (MapTextView) rootView.findViewById(R.id.routeAtoB_from_textView);
        // If a user location is known, the origin label says "current location" and fromLocation
        // is set to match; otherwise the origin stays unset.
        fromTextView.setText(AppController.userLocation != null ? getActivity()
                .getString(R.string.youre_current_location) : getString(R.string.from_text));
        fromLocation = AppController.userLocation;
        fromTextView.setOnClickListener(this);
        toTextView = (MapTextView) rootView.findViewById(R.id.routeAtoB_to_textView);
        toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.toolbar_relative_layout);
        toTextView.setText(getActivity().getString(R.string.to_text));
        toTextView.setOnClickListener(this);
        trafficIcon = (ImageView) rootView.findViewById(R.id.imgTraffic);
        trafficIcon.setOnClickListener(this);

        TabLayout tabBar = (TabLayout) rootView.findViewById(R.id.tablayout);
        tabBar.addTab(tabBar.newTab().setIcon(modeIcons[0]).setText(R.string.route_mode_car));
        tabBar.addTab(tabBar.newTab().setIcon(modeIcons[1]).setText(R.string.route_mode_bicycle));
        tabBar.addTab(tabBar.newTab().setIcon(modeIcons[2]).setText(R.string.route_mode_walk));
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not trigger a route recalculation.
        tabBar.addOnTabSelectedListener(this);

    }

    @Override
    public void showMessage(String message, MessageType messageType) {
        MessageHelper helper = new MessageHelper(getActivity());
        helper.show(message, messageType, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    public void setLocationProvider(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    private void validateAndRoute() {
        // The host is asked to route only when both ends are non-null; otherwise an INFO message
        // asks the user to set both positions.
        if (hasFromLocation() && hasToLocation()) {
            routingActions.recalculateRoute();
        } else {
            showMessage(getString(R.string.set_both_positions_to_route_warning),
                    MessageType.INFO);
        }
    }

    public void setFromText(String message) {
        // Both text setters check the destination, not the origin, so call setToLocation before
        // the text setter if the toolbar should hide on that call.
        if (getToLocation() != null) {
            toolbarLayout.setVisibility(View.GONE);
            toolbarState = 0;
        }
        fromTextView.setText(message);
    }

    public void setToText(String message) {
        if (getToLocation() != null) {
            toolbarLayout.setVisibility(View.GONE);
            toolbarState = 0;
        }
        toTextView.setText(message);
    }

    public boolean hasFromLocation() {
        return fromLocation != null;
    }

    public boolean hasToLocation() {
        return toLocation != null;
    }

    public MaptexLatLng getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(MaptexLatLng fromLocation) {
        this.fromLocation = fromLocation;
    }

    public MaptexLatLng getToLocation() {
        return toLocation;
    }

    public void setToLocation(MaptexLatLng toLocation) {
        this.toLocation = toLocation;
    }

    /**
     * Undoes the hiding done by setFromText and setToText.
     */
    public void showToolbar() {
        toolbarLayout.setVisibility(View.VISIBLE);
        toolbarState = 1;
    }

    public int getToolbarState() {
        return toolbarState;
    }

    /**
     * Clears both ends, including an origin taken from the user location, and puts back the
     * placeholder labels. The toolbar and toolbarState are left unchanged.
     */
    public void resetLocations() {
        toLocation = null;
        fromLocation = null;
        fromTextView.setText(getActivity().getString(R.string.from_text));
        toTextView.setText(getActivity().getString(R.string.to_text));
    }

    /**
     * Supplies the position passed to RouteSearchFragment each time a search is opened.
     */
    public interface LocationProvider {
        MaptexLatLng getCurrentLocation();
    }
}

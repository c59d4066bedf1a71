/*
 * Shows store locations as markers on a Google Map, centred first on the user's real location or a
 * configured fallback, and opens an info dialog for a tapped store once the camera has zoomed to
 * it. The store list and optional preselected store id travel through the fragment arguments as
 * JSON and an int, are read back in onCreateView, and the map is requested there asynchronously.
 * onMapReady either asks for location permission or calls setupMap, which places markers, installs
 * the shared click listener and simulates a tap on the preselected store. The click listener, the
 * camera callback and the dialog's dismiss listener share selectedMarker and pendingDialog to
 * decide which marker icon returns to default.
 */
package app.shoppinglist;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.AnalyticsHub;

import br.com.mibevel.R;
import br.com.mibevel.base.StoresActivity;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.StoreLocation;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.utils.base.MyLocation;
import app.store.StoreListLoader;
import br.com.mibevel.utils.ui.MibevelBaseFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreMapFragment extends MibevelBaseFragment
        implements OnMapReadyCallback, StoresActivity.StoreFragmentListener {

    private View rootView;

    /**
     * Starts empty, so setupMap places no markers if no list arrives; replaced by the arguments'
     * JSON in onCreateView or by setStoreLocations.
     */
    private List<StoreLocation> storeLocations = new ArrayList<>();
    /**
     * Assigned on the instance in newInstance and also stored in the arguments Bundle, so a
     * fragment recreated by the system reads it back in onCreateView.
     */
    private Integer selectedStoreId = null;

    /**
     * Null until onMapReady; setStoreLocations checks it to decide whether to redraw now or only
     * store the list.
     */
    protected GoogleMap map;
    /**
     * Most recently tapped marker; the camera cancel callback and the dialog dismiss listener both
     * read it to decide which icon to reset.
     */
    private Marker selectedMarker = null;
    /**
     * Dialog of the most recent tap, compared in onCancel to tell a plain cancel from one caused
     * by a newer tap.
     */
    private Dialog pendingDialog = null;
    /**
     * Recomputed on every setupMap call, so a redraw picks up a new real location or configuration
     * value.
     */
    private LatLng initialCenter;

    /**
     * Offset in dp subtracted from the marker's screen y in the click listener.
     */
    private static final int POST_CAMERA_ANIMATION_DIALOG_MARGIN_Y = 80;
    /**
     * Dialog distance above the bottom edge in dp; at display density 2.0 this becomes 400 px.
     */
    private static final int INITIAL_DIALOG_Y_POSITION = 200;
    /**
     * Overview zoom for the initial camera; the single-store zoom below is closer.
     */
    private static final float MAP_ZOOM_LEVEL = 10.0F;
    private static final float SINGLE_STORE_MAP_ZOOM_LEVEL = 13.0F;
    private static final int ANIMATION_DURATION_MS = 1000;

    public static StoreMapFragment newInstance(List<StoreLocation> storeLocations,
                                               Integer selectedStoreId) {
        Bundle args = new Bundle();
        // Gson turns the whole list into one string so it fits in the Bundle; onCreateView parses
        // it back with StoreListLoader's list type.
        args.putString("storeLocations", new Gson().toJson(storeLocations));
        // The key is left out for a null id, so onCreateView's containsKey check keeps
        // selectedStoreId null after recreation.
        if (selectedStoreId != null) {
            args.putInt("selectedStoreId", selectedStoreId);
        }

        StoreMapFragment fragment = new StoreMapFragment();
        fragment.setArguments(args);
        fragment.selectedStoreId = selectedStoreId;
        return fragment;
    }

    /**
     * Before the map is ready this only stores the list. After that it clears the map and calls
     * setupMap, which adds a fresh set of markers.
     */
    public void setStoreLocations(List<StoreLocation> storeLocations) {
        this.storeLocations = storeLocations;
        if (map == null) {
            return;
        }
        map.clear();
        setupMap();
    }


    public void onPause() {
        super.onPause();
        // Reports the pause to AnalyticsHub with the host context, paired with the resume report
        // below.
        AnalyticsHub.INSTANCE.onActivityPaused(getContext());
    }

    public void onResume() {
        super.onResume();
        AnalyticsHub.INSTANCE.onActivityResumed(getContext());
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // Empties the menu every time it is prepared, so this fragment shows no options items.
        menu.clear();
    }

    protected final void setupMap() {
        // 0 is PackageManager.PERMISSION_GRANTED; the location layer is enabled when either fine
        // or coarse access is granted and disabled only when both are denied.
        if (ContextCompat.checkSelfPermission(getContext(),
                "android.permission.ACCESS_FINE_LOCATION") != 0
                && ContextCompat.checkSelfPermission(getContext(),
                "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            map.setMyLocationEnabled(false);
        } else {
            map.setMyLocationEnabled(true);
        }
        MyLocation myLocation = MyLocation.INSTANCE;
        // Without a real fix the centre comes from configuration, falling back to MyLocation's
        // coordinates whenever the setting is missing or malformed.
        if (myLocation.isRealLocation()) {
            initialCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        } else {
            // Configured fallback center, formatted as "latitude;longitude".
            String storeDefaultStartCoordinate = StoreConfig.getString(ConfigurationEnum.storeDefaultStartCoordinate);
            if (storeDefaultStartCoordinate == null) {
                initialCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            } else {
                // Example: "10.5;20.25" gives two parts and centres on (10.5, 20.25); "10.5" or
                // "1;2;3" fails the length check, and since split drops trailing empty strings
                // "10.5;" has length one too.
                String[] coords = storeDefaultStartCoordinate.split(";");
                if (coords.length != 2) {
                    initialCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                } else if (!coords[0].isEmpty() && !coords[1].isEmpty()) {
                    try {
                        double latitude = Double.parseDouble(coords[0]);
                        double longitude = Double.parseDouble(coords[1]);
                        initialCenter = new LatLng(latitude, longitude);
                    } catch (Exception ignored) {
                        MyLocation l = MyLocation.INSTANCE;
                        initialCenter = new LatLng(l.getLatitude(), l.getLongitude());
                    }
                } else {
                    initialCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                }
            }
        }

        // Moves instantly, without animation, so the map opens on this centre before any marker is
        // placed.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(initialCenter, MAP_ZOOM_LEVEL));

        Marker selectedStoreMarker = null;


        // Stores lacking either coordinate get no marker, so they can be neither tapped nor
        // preselected.
        for (StoreLocation storeLocation : storeLocations) {
            if (storeLocation.getLatitude() == null) {
                continue;
            }
            if (storeLocation.getLongitude() == null) {
                continue;
            }
            // Every marker starts with the default icon; the click listener swaps in the selected
            // one.
            Marker marker = map.addMarker(
                    new MarkerOptions()
                            .title(storeLocation.getName())
                            .snippet("")
                            .position(new LatLng(storeLocation.getLatitude(), storeLocation.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker_default)));

            // Only the first store whose id equals selectedStoreId is kept; later matches are
            // ignored.
            if (selectedStoreId != null && selectedStoreMarker == null) {
                if (storeLocation.getId().equals(selectedStoreId)) {
                    selectedStoreMarker = marker;
                }
            }

        }
        // Installed after all markers exist, then called directly for the preselected marker so
        // its dialog opens as if the user had tapped it.
        map.setOnMarkerClickListener(markerClickListener);
        if (selectedStoreMarker != null) {
            markerClickListener.onMarkerClick(selectedStoreMarker);
        }
    }

    /**
     * Shared tap handler: finds the store by marker position, marks it selected, zooms the camera
     * to it and builds the store dialog that the camera callback shows at the end of the
     * animation.
     */
    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        public final boolean onMarkerClick(Marker marker) {
            final StoreLocation store = findStoreByMarker(marker);
            // Returning true consumes the tap, so a marker with no matching store gets neither the
            // default info window nor a camera move.
            if (store == null) {
                return true;
            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker_selected));

            // selectedMarker and pendingDialog are assigned before animateCamera, so when a later
            // tap cancels this animation its onCancel already sees the newer values.
            selectedMarker = marker;
            Projection projection = map.getProjection();
            LatLng markerLatLng = new LatLng(store.getLatitude(), store.getLongitude());


            // The marker's screen point raised by 80 dp; at density 2.0 a point at y=900 becomes
            // y=740.
            Point screenPosition = projection.toScreenLocation(markerLatLng);
            screenPosition.set(screenPosition.x,
                    screenPosition.y - (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            POST_CAMERA_ANIMATION_DIALOG_MARGIN_Y,
                            getResources().getDisplayMetrics()));

            // The dialog is configured after animateCamera returns; it is shown only from the
            // callback's onFinish. If the animation is cancelled, the dialog never appears and the
            // marker gets its default icon back.
            final Dialog d = new Dialog(getActivity());


            // Targets the store itself at zoom 13, closer than the zoom 10 overview.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(store.getLatitude(), store.getLongitude()))
                    .zoom(SINGLE_STORE_MAP_ZOOM_LEVEL)
                    .build();

            // The store dialog is shown once the camera animation finishes.
            pendingDialog = d;
            final ShowDialogOnFinishCallback showDialogCallback = new ShowDialogOnFinishCallback(d);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), ANIMATION_DURATION_MS, new GoogleMap.CancelableCallback() {
                public void onFinish() {
                    showDialogCallback.onFinish();
                }

                // Trace: tapping marker B while A's animation runs cancels A; in A's onCancel
                // selectedMarker is B, so A reverts to default. A cancel with no new tap leaves
                // pendingDialog equal to d, so the icon reverts as well.
                public void onCancel() {
                    showDialogCallback.onCancel();
                    // A retap of the same marker keeps its selected icon.
                    if (pendingDialog == d || selectedMarker != marker) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker_default));
                    }
                }
            });


            // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView,
            // or requestFeature throws.
            d.requestWindowFeature(1);
            // -1 is the colour int 0xFFFFFFFF, an opaque white window background.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
            d.setContentView(R.layout.layout_store_info_window);


            // Keep the map behind the dialog undimmed.
            d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Anchors the dialog to the bottom edge, raised by 200 dp converted to pixels for this
            // display.
            WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.y = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    INITIAL_DIALOG_Y_POSITION,
                    getResources().getDisplayMetrics());

            ImageView image = d.findViewById(R.id.image);
            TextView name = d.findViewById(R.id.name);
            TextView address = d.findViewById(R.id.address);
            TextView contact = d.findViewById(R.id.contact);
            TextView opening = d.findViewById(R.id.opening);
            TextView distance = d.findViewById(R.id.distance);

            LinearLayout contactLayout = d.findViewById(R.id.contact_layout);
            LinearLayout openingLayout = d.findViewById(R.id.opening_layout);
            LinearLayout directionsLayout = d.findViewById(R.id.directions_layout);

            store.getProximity();

            // Distance text runs from MyLocation's current position to the store's location.
            distance.setText(MyLocation.INSTANCE.getDistanceFormatted(store.getAsAndroidLocation()));
            name.setText(store.getName());
            address.setText(store.getAddress());
            contact.setText(store.getContact());
            opening.setText(store.getOpening());

            // With no image URL the ImageView keeps what the layout gives it; otherwise Picasso
            // shows the shop placeholder until the download finishes.
            if (!TextUtils.isEmpty(store.getImage())) {
                RequestCreator creator = Picasso.get().load(store.getImage());
                creator.placeholder(R.drawable.shop);
                creator.into(image);
            }
            // Each section is set visible before the empty check, so an empty contact or opening
            // text hides only its own row.
            contactLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(store.getContact())) {
                contactLayout.setVisibility(View.GONE);
            }
            openingLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(store.getOpening())) {
                openingLayout.setVisibility(View.GONE);
            }
            contactLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Uri uri = Uri.parse("tel:" + store.getContact());
                    Intent intent = new Intent("android.intent.action.DIAL", uri);
                    startActivity(intent);
                }
            });
            directionsLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Locale.ENGLISH keeps a dot as decimal separator; a comma locale would print
                    // 10.5 as 10,500000 and break the comma-separated geo URI.
                    Locale locale = Locale.ENGLISH;
                    Double storeLatitude = store.getLatitude();
                    Double storeLongitude = store.getLongitude();
                    Double markerLatitude = store.getLatitude();
                    Double markerLongitude = store.getLongitude();
                    String markerTitle = store.getName();
                    // Example: a store at (10.5, 20.25) named Shop gives
                    // geo:10.500000,20.250000?q=10.500000,20.250000(Shop), so the map app centres
                    // on and labels the store.
                    String format = "geo:%f,%f?q=%f,%f(%s)";
                    String result = String.format(locale,
                            format, storeLatitude, storeLongitude, markerLatitude,
                            markerLongitude, markerTitle);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(result));
                    startActivity(intent);
                }
            });

            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface it) {
                    // Resets the icon of whatever marker selectedMarker holds at the moment the
                    // dialog closes.
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker_default));
                }
            });
            // true stops the map's default marker behaviour, since this handler moves the camera
            // itself.
            return true;
        }
    };

    /**
     * Matches the store whose unboxed coordinates equal the marker position exactly; markers are
     * built from these same values in setupMap. Stores at one position resolve to the first in the
     * list, and no match gives null.
     */
    private StoreLocation findStoreByMarker(Marker marker) {
        for (StoreLocation store : storeLocations) {
            if ((store.getLatitude() != null && store.getLatitude() == marker.getPosition().latitude) && (store.getLongitude() != null && store.getLongitude() == marker.getPosition().longitude)) {
                return store;
            }
        }

        return null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.fragment_shop_list_map, container, false);

        Bundle bundleArguments = this.getArguments();
        // Arguments replace the initial empty list; an absent or empty JSON string keeps the
        // current list.
        if (bundleArguments != null && !TextUtils.isEmpty(bundleArguments.getString("storeLocations"))) {
            Gson gson = new Gson();
            Type listType = new StoreListLoader.StoreLocationListType().getType();
            this.storeLocations = gson.fromJson(bundleArguments.getString("storeLocations"), listType);
        }
        // getInt is read only when the key exists, since a missing key would come back as 0
        // instead of null.
        if (bundleArguments != null && bundleArguments.containsKey("selectedStoreId")) {
            this.selectedStoreId = bundleArguments.getInt("selectedStoreId");
        }
        // The inflated layout must hold a SupportMapFragment with id map; onMapReady runs later,
        // once the map is available.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            // Asks for both location permissions with request code 50 through the host activity;
            // setupMap is not called on this path.
            ActivityCompat.requestPermissions(this.getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 50);
        } else {
            this.setupMap();
        }

    }
}

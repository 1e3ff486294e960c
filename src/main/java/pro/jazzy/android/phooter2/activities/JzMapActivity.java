/*
 * Runs the map step of a round: the player puts a draggable marker where they think the current
 * photo was taken and can hold a hint button that drives a radar circle around the photo's
 * location. Each hint release records a radar value on the current player hit. The check button
 * locks the map, draws a line from the guess to the photo, stores the distance on the hit and then
 * slides in a finale with the photo, a map snapshot and a next or finish button. The application
 * object holds the state this screen must hand on: the guess point, map centre and zoom, the radar
 * and the player hits. onCreate wires the buttons and asks for the map, the first layout of the
 * map view builds the circle and marker, and a guess then runs finalizeMap, calculatePoints and,
 * after a delay, showCrescendo.
 */
package pro.jazzy.android.phooter2.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Timer;
import java.util.TimerTask;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.game.JzLocalPhotosGame;
import pro.jazzy.android.phooter2.other.DispatchableRelativeLayout;
import pro.jazzy.android.phooter2.other.JzDialog;
import pro.jazzy.android.phooter2.other.JzMapRadar;
import pro.jazzy.android.phooter2.other.MapUtils;
import pro.jazzy.android.phooter2.other.ResUtils;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.score.JzPlayerHit;
import pro.jazzy.android.phooter2.score.JzPointsCalculator;

public class JzMapActivity extends JzActivity {

    /**
     * Highest zoom the camera may keep; limitCameraZoom snaps a deeper zoom back to it and turns
     * zoom gestures off while it does.
     */
    public static final int MAX_ZOOM = 8;
    public static final int MIN_ZOOM = 3;

    private MapView mapView;

    /**
     * Stays null until mapView.getMap() returns a map; setUpMapIfNeeded tries again on each
     * onResume until then.
     */
    private GoogleMap map;
    private TextView totalCounter;

    /**
     * Draggable marker for the guess, created in setUpInitialMap once the map view has been laid
     * out, and moved by map clicks, drags and hint releases.
     */
    private Marker phootieMarker;
    /**
     * Added to the map before the marker so it is drawn beneath it; removed when the player leaves
     * through exit, next or finish.
     */
    private Circle radarCircle;
    /**
     * Built fresh or taken back from the application object in setUpInitialMap, and written back
     * to it in onPause while the guess is still open.
     */
    private JzMapRadar mapRadar;


    private Phooter phooter;


    private ImageView backButton;
    private ImageView approveButton;
    private ImageView mapRadarButton;

    private OnHintTouchListener hintTouchListener;
    /**
     * True once the guess is made or restored; from then on back opens the exit dialog and onPause
     * stops saving the camera.
     */
    private boolean backLocked;
    /**
     * This starts at JzMapRadar.MAX_RADIUS, as the circle does. start() and stop() compare it with
     * the 50000 floor.
     */
    private int radarRadius = JzMapRadar.MAX_RADIUS;
    /**
     * Written into the saved state under the key "guessingDone" and read back in onCreate to
     * rebuild a finished round.
     */
    private boolean guessingDone = false;

    /**
     * The player's guess, kept equal to the marker and to the stored point by every handler that
     * moves it; used as one end of the line and the distance.
     */
    private LatLng startGeoPoint;
    /**
     * Where the photo was taken, read from the current photo; the radar is built around it and it
     * is the other end of the line.
     */
    private LatLng endGeoPoint;


    /**
     * Refreshes the finale's map snapshot; set back to null whenever it is cancelled so the null
     * checks here know no timer is running.
     */
    Timer miniMapUpdater;
    // set when the exit dialog is opened, so the next focus gain doesn't replay the finale
    private boolean xDialogWasVisible = false;
    // set once this screen has drawn the guess, so later focus gains don't draw it again
    private boolean finaleShown = false;

    @Override
    protected void onCreate(Bundle savedStateInstance) {


        super.onCreate(savedStateInstance);

        setContentView(R.layout.phooter_map);

        phooter = (Phooter) getApplication();

        // Loaded once here and applied to every view under the content view at the end of
        // onCreate.
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/geoslab.otf");

        backLocked = false;

        totalCounter = (TextView) findViewById(R.id.map_km_counter);

        TextView photoCounter = (TextView) findViewById(R.id.map_counter);
        // Shows the current photo number over the number of photos, e.g. "3/10".
        photoCounter.setText(phooter.getCurrentPhotoId() + "/" + phooter.getPhotos().size());

        ImageView exitButton = (ImageView) findViewById(R.id.map_x_btn);
        // Stops a running hint before the dialog opens, and sets the flag after it so the focus
        // gained when the dialog closes does not replay the finale.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                hintTouchListener.interruptIfWorking();
                showExitDialog();
                xDialogWasVisible = true;
            }
        });


        // create buttons
        approveButton = (ImageView) findViewById(R.id.map_button_camera);
        backButton = (ImageView) findViewById(R.id.map_button_back);


        // create hint touch listener and set
        mapRadarButton = (ImageView) findViewById(R.id.map_radar);
        hintTouchListener = new OnHintTouchListener();
        mapRadarButton.setOnTouchListener(hintTouchListener);


        JzPhoto jzPhoto = phooter.getCurrentPhoto();

        // The guess starts from the point kept in the application object, so coming back from the
        // photo screen keeps the marker where it was left.
        startGeoPoint = phooter.getPhootyGeoPoint();
        endGeoPoint = new LatLng(jzPhoto.getLat(), jzPhoto.getLng());

        // A restored round whose guess was already made disables the hint and wires neither check
        // nor back, leaving exit as the way out; otherwise both buttons are wired as on a fresh
        // start.
        if (savedStateInstance != null) {
            if (savedStateInstance.containsKey("guessingDone") && savedStateInstance.getBoolean("guessingDone")) {
                guessingDone = true;
                backLocked = true;
                mapRadarButton.setImageResource(R.drawable.hint_disabled);
                mapRadarButton.setEnabled(false);
            } else {
                // set listeners and stuff
                prepareCheckButton();
                prepareBackButton();
            }
        } else {
            // set listeners and stuff
            prepareCheckButton();
            prepareBackButton();
        }


        try {
            // The maps classes used below, such as the camera and icon factories, need this call
            // to succeed first; a failure is rethrown unchecked and ends creation.
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }


        mapView = (MapView) findViewById(R.id.jzMap);
        // MapView needs its host's lifecycle calls passed on; each lifecycle method here forwards
        // the matching one.
        mapView.onCreate(savedStateInstance);

        setUpMapIfNeeded();

        // resolve fonts
        ResUtils.overrideFonts(this, getWindow().getDecorView().findViewById(android.R.id.content), tf);


    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();

        // Paired with removeActivity in onPause.
        phooter.registerActivity();
        // Retries getting the map when an earlier attempt returned null; once the map is set this
        // does nothing.
        setUpMapIfNeeded();

        // The total is recomputed from every player hit, so changes made elsewhere show on return.
        int sum = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
        totalCounter.setText(sum + " km");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // After a restart with the guess already made, this gain of focus replays the result, the
        // line and the finale, once. The flags stop a replay when this screen has drawn them
        // already or focus comes back only because the exit dialog closed.
        if (guessingDone && hasFocus && !xDialogWasVisible && !finaleShown) {
            finaleShown = true;
            calculatePoints();
            finalizeMap();
            // Timer callbacks run off the UI thread, so the finale is posted back with
            // runOnUiThread after 500 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCrescendo();
                        }
                    });
                }
            }, 500);
        }
        // Any gain of focus clears the dialog flag, so only the first gain after the exit dialog
        // is skipped.
        if (hasFocus) {
            xDialogWasVisible = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        // Cancelling here stops snapshot requests while the map view is paused.
        if (miniMapUpdater != null) {
            miniMapUpdater.cancel();
            miniMapUpdater = null;
        }
        // Camera and radar are stored only before a guess and with a map. The finalized view,
        // locked and fitted to the route, is never written back as the saved map state.
        if (!backLocked && map != null) {
            phooter.setMapZoomLevel(map.getCameraPosition().zoom);
            phooter.setMapCenter(map.getCameraPosition().target);
            if (mapRadar != null) {
                phooter.setRadar(mapRadar);
            }
        }
        phooter.removeActivity();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        // Read back in onCreate; the map view's own state is saved in the same bundle just before.
        outState.putBoolean("guessingDone", guessingDone);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void showExitDialog() {
        JzDialog.OnButtonClickListener listener = new JzDialog.OnButtonClickListener() {
            @Override
            public void onPrimaryClick(Dialog dialog) {
                // Leaving through the primary button removes the circle, resets the radius and
                // opens the category screen with the screens above it cleared, then closes the
                // dialog and this screen.
                phooter.getSoundManager().playSound(R.raw.button);
                if (radarCircle != null) {
                    radarCircle.remove();
                }
                radarRadius = JzMapRadar.MAX_RADIUS;
                Intent i1 = new Intent(getApplicationContext(), JzCategoryActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                JzMapActivity.this.startActivity(i1);
                dialog.dismiss();
                finish();

            }

            @Override
            public void onSecondaryClick(Dialog dialog) {
                phooter.getSoundManager().playSound(R.raw.button);

                dialog.dismiss();
            }
        };
        JzDialog dialog = new JzDialog(this, getString(R.string.quit_message), listener);
        dialog.show();
    }

    private void setUpMapIfNeeded() {
        // Does work only while no map is set; after the first success later calls return at once.
        if (map == null) {

            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // With no active connection a centred label is added over the map view, but setup
            // still goes on.
            if (networkInfo == null || !networkInfo.isConnected()) {
                TextView tvNoInternet = new TextView(this);
                tvNoInternet.setGravity(Gravity.CENTER);
                tvNoInternet.setText("No Internet connection");
                mapView.addView(tvNoInternet);
            }

            // May return null; in that case none of the listeners below are set and the next
            // onResume tries again.
            map = mapView.getMap();

            if (map != null) {

                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                // The camera opens at the centre and zoom stored in the application object, which
                // onPause keeps up to date before a guess.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(phooter.getMapCenter(), phooter.getMapZoomLevel()));

                if (mapView.getViewTreeObserver().isAlive()) {
                    // The circle, radar and marker are built only once the map view has been laid
                    // out; the listener removes itself first so it runs a single time.
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {

                            // We remove the listener to prevent being called again
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            setUpInitialMap();
                            // When a restored guess exists and the window already has focus, the
                            // locked view is drawn right after the marker and circle exist.
                            if (guessingDone && hasWindowFocus()) {
                                finalizeMap();
                            }
                        }
                    });
                }

                // The layout must wrap the MapView in a DispatchableRelativeLayout; its touch hook
                // re-checks the zoom on each touch, as the camera listener does on each camera
                // change.
                DispatchableRelativeLayout mapParentView = (DispatchableRelativeLayout) mapView.getParent();

                mapParentView.setOnTouchListener(new DispatchableRelativeLayout.OnTouchListener() {


                    @Override
                    public void onTouch(MotionEvent ev) {
                        CameraPosition cameraPosition = map.getCameraPosition();
                        limitCameraZoom(cameraPosition);
                    }
                });


                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                        limitCameraZoom(cameraPosition);
                    }
                });

                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);

                // A click moves the marker, the stored point and startGeoPoint together, so the
                // saved state and the later distance agree with what is shown.
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        phooter.getSoundManager().playSound(R.raw.blue_choice_view);
                        phootieMarker.setPosition(latLng);
                        phooter.setPhootyGeoPoint(latLng);
                        startGeoPoint = latLng;
                        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                });

                map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        phooter.getSoundManager().playSound(R.raw.blue_choice_view);
                        LatLng latLng = marker.getPosition();
                        phootieMarker.setPosition(latLng);
                        phooter.setPhootyGeoPoint(latLng);
                        startGeoPoint = latLng;
                        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                });

                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the click, so the map neither opens an info
                        // window nor moves the camera to the marker.
                        return true;
                    }
                });
            }
        }
    }

    private void setUpInitialMap() {


        // Each radar change moves and shows the circle, converts the radius to whole kilometres
        // for the radar value and refreshes the total; e.g. 300000 becomes 300 and the value 943.
        JzMapRadar.OnRadarChangedListener listener = new JzMapRadar.OnRadarChangedListener() {
            @Override
            public void onChange(LatLng point, int radius) {

                radarCircle.setCenter(point);
                radarCircle.setRadius(radius);
                if (!radarCircle.isVisible()) {
                    radarCircle.setVisible(true);
                }

                phooter.getCurrentPlayerHit().setRadarPenaulty(convertRadiusToDistance(radius / 1000));
                int sum = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
                totalCounter.setText(sum + " km");
            }
        };

        // first create radar circle so it won't be on top
        radarCircle = map.addCircle(new CircleOptions()
                .center(new LatLng(50.0, 19.0))
                .radius(JzMapRadar.MAX_RADIUS)
                .strokeColor(0xffa3cdd4)
                .visible(false));


        // A new radar is built from the map's projection and the photo's location; a stored one is
        // reused, the circle restored from it and the listener reattached.
        if (phooter.getRadar() == null) {
            mapRadar = new JzMapRadar(map.getProjection(), endGeoPoint, listener);
        } else {
            mapRadar = phooter.getRadar();
            radarCircle.setCenter(mapRadar.getRadarCenter());
            radarCircle.setRadius(mapRadar.getRadius());
            // MAX_RADIUS is the starting radius, so the circle is shown only once the radar has
            // shrunk from it.
            if (mapRadar.getRadius() != JzMapRadar.MAX_RADIUS) {
                radarCircle.setVisible(true);
            }
            mapRadar.setOnRadarChangeListener(listener);
        }

        phootieMarker = map.addMarker(new MarkerOptions().position(startGeoPoint).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.phooty3)));
    }

    /**
     * E.g. a zoom of 9.5 moves the camera to zoom 8 at the same target and disables zoom gestures;
     * a later call at zoom 8 or less enables them again.
     */
    private void limitCameraZoom(CameraPosition cameraPosition) {
        if (cameraPosition.zoom > MAX_ZOOM) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, MAX_ZOOM));
            map.getUiSettings().setZoomGesturesEnabled(false);
        }
        if (cameraPosition.zoom <= MAX_ZOOM)
            map.getUiSettings().setZoomGesturesEnabled(true);
    }

    /**
     * Straight-line mapping that falls as the radius grows: 0 gives 1011 and 300 gives 943, with
     * the fraction dropped by the int cast.
     */
    private int convertRadiusToDistance(int radius) {
        float a = -0.2278481f;
        float b = 1011.3924f;

        return (int) (radius * a + b);
    }

    private void finalizeMap() {

        // here we should draw stuff on map
        // remove listeners

        mapRadarButton.setImageResource(R.drawable.hint_disabled);
        mapRadarButton.setEnabled(false);

        backButton.setVisibility(View.GONE);

        // draw line between me and end point
        PolylineOptions rectOptions = new PolylineOptions()
                .add(startGeoPoint)
                .add(endGeoPoint)
                .color(Color.parseColor("#e14701"))
                .width(8.0f);

        map.addPolyline(rectOptions);

        map.addMarker(new MarkerOptions()
                .position(endGeoPoint)
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_image_aim)));

        // lock up camera with lines on map
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMapClickListener(null);
        map.setOnCameraChangeListener(null);
        DispatchableRelativeLayout mapParentView = (DispatchableRelativeLayout) mapView.getParent();
        // The cast picks DispatchableRelativeLayout's own setOnTouchListener rather than View's.
        mapParentView.setOnTouchListener((DispatchableRelativeLayout.OnTouchListener) null);

        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(startGeoPoint)
                .include(endGeoPoint)
                .build();
        // Fits the guess and the photo location with 150 pixels of padding; this camera update
        // needs the map view to have been laid out already.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));

    }


    private void calculatePoints() {
        // The result is divided by 1000 with integer division before it is stored, e.g. 1234567
        // becomes 1234, and the total is recomputed over every hit.
        final int distance = MapUtils.calculateDistance(startGeoPoint, endGeoPoint);
        JzPlayerHit jzPlayerHit = phooter.getCurrentPlayerHit();
        jzPlayerHit.setDistance(distance / 1000);
        int sum = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
        totalCounter.setText(sum + " km");
    }


    /**
     * Fills and slides in the finale panes, starts the snapshot timer and sets up the next or
     * finish button.
     */
    private void showCrescendo() {

        final LinearLayout leftPane = (LinearLayout) findViewById(R.id.map_finale_left_pane);
        final LinearLayout rightPane = (LinearLayout) findViewById(R.id.map_finale_right_pane);

        final ImageView photoView = (ImageView) findViewById(R.id.image_photo_full);
        final ImageView saveBtn = (ImageView) findViewById(R.id.photo_info_save_btn);
        final ImageView flickrBtn = (ImageView) findViewById(R.id.photo_info_flickr_btn);

        TextView photoTitle = (TextView) findViewById(R.id.photo_info_title);
        TextView photoAuthor = (TextView) findViewById(R.id.photo_info_author);


        final ImageView mapRouteView = (ImageView) findViewById(R.id.map_route_full);
        TextView distanceView = (TextView) findViewById(R.id.hit_distance_finale);

        photoTitle.setText(phooter.getCurrentPhoto().getPhotoTitle());
        photoAuthor.setText(phooter.getCurrentPhoto().getAuthorName());

        // A round using JzLocalPhotosGame hides the save and page buttons; any other game wires
        // save, and opens the photo's page from both the page button and the photo.
        if (!(phooter.getJzGameDriver() instanceof JzLocalPhotosGame)){
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phooter.getSoundManager().playSound(R.raw.button);
                    ResUtils.saveImage(JzMapActivity.this, phooter.getCurrentPhoto());
                }
            });

            View.OnClickListener onImgClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phooter.getSoundManager().playSound(R.raw.button);
                    Intent i = new Intent(JzMapActivity.this, JzWebViewActivity.class);
                    i.putExtra("url", phooter.getCurrentPhoto().getPhotoPageUrl());
                    // NO_HISTORY keeps the web view screen off the back stack once the player
                    // leaves it.
                    i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                }
            };
            flickrBtn.setOnClickListener(onImgClickListener);
            photoView.setOnClickListener(onImgClickListener);

        } else {
            saveBtn.setVisibility(View.GONE);
            flickrBtn.setVisibility(View.GONE);
        }


        // A failure to get the bitmap is printed and the photo view stays as it was.
        try {
            photoView.setImageBitmap(phooter.getCurrentPhoto().getPhoto());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // First run at 500 ms, then every 2000 ms; the counter reaches 3 on the third run, which
        // cancels the timer but still takes its snapshot, so at most three snapshots at about 0.5,
        // 2.5 and 4.5 s.
        miniMapUpdater = new Timer();
        miniMapUpdater.scheduleAtFixedRate(new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                JzMapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        i++;
                        if (i > 2 && miniMapUpdater != null) {
                            JzMapActivity.this.miniMapUpdater.cancel();
                            JzMapActivity.this.miniMapUpdater = null;
                        }
                        try {
                            map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                @Override
                                public void onSnapshotReady(Bitmap snapshot) {

                                    // The bitmap shown until now is recycled before the new
                                    // snapshot replaces it.
                                    Drawable drawable = mapRouteView.getDrawable();
                                    if (drawable instanceof BitmapDrawable) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                        Bitmap bitmap = bitmapDrawable.getBitmap();
                                        bitmap.recycle();
                                    }
                                    Log.i("Phooter", "Updating minimap");
                                    mapRouteView.setImageBitmap(snapshot);
                                }
                            });
                        } catch (OutOfMemoryError error) {
                            if (miniMapUpdater != null) {
                                miniMapUpdater.cancel();
                                miniMapUpdater = null;
                            }
                            System.gc();
                        }


                    }
                });

            }
        }, 500, 2000);
        // Appends the stored distance to the label's current text.
        distanceView.setText(distanceView.getText().toString() + phooter.getCurrentPlayerHit().getDistance() + " km");

        Animation toRight = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);
        leftPane.startAnimation(toRight);
        leftPane.setVisibility(View.VISIBLE);

        Animation toLeft = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);
        rightPane.startAnimation(toLeft);
        rightPane.setVisibility(View.VISIBLE);

        // With photos left the next button appears after 1000 ms on the UI thread; on the last
        // photo the finish button is set up at once.
        if (phooter.hasNextPhoto()) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    prepareNextButton(approveButton);
                }
            };
            Handler timeHandler = new Handler();
            timeHandler.removeCallbacks(r);
            timeHandler.postDelayed(r, 1000); // 1000ms
        } else {
            prepareFinishButton(approveButton);
        }
    }

    /**
     * Drops the finale's click listeners and slides both panes out; their visibility is left as it
     * is.
     */
    private void hideCrescendo() {
        final LinearLayout leftPane = (LinearLayout) findViewById(R.id.map_finale_left_pane);
        final LinearLayout rightPane = (LinearLayout) findViewById(R.id.map_finale_right_pane);
        final ImageView photoView = (ImageView) findViewById(R.id.image_photo_full);
        final ImageView mapRouteView = (ImageView) findViewById(R.id.map_route_full);

        final ImageView saveBtn = (ImageView) findViewById(R.id.photo_info_save_btn);
        final ImageView flickrBtn = (ImageView) findViewById(R.id.photo_info_flickr_btn);

        // unset onClickListeners
        photoView.setOnClickListener(null);
        mapRouteView.setOnClickListener(null);
        saveBtn.setOnClickListener(null);
        flickrBtn.setOnClickListener(null);

        leftPane.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
        rightPane.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
    }


    @Override
    public void onBackPressed() {

        // A running hint is stopped first. Before a guess back opens the photo screen without
        // finishing this one; after it the exit dialog opens.
        hintTouchListener.interruptIfWorking();

        if (backLocked) {
            showExitDialog();
        } else {
            Intent i = new Intent(getApplicationContext(), JzPhotoActivity.class);
            startActivity(i);
        }
    }

    private void prepareBackButton() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.back_to_photo_button);
        // The backLocked check keeps the button from opening the photo screen once a guess is
        // made.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                hintTouchListener.interruptIfWorking();
                if (!backLocked) {
                    Intent i = new Intent(getApplicationContext(), JzPhotoActivity.class);
                    JzMapActivity.this.startActivity(i);
                }
            }
        });
    }


    private void prepareCheckButton() {
        approveButton.setVisibility(View.VISIBLE);
        approveButton.setImageResource(R.drawable.check_button);
        // The flags are set before finalizeMap, and finaleShown keeps the next focus gain from
        // drawing the finale a second time; the finale follows 1500 ms later on the UI thread.
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.check);

                hintTouchListener.interruptIfWorking();

                approveButton.clearAnimation();
                approveButton.setVisibility(View.GONE);
                approveButton.setOnClickListener(null);
                guessingDone = true;
                backLocked = true;
                finaleShown = true;

                finalizeMap();

                calculatePoints();

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCrescendo();
                            }
                        });
                    }
                }, 1500);

            }
        });

        // place pulse animation on button and start
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_pulse);
        // The pulse runs until the click clears it.
        approveButton.startAnimation(animation);
    }

    private void prepareNextButton(final ImageView nextButton) {

        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_pulse);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setClickable(true);
        nextButton.setImageResource(R.drawable.photo_next_button);
        nextButton.startAnimation(animation);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                hintTouchListener.interruptIfWorking();
                // Made unclickable at once, so a second tap cannot start a second photo screen.
                nextButton.setClickable(false);

                Intent i = new Intent(getApplicationContext(), JzPhotoActivity.class);
                // startActivity returns at once; the new screen is created after this handler
                // ends, so it sees the photo advanced below.
                startActivity(i);

                if (radarCircle != null) {
                    radarCircle.remove();
                }
                radarRadius = JzMapRadar.MAX_RADIUS;
                // The photo advances and the game map resets only while a next photo exists.
                if (phooter.hasNextPhoto()) {
                    phooter.nextPhoto();
                    phooter.resetGameMap();
                }

                finish();
            }
        });
    }

    private void prepareFinishButton(final ImageView nextButton) {

        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_pulse);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setClickable(true);
        nextButton.setImageResource(R.drawable.finish_button);
        nextButton.startAnimation(animation);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                hintTouchListener.interruptIfWorking();

                // Ends the round at the score screen after removing the circle and resetting the
                // game map.
                Intent i = new Intent(getApplicationContext(), JzScoreActivity.class);
                startActivity(i);

                if (radarCircle != null) {
                    radarCircle.remove();
                }
                radarRadius = JzMapRadar.MAX_RADIUS;
                phooter.resetGameMap();


                finish();
            }
        });
    }


    /**
     * Press starts the radar timer and release stops it; interruptIfWorking stops it early and
     * marks the gesture, so that gesture's own release does not stop it a second time and then
     * clears the mark.
     */
    private class OnHintTouchListener implements View.OnTouchListener {

        private boolean isWorking = false;
        private boolean interrupted = false;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                start();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (!interrupted)
                    stop();
                interrupted = false;
            }
            // Consuming every event keeps the rest of the gesture, including the release, coming
            // to this listener.
            return true;
        }

        public void start() {
            isWorking = true;

            // Above 50000 the looped radar sound plays, otherwise the fail sound; the timer starts
            // in both cases once the radar exists.
            if (radarRadius > 50000) {
                phooter.getSoundManager().playLoopedMusic(R.raw.radar_a1);
            } else {
                phooter.getSoundManager().playSound(R.raw.fail);
            }

            // check if radarCircle is initialized
            if (radarCircle != null && mapRadar != null) {
                mapRadar.startTimer();
            }
        }

        public void stop() {
            isWorking = false;
            if (radarCircle != null && mapRadar != null) {
                mapRadar.stopTimer();

                // Releasing the hint moves the marker and the stored guess to the radar centre, so
                // the guess follows the hint. Before the radar is built they stay.
                phootieMarker.setPosition(radarCircle.getCenter());
                phooter.setPhootyGeoPoint(radarCircle.getCenter());
                startGeoPoint = radarCircle.getCenter();


                mapRadar.centerAndZoomMap(map);

                radarRadius = mapRadar.getRadius();
            }
            // The radius kept here never goes below 50000, so the radar value is never computed
            // from a smaller radius.
            if (radarRadius < 50000) {
                radarRadius = 50000;
            }

            phooter.getSoundManager().stopMusic();
            if (radarRadius >= 50000){
                phooter.getSoundManager().playSound(R.raw.radar_b1);
            }


            // evaluate radar penalty for current radius
            phooter.getCurrentPlayerHit().setRadarPenaulty(convertRadiusToDistance(radarRadius / 1000));

            int sum = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
            totalCounter.setText(sum + " km");

        }

        public void interruptIfWorking() {
            // Stops only a hint that is running and not already interrupted, so repeated calls do
            // nothing.
            if (isWorking && !interrupted) {
                stop();
                interrupted = true;
            }
        }
    }

}

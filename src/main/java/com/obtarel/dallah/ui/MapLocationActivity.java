/*
 * Shows a map with one titled marker for each entry of R.array.map_locations. onCreate checks
 * Google Play services and shows a plain alert when they are unavailable; otherwise it asks the
 * map fragment for its map asynchronously. onMapReady stores the map, sets the camera and only
 * then adds the markers, so markers are never added before a map exists.
 */
package com.obtarel.dallah.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import com.obtarel.dallah.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapLocationActivity extends LocalizedActivity implements OnMapReadyCallback {

    private MapFragment mapFragment; 
    /**
     * Null until onMapReady runs; addMarkers depends on it, which is why it is only called from
     * there.
     */
    private GoogleMap googleMap = null;

    // Marker positions, in the same order as R.array.map_locations
    private static final double[][] markerCoordinates = new double[][] {
	{ 24.587159, 46.699598 },
	{ 24.750943, 46.635708 },
	{ 27.063024, 49.524429 },
	{ 26.546458, 49.951780 },
	{ 21.542601, 39.2224359 },
	{ 18.248427, 42.598020 },
	{ 26.367975, 50.179827 },
	{ 24.512181, 39.541548 },
	{ 24.776838, 46.641169 },
	{ 19.585103, 41.963468 },
	{ 24.117713, 38.036767 },
	{ 25.335765, 49.634765 },
	{ 16.915771, 42.725310 },
	{ 21.453351, 40.464991 },
	{ 20.418162, 44.874089 },
	{ 24.089655, 47.225541 },
	{ 24.6617444, 46.8385972 },
	{ 24.510272, 44.366824 },
	{ 25.234443, 45.237488 },
	{ 25.930877, 45.305602 },
    };

    /**
     * Pairs index i of the resource string array with row i of markerCoordinates for each marker.
     */
    private void addMarkers() {

	String[] locations = this.getResources().getStringArray(R.array.map_locations);
	String extra = "";

	// Left-to-right mark prefix for right-to-left languages
	if(language == Language.Arabic || language == Language.Urdu) {
	    extra = "\u200E";
	}

	for (int i = 0; i < locations.length; i++) {

	    googleMap.addMarker(new MarkerOptions().position(new LatLng(markerCoordinates[i][0], markerCoordinates[i][1])).title(extra + locations[i]));
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_map_location);

	setLocalizedTitle(getString(R.string.locateDallah));
	trackScreen("Maps Screen");
	
	// Any status other than SUCCESS ends here with an alert and no map, including one the user
	// could resolve.
	int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	if(result != ConnectionResult.SUCCESS) { 

	    AlertDialog.Builder dialog = new AlertDialog.Builder(this); 
	    dialog.setMessage("Error getting maps.");
	    dialog.setCancelable(true); 
	    dialog.setPositiveButton("OK", null);
	    AlertDialog alert = dialog.create(); 
	    alert.show(); 

	} else {
	    mapFragment= (MapFragment) getFragmentManager().findFragmentById(R.id.map);
	    mapFragment.getMapAsync(this);
	}

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
	this.googleMap = googleMap;
	// Jumps to zoom 15 on a fixed point, then animates out to zoom 5 over 2000 ms.
	this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.6333,46.7167), 15));
	this.googleMap.animateCamera( CameraUpdateFactory.zoomTo( 5 ) , 2000, null );

	addMarkers();
	
    }
}

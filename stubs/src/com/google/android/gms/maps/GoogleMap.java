// Stand-in for the maps SDK's map: keeps the camera and the markers it is given and lists them as
// texts in the fragment's view; no map is drawn.
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final LinearLayout layout;
    private final TextView cameraView;
    private LatLng target;
    private float zoom;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    GoogleMap(LinearLayout layout) {
        this.layout = layout;
        cameraView = new TextView(layout.getContext());
        layout.addView(cameraView);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        zoom = update.zoom;
        cameraView.setText("Camera: " + target + " zoom " + zoom);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void addMarker(MarkerOptions options) {
        TextView markerView = new TextView(layout.getContext());
        markerView.setText("Marker: " + options.getTitle() + " " + options.getPosition());
        layout.addView(markerView);
    }
}

package com.caltania.dh.common.views.PclMapView;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * A MapView that keeps the handler of its current map and whether its onCreate has run, so a
 * recycled row can point the map at another place without creating it again.
 */
public class PclMapView extends MapView {
    public MapReadyHandler mapReadyHandler;
    public boolean mapCreated = false;

    public PclMapView(Context context) {
        super(context);
    }

    public PclMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

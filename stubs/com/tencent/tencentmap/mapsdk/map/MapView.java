// Stand-in for the map SDK's MapView: draws a plain Web Mercator map (tile grid, lines, marker views) and pans by dragging.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.rastercore.d.c_2;
import com.tencent.mapsdk.rastercore.d.e_2;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final float DEFAULT_ZOOM = 10;

    private final e_2 state;
    private final TencentMap map;
    private final UiSettings uiSettings = new UiSettings();
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean cameraMovedByDrag;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF5, 0xF1, 0xE8));
        gridPaint.setColor(Color.rgb(0xDD, 0xD8, 0xCC));
        gridPaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        state = new e_2(this, initialCenter(), DEFAULT_ZOOM);
        map = new TencentMap(state, new Marker.Host() {
            @Override
            public void onMarkerChanged(Marker marker, View oldView) {
                if (oldView != null && oldView != marker.getMarkerView()) {
                    removeView(oldView);
                }
                syncMarkerViews();
            }

            @Override
            public void onMarkerRemoved(Marker marker) {
                state.removeMarker(marker);
            }
        });
        state.setListener(new e_2.Listener() {
            @Override
            public void onCameraMoved(CameraPosition position) {
                map.notifyCameraChange(position, !dragging);
                if (dragging) {
                    cameraMovedByDrag = true;
                }
            }

            @Override
            public void onContentChanged() {
                syncMarkerViews();
            }
        });
    }

    /** The point the location stand-in is set to (system property standin.location), else 0,0. */
    private static LatLng initialCenter() {
        String value = System.getProperty("standin.location");
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new LatLng(0, 0);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * The settings are only stored. Unlike the real map, this view draws no logo or other map
     * controls, so a logo position has no visible effect.
     */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(state);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("standin_map_zoom")) {
            state.moveCamera(new LatLng(savedInstanceState.getDouble("standin_map_lat"),
                    savedInstanceState.getDouble("standin_map_lng")), savedInstanceState.getFloat("standin_map_zoom"));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        state.setListener(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putDouble("standin_map_lat", state.getCenter().getLatitude());
        outState.putDouble("standin_map_lng", state.getCenter().getLongitude());
        outState.putFloat("standin_map_zoom", state.getZoom());
    }

    /** Adds the views of new markers and drops the views of removed ones. */
    private void syncMarkerViews() {
        List<View> wanted = new ArrayList<>();
        for (Marker marker : state.getMarkers()) {
            View view = marker.getMarkerView();
            if (view == null) {
                continue;
            }
            wanted.add(view);
            if (view.getParent() != this) {
                if (view.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // As the SDK draws a marker's view into its picture when the marker is added, its size is known then
                view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!wanted.contains(getChildAt(i))) {
                removeViewAt(i);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        c_2 projection = state.b();
        for (Marker marker : state.getMarkers()) {
            View view = marker.getMarkerView();
            if (view == null || view.getParent() != this || marker.getPosition() == null) {
                continue;
            }
            PointF p = projection.a(marker.getPosition());
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int l = Math.round(p.x - w * marker.getAnchorU());
            int t = Math.round(p.y - h * marker.getAnchorV());
            view.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Tile borders: the world pixel of the centre tells where the 256-pixel grid lies.
        PointF origin = state.b().a(new LatLng(0, -180));
        float startX = ((origin.x % 256) + 256) % 256;
        float startY = ((origin.y % 256) + 256) % 256;
        for (float x = startX; x < w; x += 256) {
            canvas.drawLine(x, 0, x, h, gridPaint);
        }
        for (float y = startY; y < h; y += 256) {
            canvas.drawLine(0, y, w, y, gridPaint);
        }
        for (Polyline line : state.getPolylines()) {
            if (line.getPoints().size() < 2) {
                continue;
            }
            Path path = new Path();
            boolean first = true;
            for (LatLng point : line.getPoints()) {
                PointF p = state.b().a(point);
                if (first) {
                    path.moveTo(p.x, p.y);
                    first = false;
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                cameraMovedByDrag = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > 16) {
                    dragging = true;
                }
                if (dragging) {
                    state.scrollBy(lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    if (cameraMovedByDrag) {
                        map.notifyCameraChange(state.getCameraPosition(), true);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null) {
                        map.notifyMarkerClick(hit);
                    } else {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Marker markerAt(float x, float y) {
        List<Marker> markers = state.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            View view = markers.get(i).getMarkerView();
            if (view != null && view.getParent() == this && x >= view.getLeft() && x < view.getRight()
                    && y >= view.getTop() && y < view.getBottom()) {
                return markers.get(i);
            }
        }
        return null;
    }
}

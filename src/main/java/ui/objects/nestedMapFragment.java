package ui.objects;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A Google map fragment for use inside a scrolling page: every touch on the map is reported to
 * the OnMapTouchListener first (so the page can stop intercepting it), then reaches the map.
 */
public class nestedMapFragment extends SupportMapFragment {

    public interface OnMapTouchListener {
        void onMapTouch();
    }

    private OnMapTouchListener onMapTouchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup) layout).addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void loadMapAsync(OnMapReadyCallback callback) {
        getMapAsync(callback);
    }

    /**
     * Laid over the map; sees each touch before the map does and lets it through.
     */
    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (onMapTouchListener != null) {
                        onMapTouchListener.onMapTouch();
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}

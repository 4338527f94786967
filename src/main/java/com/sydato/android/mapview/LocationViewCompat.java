package com.sydato.android.mapview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.Locale;

/**
 * Where the venue map goes. The map is a renderer this build does not have: the view is a plain
 * placeholder that shows the coordinates. It takes the map's lifecycle calls.
 */
public class LocationViewCompat extends AppCompatTextView {
    public LocationViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres the coordinate text in the space the map would take.
        setGravity(Gravity.CENTER);
    }

    /**
     * The lifecycle calls do nothing here, so a host can make them exactly as it would for a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void hideLocationViewCompat() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    /**
     * The placeholder always has room for the map.
     */
    public boolean isEmptyLocationView() {
        return false;
    }

    public void setLocation(float latitude, float longitude) {
        // Locale.US keeps the decimal point a dot. For example, 52.52 and 13.405 show as "52.5200,
        // 13.4050".
        setText(String.format(Locale.US, "%.4f, %.4f", latitude, longitude));
    }
}

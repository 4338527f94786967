package com.sydato.android.feature.photos.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;

/**
 * The gallery's start: opens the downloaded guide of the guide_id extra and shows GalleryFragment
 * with the album_id, photo_id (-1: the whole album), guide_id, single_photo and index (-1: none)
 * extras, given as numbers, booleans or their text.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra is read through its text, so 12 and "12" both work. Any other text throws
        // NumberFormatException.
        int guideId = Integer.parseInt(extra("guide_id", "0"));
        GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId(guideId));
        // After recreation the fragment manager restores the fragment, so one is added only on
        // first start.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("album_id", Integer.parseInt(extra("album_id", "0")));
            args.putInt("photo_id", Integer.parseInt(extra("photo_id", "-1")));
            // The guide id is read as an int but handed to the fragment as a long.
            args.putLong("guide_id", guideId);
            args.putBoolean("single_photo", Boolean.parseBoolean(extra("single_photo", "false")));
            args.putInt("index", Integer.parseInt(extra("index", "-1")));
            GalleryFragment fragment = new GalleryFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private String extra(String key, String fallback) {
        // A missing extra, or no extras at all, gives the fallback.
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? fallback : value.toString();
    }
}

package com.sydato.android.app.fragment;

import android.support.v4.app.Fragment;

import com.sydato.android.util.Guide;

/**
 * A fragment that shows one module (feature) of an open guide.
 */
public class ModuleFragment extends Fragment {
    protected Guide guide;

    /**
     * Call this before the fragment uses guide, because until then it is null.
     */
    public void init(Guide guide) {
        this.guide = guide;
    }
}

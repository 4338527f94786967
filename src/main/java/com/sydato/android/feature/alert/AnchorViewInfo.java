package com.sydato.android.feature.alert;

import android.view.View;

/**
 * The view an alert is shown under, and which of its edges the alert lines up with.
 */
public class AnchorViewInfo {
    /**
     * START lines up the left edges of the alert and the anchor. END lines up their right edges.
     */
    public enum ALIGNMENT { START, END }

    public final ALIGNMENT alignment;
    public final View view;

    public AnchorViewInfo(ALIGNMENT alignment, View view) {
        this.alignment = alignment;
        this.view = view;
    }
}

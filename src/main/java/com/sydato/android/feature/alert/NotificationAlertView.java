/*
 * Shows a sign-in prompt just below an anchor view while no user is signed in, and hides it for
 * good once it is tapped.
 */
package com.sydato.android.feature.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.util.GlobalsUtil;

/**
 * An alert under its anchor (the avatar) that asks a signed-out user to sign in; a tap dismisses
 * it.
 */
public class NotificationAlertView extends TextView {
    private AnchorViewInfo anchorViewInfo;
    /**
     * Set by a tap and never cleared, so every later refresh keeps the alert hidden.
     */
    private boolean dismissed;

    public NotificationAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed = true;
                setVisibility(GONE);
            }
        });
    }

    public void setAnchorViewInfo(AnchorViewInfo anchorViewInfo) {
        this.anchorViewInfo = anchorViewInfo;
    }

    /**
     * Shows the alert when it applies, placed under the anchor; animate fades it in.
     */
    public void refresh(boolean animate) {
        // Hidden while it was tapped away or a user is signed in.
        if (dismissed || GlobalsUtil.CURRENT_USER != null) {
            setVisibility(GONE);
            return;
        }
        View anchor = anchorViewInfo.view;
        int[] anchorAt = new int[2];
        int[] parentAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        ((View) getParent()).getLocationInWindow(parentAt);
        // Measured unconstrained before layout so its own width is known when lining up with the
        // anchor's end.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float left = anchorAt[0] - parentAt[0];
        // END lines up the right edges: an anchor at window x 300, 48 wide, in a parent at x 0,
        // with a 200-wide alert gives left 300 + 48 - 200 = 148.
        if (anchorViewInfo.alignment == AnchorViewInfo.ALIGNMENT.END) {
            left += anchor.getWidth() - getMeasuredWidth();
        }
        setX(left);
        setY(anchorAt[1] - parentAt[1] + anchor.getHeight());
        // Starting at alpha 0 lets the animation fade it in; without animation it appears at once.
        setAlpha(animate ? 0f : 1f);
        setVisibility(VISIBLE);
        if (animate) {
            animate().alpha(1f);
        }
    }
}

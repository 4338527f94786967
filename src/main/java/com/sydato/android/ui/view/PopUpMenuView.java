/*
 * Turns the view into a menu button. Each click builds a new PopupMenu anchored on the view,
 * inflates whatever menu resource is set at that moment and shows it. A chosen item goes to the
 * listener, whose return value tells the PopupMenu whether it was handled. Both setters must be
 * called before the first click.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * A button that opens a menu (from a menu resource) below itself; the listener gets the chosen
 * item.
 */
public class PopUpMenuView extends TextView {
    public interface Listener {
        boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Read at click time, so a change takes effect on the next click. It must name a menu resource
     * before any click.
     */
    private int menuResource;
    /**
     * Read only when an item is chosen, so it can be set or replaced after the menu opens.
     */
    private Listener listener;

    public PopUpMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is made on every click, so no menu state carries over between
                // clicks.
                PopupMenu popup = new PopupMenu(getContext(), PopUpMenuView.this);
                popup.inflate(menuResource);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return listener.onMenuItemClick(item);
                    }
                });
                popup.show();
            }
        });
    }

    public void setMenuResource(int menuResource) {
        this.menuResource = menuResource;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

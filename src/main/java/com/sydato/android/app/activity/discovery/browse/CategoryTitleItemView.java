/*
 * Header row for a list, showing a title, an icon and an optional see-all text, and carrying the
 * CategoryItem it stands for so callers such as BrowseView can build a request from it. Child
 * views are looked up in onFinishInflate outside edit mode, so every setter and getter that
 * touches them must run after inflation. As a Picasso Target it swaps in a downloaded bitmap as
 * its icon.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.CategoryItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CategoryTitleItemView extends RelativeLayout implements Target {
    private TextView header;
    private ImageView iconImageView;
    private Drawable icon;
    private TextView indicator;
    private boolean showContinueIndicatorWithText=false;
    private int padding;
    private CategoryItem categoryItem;
    private String title;


    public CategoryTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here; toggleViewPagerMargins reuses it for top and bottom padding.
        this.padding = getContext().getResources().getDimensionPixelSize(R.dimen.base_v_padding_super_tight);
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    public CategoryItem getCategoryItem() {
        return this.categoryItem;
    }

    public String getTitle() {
        // Returns what the TextView shows, so it also works when the text came from the layout
        // rather than from setTitle.
        return header.getText().toString();
    }

    public TextView getIndicator() {
        return indicator;
    }

    public void setTitle(String title) {
        this.title = title;
        header.setText(this.title);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconImageView.setImageDrawable(this.icon);
    }

    public void setIcon(int iconResId) {
        this.icon = getResources().getDrawable(iconResId);
        iconImageView.setImageDrawable(this.icon);
    }

    public void toggleContinueIndicatorWithText(boolean show) {
        showContinueIndicatorWithText = show;
        // Hiding clears the text instead of changing visibility, so the indicator view stays
        // visible with empty text.
        indicator.setText(show ? getResources().getText(R.string.SEE_ALL) : "");
    }

    public void toggleShowIcon(boolean show) {
        iconImageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void toggleViewPagerMargins(boolean bottom) {
        // Top padding is always the tight padding; bottom is zero when bottom is true. With a 4px
        // value, true gives (0, 4, 0, 0) and false gives (0, 4, 0, 4).
        setPadding(0, padding, 0, bottom ? 0 : padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            bindView();
        }
    }

    private void bindView() {
        header = (TextView) findViewById(R.id.category_title);
        iconImageView = (ImageView) findViewById(R.id.categoryIcon);
        indicator = (TextView) findViewById(R.id.continue_indicator);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setIcon(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Failures and the loading callback leave whatever icon is currently set.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}

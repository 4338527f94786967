/*
 * Feeds GuidePageView cards into a pager from a GuideList, each page taking a fixed fraction of
 * the screen width. Every data change refreshes the list and, because positions always report
 * POSITION_NONE, rebuilds all pages rather than reusing them.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.model.GuideItem;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private final Context context;
    private final float pageWidth;

    private final GuideList guides;
    private final String downloadMethod;
    private String category;

    public void setGuides(List<GuideItem> guideItems) {
        guides.setOtherGuides(guideItems);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshed before the base call so getCount and getGuide already reflect the new list
        // when the pager queries them again.
        guides.refresh();
        super.notifyDataSetChanged();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public GuideItem getGuide(int position) {
        return guides.get(position);
    }

    @Override
    public int getCount() {
        return guides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces each existing card to be destroyed and created again on every data change, so no
        // card keeps an outdated item.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Inflated without attaching, given its item before addView so the card already has its
        // guide when attaching registers it for sticky events, then returned as its own key to
        // match the identity test in isViewFromObject.
        GuidePageView card = (GuidePageView) LayoutInflater.from(context).inflate(R.layout.view_card_guide, viewGroup, false);
        card.setItem(getGuide(position));
        card.setDownloadMethod(downloadMethod);
        card.setCategory(category);
        card.setTag(position);

        viewGroup.addView(card);

        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public int indexOf(String productIdentifier) {
        
        for (int i = 0; i < guides.size(); i++) {

            if(guides.get(i).productIdentifier.equals(productIdentifier))
                return i;

        }
        // Returns -1 when no guide has the identifier.
        return -1;

    }

    public GuidePagerAdapter(Context context, boolean showDownloadedGuides, String downloadMethod) {
        this.context = context;
        this.guides = new GuideList(showDownloadedGuides);
        this.downloadMethod = downloadMethod;
        int guideCardWidth = context.getResources().getDimensionPixelSize(R.dimen.discovery_guide_card_width);
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Cast before dividing to avoid integer division. A 300px card on a 1080px screen gives
        // about 0.278, so GuidePager allows swiping with four guides (1.11) but not with three
        // (0.83).
        this.pageWidth = (float) guideCardWidth / deviceWidth;
    }
}

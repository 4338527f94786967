/*
 * Header of the download details screen showing the guide's name, date text, logo and a lock for
 * invite-only guides. Child views are bound in onFinishInflate, before any data is loaded. When
 * attached to the window it reads the DownloadDetails from the DownloadDetailsContext it was
 * inflated with, and DownloadDetailsView later calls update with the same details after merging
 * new info into them.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.attendance.ui.GuideTransformation;
import com.sydato.android.attendance.ui.LockView;
import com.sydato.android.util.DateUtil;
import com.squareup.picasso.Picasso;

public class DownloadDetailsHeaderView extends LinearLayout {

    private TextView title;
    private TextView date;
    private ImageView cover;
    private ImageView icon;
    private LockView lock;
    private Context context;
    private final DownloadDetailsContext detailsContext;

    /**
     * The context must be the DownloadDetailsContext from DownloadDetailsActivity's inflater or
     * the cast fails; its base context is kept for image loading and date formatting.
     */
    public DownloadDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detailsContext = (DownloadDetailsContext) context;
        this.context = detailsContext.getBaseContext();
    }

    public void update(DownloadDetails downloadDetails) {
        loadData(downloadDetails);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadData(detailsContext.getDownloadDetails());
    }

    private void bindView() {
        title = (TextView) findViewById(R.id.guideTitle);
        date = (TextView) findViewById(R.id.guideDate);
        icon = (ImageView) findViewById(R.id.guideImage);
        cover = (ImageView) findViewById(R.id.guide_cover);
        lock = (LockView) findViewById(R.id.lockView);
    }

    /**
     * Null details leave every view as it was.
     */
    private void loadData(DownloadDetails downloadDetails) {
        if (downloadDetails != null) {
            setTitle(downloadDetails.getName());
            setSubTitle(makeDateString(downloadDetails));
            setLogo(downloadDetails.getImage());
            lock.setVisibility(downloadDetails.isInviteOnly() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null or empty text hides the title instead of leaving a blank line.
     */
    private void setTitle(String titleStr) {
        title.setVisibility(TextUtils.isEmpty(titleStr)? View.GONE : View.VISIBLE);
        title.setText(titleStr);
    }

    private void setSubTitle(String subTitleStr) {
        date.setVisibility(TextUtils.isEmpty(subTitleStr)? View.GONE : View.VISIBLE);
        date.setText(subTitleStr);
    }

    /**
     * Without a URL the placeholder is still loaded through Picasso rather than set directly,
     * which also replaces any request still pending for this image view.
     */
    private void setLogo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context.getApplicationContext())
                    .load(url)
                    .transform(new GuideTransformation(getContext(), 66))
                    .placeholder(R.drawable.guide_icon_placeholder_row)
                    .into(icon);
        } else {
            Picasso.with(context.getApplicationContext())
                    .load(R.drawable.guide_icon_placeholder_row)
                    .placeholder(R.drawable.guide_icon_placeholder_row)
                    .into(icon);
        }
    }

    /**
     * With an end date a range from start to end is formatted; with only a start date a single
     * date and time; with neither, the empty string makes setSubTitle hide the date line.
     */
    private String makeDateString(DownloadDetails downloadDetails) {
        if (downloadDetails != null && downloadDetails.getEndDate() != null) {
            return DateUtil.formatDateRange(context.getApplicationContext(), downloadDetails.getStartDate(), downloadDetails.getEndDate());
        } else if (downloadDetails != null && downloadDetails.getStartDate() != null) {
            return DateUtil.formatDateTime(context.getApplicationContext(), downloadDetails.getStartDate());
        } else {
            return "";
        }
    }
}

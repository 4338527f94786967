/*
 * A download button view with a progress bar that hands all guide-download logic to a
 * DownloadButtonPresenter. Taps go to the presenter's download action after the label and progress
 * bar visibility are switched. The presenter is registered on the default EventBus only while the
 * view is attached, so progress events reach it through setProgress. In the layout editor no
 * presenter is created and bus work is skipped.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydato.android.R;
import com.sydato.android.guide.GuideVenue;

import de.greenrobot.event.EventBus;

public class DownloadButton extends RelativeLayout {
    private DownloadButtonPresenter presenter;

    @BindView(R.id.downloadButton) AppCompatButton downloadButton;
    @BindView(R.id.downloadProgressBar) ProgressBar progressBar;

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the presenter stays null, so update, setVenue and download must not be
        // called there.
        if (!isInEditMode()) {
            presenter = new DownloadButtonPresenter(this);
        }
    }

    public void update() {
        presenter.viewUpdate();
    }

    public void setDownloadedText() {
        downloadButton.setText(getContext().getString(R.string.VIEW_GUIDE));
    }

    public void setVenue(GuideVenue venue) {
        presenter.setVenue(venue);
    }

    /**
     * Progress is a fraction: 0.37 becomes 37 on the bar. On Android N and above the bar animates
     * to the new value.
     */
    public void setProgress(float progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int progressTo = (int)(progress * 100);
            progressBar.setProgress(progressTo, true);
        } else {
            progressBar.setProgress((int)(progress * 100));
        }
    }

    @OnClick
    public void download() {
        // The label and bar reflect the state after this tap: if a download is running, the tap
        // will cancel it, so the label returns to DOWNLOAD_GUIDE and the bar hides. Otherwise the
        // label shows CANCEL and the bar appears.
        downloadButton.setText(
                getContext().getString(
                        presenter.isDownloading() ?
                                R.string.DOWNLOAD_GUIDE : R.string.CANCEL
                )
        );
        progressBar.setVisibility(presenter.isDownloading() ? GONE : VISIBLE);

        presenter.handleDownloadAction();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views must be bound here, after inflation, before the progress bar can be reset.
        ButterKnife.bind(this);

        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Registering lets the presenter's onEventMainThread methods receive save-progress and
            // size events. viewUpdate then refreshes the label for guides already on the device.
            EventBus.getDefault().register(presenter);
            presenter.viewUpdate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(presenter);
        super.onDetachedFromWindow();
    }
}

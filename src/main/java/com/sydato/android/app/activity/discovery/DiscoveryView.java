/*
 * Extends the shared discovery container view with search, QR-scan and passphrase modes, wiring
 * the child views found after inflation to guide lookups and screen launches. Mode switches go
 * through the base activate and deactivate methods, and the overrides here toggle pull-to-refresh,
 * input hints and redeem state around those calls. A scanned guide is fetched as a public guide;
 * if that fails with a private-guide error, its id and the "scan" method are stored and passphrase
 * mode opens, so the next onCode checks the passphrase's guide against that id. Each successful
 * lookup branches on invite-only access and login requirement before opening the download-details
 * or invite screen after a short delay.
 */
package com.sydato.android.app.activity.discovery;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.discovery.browse.BrowseContainerView;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.terms_and_privacy.TermsAndPrivacyView;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.discoverycontainer.EmptyAnimatorListener;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.GuideDownloadError;
import com.sydato.android.network.InitialRequest;
import com.sydato.android.network.PrivateGuideDownloadBuilder;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.ui.view.CurrentUserView;
import com.sydato.android.ui.view.PopUpMenuView;
import com.sydato.android.util.ApiLevel;
import com.sydato.android.util.BundleUtil;
import com.sydato.android.util.ColorUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.PermissionsUtil;

public class DiscoveryView extends com.sydato.android.discoverycontainer.DiscoveryView {

    /**
     * Host activity whose observable delivers permission results to activityObserver; null only
     * when the view is built in the layout editor.
     */
    private final ObservableActivity activity;
    private SearchResultsView searchResultsView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView codeDescriptionView;
    private TextView inputView;
    private ImageView logoView;
    private PopUpMenuView overflowMenu;
    private LinearLayout headerControls;
    private CurrentUserView avatar;
    private View content;
    /**
     * True while a pull-to-refresh InitialRequest is in flight, so a second pull does not queue
     * another request.
     */
    private boolean refreshing;

    private View scanner;
    private TermsAndPrivacyView termsAndPrivacyView;
    private NotificationAlertView notificationAlertView;
    /**
     * Method recorded by setGuideForRedeem and reported with a redeemed passphrase; when null or
     * empty, onCode reports "code" instead.
     */
    private String downloadMethod;

    /**
     * Registered in the constructor and unregistered on detach. It forwards every result to the
     * base observer after its own check.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                // The camera request code is the one asked for in activateScan; scanning resumes
                // only once that permission is granted.
                if (requestCode == PermissionsUtil.CAMERA_REQUEST_CODE) {
                    activateScan();
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    };


    /**
     * The context must be an ObservableActivity, or the cast throws ClassCastException. In edit
     * mode nothing is registered and activity stays null.
     */
    public DiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            activity = null;
            return;
        }

        super.setIsNormal(Build.isNormal(context));

        activity = (ObservableActivity) context;

        activity.activityObservable.register(activityObserver);
    }

    @Override
    public boolean activateSearch() {
        // Runs the base switch first, then shows the search hint and an empty search, so the
        // results list starts from the query "".
        boolean result = super.activateSearch();
        inputView.setHint(getResources().getString(R.string.SEARCH_HINT));
        onSearch("");
        return result;
    }

    @Override
    public boolean deactivateSearch() {
        // Results are cleared before the base class leaves search mode.
        searchResultsView.clear();
        return super.deactivateSearch();
    }

    @Override
    public boolean activateScan() {
        // Without camera permission this only shows the system request and reports false.
        // activityObserver calls activateScan again once the camera request is granted.
        if (PermissionsUtil.hasCameraPermission(getContext())) {
            // Pull-to-refresh stays off while scanning and is turned back on in deactivateScan.
            swipeRefreshLayout.setEnabled(false);
            return super.activateScan();
        } else {
            PermissionsUtil.showCameraRequest(activity);
            return false;
        }
    }

    @Override
    public boolean deactivateScan() {
        swipeRefreshLayout.setEnabled(true);
        return super.deactivateScan();
    }

    @Override
    public boolean activateCode() {
        boolean result = super.activateCode();
        inputView.setHint(getResources().getString(R.string.ENTER_PASSPHRASE));
        return result;
    }

    @Override
    public boolean deactivateCode() {
        // Resetting to 0 and dropping the download method means the next passphrase is no longer
        // tied to a scanned guide.
        currentGuideIdForRedeem = 0;
        downloadMethod = null;
        codeDescriptionView.setText(getContext().getString(R.string.PASSPHRASE_DESCRIPTION));
        // The search hint is set after the base call, so it is the last hint written when code
        // mode ends.
        boolean deactivateResult = super.deactivateCode();
        inputView.setHint(getResources().getString(R.string.SEARCH_HINT));
        return deactivateResult;
    }

    @Override
    public boolean activateSplash() {
        // Refresh is disabled while the splash is shown. Both deactivateSplash variants enable it
        // again and reveal the terms and privacy view.
        swipeRefreshLayout.setEnabled(false);
        return super.activateSplash();
    }

    @Override
    public boolean deactivateSplash(EmptyAnimatorListener listener) {
        swipeRefreshLayout.setEnabled(true);
        termsAndPrivacyView.showTermsAndPrivacyView();
        return super.deactivateSplash(listener);
    }

    @Override
    public boolean deactivateSplash() {
        swipeRefreshLayout.setEnabled(true);
        termsAndPrivacyView.showTermsAndPrivacyView();
        return super.deactivateSplash();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in the constructor so the activity's observable stops
        // holding this view's observer.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    protected void applyTheme() {
        // The hint colour is the input text colour at half alpha.
        inputView.setHintTextColor(ColorUtil.adjustAlpha(getResources().getColor(R.color.input_text), 0.5f));
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_bgd_icon_primary));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.app_bgd));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // Views are looked up in a fixed order. applyTheme and setViewForEnterprise at the end
        // need swipeRefreshLayout, inputView, logoView and termsAndPrivacyView to be assigned
        // already.
        avatar = (CurrentUserView) findViewById(R.id.avatar);
        overflowMenu = (PopUpMenuView) findViewById(R.id.overflowMenu);
        headerControls = (LinearLayout) findViewById(R.id.headerControls);


        overflowMenu.setMenuResource(R.menu.discovery_menu);
        // The hosting context must be a DiscoveryActivity, which handles the overflow menu
        // choices.
        overflowMenu.setListener((DiscoveryActivity) getContext());

        searchResultsView = (SearchResultsView) findViewById(R.id.search_results);
        searchResultsView.setListener(
                new SearchResultsView.Listener() {

                    @Override
                    public void onClick(DiscoveryApi.Item item) {
                        if (item != null) {
                            // The API item's long id is narrowed to int. Both item types reach
                            // launchGuide as GuideDetails.
                            long guideId = item.getId();
                            launchGuide((int) guideId, item);
                        }
                    }

                    @Override
                    public void onClick(GuideItem item) {
                        if (item != null) {
                            int guideId = item.getId().intValue();
                            launchGuide(guideId, item);
                        }
                    }

                    private void launchGuide(int guideId, GuideDetails guideDetails) {
                        Intent intent;
                        if (isGuideDownloaded(guideId)) {
                            if (guideDetails.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guideDetails.getId().intValue())) {
                                intent = GuideInviteActivity.createIntent(getContext(), guideDetails, null, null);// start the invite activity
                            } else if (guideDetails.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                                LoginRequiredDialogBuilder builder = new LoginRequiredDialogBuilder(getContext());
                                builder.show();
                                return;
                            } else {
                                intent = UriLauncher.getIntent("gb://guide/" + guideDetails.getId(), getContext());
                            }
                        } else if (guideDetails.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guideDetails.getId().intValue())) {
                            intent = GuideInviteActivity.createIntent(getContext(), guideDetails, "search", null); //the user searched for the guide
                        } else if (guideDetails.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                            LoginRequiredDialogBuilder builder = new LoginRequiredDialogBuilder(getContext());
                            builder.show();
                            return;
                        } else {
                            intent = DownloadDetailsActivity.makeIntent(getContext(), guideDetails, "search", null, false);
                        }

                        Bundle animation = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
                        // After the launch, the soft keyboard is hidden using the results view's
                        // window token.
                        ActivityCompat.startActivity((Activity) getContext(), intent, animation);
                        // close keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchResultsView.getWindowToken(), 0);
                    }
                });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This guard skips a new pull while a request is running. onPreExecute sets the
                // flag, and onPostExecute clears it and stops the spinner.
                if (!refreshing) {
                    new InitialRequest(getContext()) {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            refreshing = true;
                        }

                        @Override
                        protected void onPostExecute() {
                            super.onPostExecute();
                            refreshing = false;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }.queue();
                }
            }
        });

        ViewPager.OnPageChangeListener onPageChangeListener =
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Pull-to-refresh is allowed only while the pager is idle, so a horizontal
                        // drag or settle in a content row does not also start a refresh.
                        swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                };

        ViewPager viewPager = (ViewPager) findViewById(R.id.first_content_row);
        // Either content row may be absent from the layout, hence the null checks.
        if (viewPager != null) viewPager.setOnPageChangeListener(onPageChangeListener);

        viewPager = (ViewPager) findViewById(R.id.second_content_row);
        if (viewPager != null) viewPager.setOnPageChangeListener(onPageChangeListener);

        notificationAlertView = (NotificationAlertView) findViewById(R.id.homeScreenBadgeView);

        if (Build.isLoginEnabled(getContext())) {
            // The anchor is set from a posted runnable instead of directly during inflation.
            avatar.post(new Runnable() {
                @Override
                public void run() {
                    notificationAlertView.setAnchorViewInfo(new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, avatar));
                }
            });
        }

        content = findViewById(R.id.content);

        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so the offset is computed once, on the first
                // pre-draw after layout.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                // The spinner starts just below the content's top edge. With a top of 120 px and a
                // margin of 16 px, it travels from 136 to 236 px.
                int targetPos = content.getTop() + layoutParams.topMargin;
                swipeRefreshLayout.setProgressViewOffset(true, targetPos, targetPos + 100);
                return true;


            }
        });

        ((BrowseContainerView) content).setBrowseListener(new BrowseContainerView.BrowseListener() {
            @Override
            public void onFinishedLoading() {
                // The first finished load ends the splash. When login is enabled, the notification
                // badge is refreshed only after the splash animation ends.
                deactivateSplash(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (Build.isLoginEnabled(getContext())) {
                            notificationAlertView.refresh(true);
                        }
                    }
                });
            }
        });

        scanner = findViewById(R.id.scanner);

        findViewById(R.id.close_scanner).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // Scan mode is left before the scanner view is hidden, which also
                        // re-enables pull-to-refresh.
                        deactivateScan();
                        scanner.setVisibility(View.GONE);
                    }
                });

        findViewById(R.id.scan).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (isScannerAvailable()) {
                            // The scanner is shown before activateScan. If permission is still
                            // missing, it stays visible while the request is pending.
                            scanner.setVisibility(View.VISIBLE);
                            activateScan();
                        } else {
                            showScannerUnavailableDialog();
                        }
                    }
                });

        codeDescriptionView = (TextView) findViewById(R.id.code_description);
        inputView = (TextView) findViewById(R.id.input);
        logoView = (ImageView) findViewById(R.id.logo);
        termsAndPrivacyView = (TermsAndPrivacyView) findViewById(R.id.termsAndPrivacyView);

        if (Build.isEnterprise(getContext())) {
            setViewForEnterprise();
        }

        applyTheme();
    }


    @Override
    protected void onSearch(String s) {
        // The base handling runs first, then the same query is passed to the results list.
        super.onSearch(s);
        searchResultsView.search(s);
    }

    @Override
    protected void onCode(final String code) {
        // The loading dialog is dismissed in both the success and the error callbacks.
        final ProgressDialog progressDialog = showLoadingDialog();
        final GuideDownloadAdapter guideDownloadAdapter = new GuideDownloadAdapter(getContext(), new PrivateGuideDownloadBuilder(code, getContext()));
        guideDownloadAdapter.setInfoListener(new GuideDownloadAdapter.InfoListener() {
            @Override
            public void onRetrieveInfo(final GuideDetails guideDetails) {

                progressDialog.dismiss();

                // A guide id of 0 accepts any guide. For example, after a scanned private guide 42
                // sets currentGuideIdForRedeem, a passphrase that resolves to guide 7 is rejected,
                // while one that resolves to 42 proceeds.
                boolean isInvalidGuideId = currentGuideIdForRedeem != 0 && currentGuideIdForRedeem != guideDetails.getId();
                if (isInvalidGuideId) {
                    showInvalidPassphraseDialog();

                } else {
                    // Leaving code mode first resets currentGuideIdForRedeem to 0, drops the
                    // download method and restores the passphrase description and search hint, so
                    // the next passphrase is not tied to this guide; this one keeps its method.
                    final String method = TextUtils.isEmpty(downloadMethod) ? "code" : downloadMethod;
                    deactivateCode();

                    if (guideDetails.isInviteOnly()) {
                        // Invite-only guides are checked against the server. On an access error
                        // the invite screen opens, just as it does for a confirmed lack of access.
                        GuideAccessManager.get().checkGuideAccess(guideDetails.getId().intValue(), false, new GuideAccessManager.GuideAccessCallback() {
                            @Override
                            public void onUserAccessResult(boolean hasAccess, boolean hasResponded) {
                                if (hasAccess) {
                                    //current user has access to guide in invite only
                                    startDownloadDetails(code, guideDetails, method);
                                } else {
                                    //user doesn't have access to invite only guide, show invite activity
                                    startInvite(code, guideDetails, method);
                                }
                            }

                            @Override
                            public void onUserAccessError() {
                                startInvite(code, guideDetails, method);
                            }
                        });
                    } else if (guideDetails.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                        LoginRequiredDialogBuilder builder = new LoginRequiredDialogBuilder(getContext());
                        builder.show();
                    } else {
                        startDownloadDetails(code, guideDetails, method);
                    }
                }
            }

            @Override
            public void onRetrieveInfoError(GuideDownloadError error) {
                progressDialog.dismiss();

                // Only a cause whose message is exactly "Invalid redeem code" counts as a bad
                // passphrase. Every other error shows the generic download error.
                if (error.getCause() != null && "Invalid redeem code".equals(error.getCause().getMessage())) {
                    showInvalidPassphraseDialog();
                } else {
                    showDownloadErrorDialog();
                }
            }
        });
        guideDownloadAdapter.retrieveInfo();
    }

    private void startDownloadDetails(String code, GuideDetails guideDetails, String downloadContext) {

        // The details are handed to DownloadDetailsActivity separately, and the intent itself
        // carries only the passphrase and download context.
        DownloadDetailsActivity.transferDetails(guideDetails);

        final Intent intent = DownloadDetailsActivity.makeIntent(code, getContext(), downloadContext, false);
        final Bundle animation = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_from_bottom, 0).toBundle();

        // The launch waits 300 ms on this view's message queue. Exit animation 0 means the current
        // screen does not animate out.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.startActivity(getContext(), intent, animation);
            }
        }, 300);
    }

    /**
     * This overload is for scanned guides: the intent carries the full details, the method and an
     * optional previous screen, and no passphrase.
     */
    private void startDownloadDetails(GuideDetails guideDetails, String downloadMethod, String previousScreen) {
        final Intent intent = DownloadDetailsActivity.makeIntent(getContext(), guideDetails, downloadMethod, previousScreen, false);
        final Bundle animation = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_from_bottom, 0).toBundle();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.startActivity(getContext(), intent, animation);
            }
        }, 300);
    }

    private void startInvite(String code, GuideDetails guideDetails, String downloadContext) {
        // The passphrase is passed along, so the invite screen receives the code the user entered.
        final Intent intent = GuideInviteActivity.createIntent(getContext(), code, guideDetails, downloadContext);
        final Bundle animation = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_from_bottom, 0).toBundle();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.startActivity(getContext(), intent, animation);
            }
        }, 300);
    }

    /**
     * Used for scans, with no passphrase. It uses the same 300 ms delayed launch as the other
     * starters.
     */
    private void startInvite(GuideDetails guideDetails, String downloadMethod, String previousScreen) {
        final Intent intent = GuideInviteActivity.createIntent(getContext(), guideDetails, downloadMethod, previousScreen);
        final Bundle animation = ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.slide_in_from_bottom, 0).toBundle();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.startActivity(getContext(), intent, animation);
            }
        }, 300);
    }

    @Override
    protected void onScan(String url) {
        Intent intent = null;

        try {
            // If no launcher handles the scanned URL, the exception is logged to Crashlytics,
            // intent stays null and the scan has no further effect.
            intent = UriLauncher.getIntent(url, getContext());
            intent.putExtra("DOWNLOAD_CONTEXT", "scan");
        } catch (UriLauncher.LauncherNotFoundException e) {
            Crashlytics.logException(e);
        }

        if (intent != null) {
            int scannedGuideId = 0;

            try {
                // If reading the id throws, the scanned intent is launched directly and
                // scannedGuideId keeps its default of 0.
                scannedGuideId = BundleUtil.getInt("guideId", intent.getExtras());
            } catch (RuntimeException e) {
                getContext().startActivity(intent);
                e.printStackTrace();
            }

            final int guideId = scannedGuideId;

            final GuideDownloadAdapter guideDownloadAdapter = new GuideDownloadAdapter(getContext(), new PublicGuideDownloadBuilder(guideId, getContext()));
            guideDownloadAdapter.setInfoListener(new GuideDownloadAdapter.InfoListener() {
                @Override
                public void onRetrieveInfo(final GuideDetails guideDetails) {
                    // Scan mode is left in both callbacks before any screen or dialog appears.
                    deactivateScan();
                    if (guideDetails.isInviteOnly()) {
                        GuideAccessManager.get().checkGuideAccess(guideDetails.getId().intValue(), false, new GuideAccessManager.GuideAccessCallback() {
                            @Override
                            public void onUserAccessResult(boolean hasAccess, boolean hasResponded) {
                                if (hasAccess) {
                                    //current user has access to guide in invite only
                                    startDownloadDetails(guideDetails, "scan", null);
                                } else {
                                    //user doesn't have access to invite only guide, show invite activity
                                    startInvite(guideDetails, "scan", null);
                                }
                            }

                            @Override
                            public void onUserAccessError() {
                                startInvite(guideDetails, "scan", null);
                            }
                        });
                    } else if (guideDetails.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                        LoginRequiredDialogBuilder builder = new LoginRequiredDialogBuilder(getContext());
                        builder.show();
                    } else {
                        startDownloadDetails(guideDetails, "scan", null);
                    }
                }

                @Override
                public void onRetrieveInfoError(GuideDownloadError error) {
                    deactivateScan();

                    // Only a private-guide error leads to passphrase mode, with this guide id and
                    // "scan" recorded. Any other failure just ends scanning without a message.
                    if (error.isPrivateGuideError()) {
                        setGuideForRedeem(guideId, "scan");
                        activateCode();
                    }
                }
            });
            guideDownloadAdapter.retrieveInfo();
        }
    }

    /**
     * This stores the guide that the next passphrase must resolve to and the method reported with
     * it. deactivateCode clears both.
     */
    protected void setGuideForRedeem(int guideId, String downloadMethod) {
        codeDescriptionView.setText(getContext().getString(R.string.PASSPHRASE_DESCRIPTION));
        currentGuideIdForRedeem = guideId;
        this.downloadMethod = downloadMethod;
    }

    private boolean isScannerAvailable() {
        boolean result = false;

        PackageManager pm = getContext().getPackageManager();
        // Any one camera feature is enough. On API 9 and above, a device with only a front camera
        // passes through FEATURE_CAMERA_FRONT, and on API 17 and above FEATURE_CAMERA_ANY is
        // checked too.
        result |= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (ApiLevel.aboveEq(android.os.Build.VERSION_CODES.GINGERBREAD)) {
            result |= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        }

        if (ApiLevel.aboveEq(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1))  {
            result |= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        }

        return result;
    }

    private Dialog showScannerUnavailableDialog() {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.DEVICE_QR_NOT_SUPPORTED_TITLE)
                .setMessage(R.string.DEVICE_QR_NOT_SUPPORTED_BODY)
                .setPositiveButton(R.string.OK, null).show();
    }

    private Dialog showErrorDialog(int messageId) {
        return new AlertDialog.Builder(getContext()).setMessage(messageId)
                .setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {

                            // Pressing OK toggles the soft keyboard with SHOW_IMPLICIT so input
                            // can resume after the error.
                            public void onClick(DialogInterface dialog, int which) {
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                        })
                .show();
    }

    private void showInvalidPassphraseDialog() {
        showErrorDialog(R.string.PASSPHRASE_INVALID);
    }

    private void showDownloadErrorDialog() {
        showErrorDialog(R.string.GUIDE_DOWNLOAD_ERROR);
    }

    /**
     * The dialog is shown at once, and the caller owns dismissing it.
     */
    private ProgressDialog showLoadingDialog() {
        ProgressDialog result = new ProgressDialog(getContext());
        result.setMessage(getContext().getString(R.string.LOADING));
        result.show();
        return result;
    }

    private boolean isGuideDownloaded(long guideId) {
        // The id is narrowed to int, and a guide counts as downloaded when GuideSet returns an
        // entry for it.
        return GuideSet.get().getDownloadedWithId((int) guideId) != null;
    }

    private void setViewForEnterprise() {
        // Enterprise builds end the splash immediately, which also enables refresh and shows the
        // terms view.
        deactivateSplash();
        // getIdentifier returns 0 when no drawable of that name exists in the running package, and
        // in that case the logo bundled in R is used.
        int image_id = getContext().getResources().getIdentifier("img_logo_discovery", "drawable", getContext().getPackageName());
        if (image_id != 0) {
            logoView.setImageResource(image_id);
        } else {
            logoView.setImageResource(R.drawable.img_logo_discovery);
        }
    }

    // 0 means no particular guide is expected for the passphrase
    private int currentGuideIdForRedeem = 0;
}

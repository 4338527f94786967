/*
 * Abstract invite screen that leads a user from email entry to confirmed access to one guide,
 * driven by the STATE value. The host must call setGuideDetails first, which builds the
 * InviteViewInteractor, and then setInitialState. The action button sends the email for a
 * whitelist check, then logs in, and a successful login leads to verifyUser. The interactor
 * answers through the Listener methods here, most of which either move to a new state through
 * setState or show a snackbar. setState redraws every field for the current state, while
 * subclasses supply the title, the message strings and what happens after verification.
 */
package com.sydato.android.attendance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.attendance.event.CloseGuideInviteEvent;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.component.ComponentProgressIndeterminateOverlay;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.KeyboardUtil;

import de.greenrobot.event.EventBus;

public abstract class InviteView extends RelativeLayout implements InviteViewInteractor.Listener {
    /**
     * Request code matched in changePasswordObserver to pick out the result of the change-password
     * screen.
     */
    private static final int CHANGE_PASSWORD_REQUEST_CODE = 408;

    @BindView(R.id.loadingOverlay)
    ComponentProgressIndeterminateOverlay loadingOverlay;

    @BindView(R.id.guideImage)
    GuideImageView guideImage;

    @BindView(R.id.email)
    AppCompatEditText email;

    @BindView(R.id.password)
    AppCompatEditText password;

    @BindView(R.id.action)
    ComponentButton action;

    @BindView(R.id.secondaryAction)
    TextView secondaryAction;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.loading)
    ProgressBar progressBar;

    @BindView(R.id.check)
    ImageView check;

    /**
     * Null until setInitialState or setState runs. onAction and the string helpers switch on it,
     * so a state must be set before the view is used.
     */
    protected STATE state = null;

    private GuideSet guideSet = GuideSet.get();
    /**
     * The last snackbar shown, kept so the next message can dismiss it first.
     */
    private Snackbar currentSnackbar = null;

    private InviteViewInteractor interactor;
    protected GuideDetails details;

    private String gbUrl;
    private String downloadMethod;
    private String category;
    /**
     * When non-empty, onUserVerified opens the download details by this code instead of by the
     * guide details.
     */
    private String code;

    protected ObservableActivity activity;
    /**
     * Registered only while the change-password screen is open. It unregisters itself once its
     * request code comes back, so a later result is not handled twice.
     */
    private ActivityDelegate.Observer changePasswordObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == CHANGE_PASSWORD_REQUEST_CODE) {
                activity.activityObservable.unregister(this);

                // A successful password change re-runs the access check for the current global
                // user. Any other result returns to the email step with LOGGED_OUT.
                if (resultCode == Activity.RESULT_OK) {
                    interactor.verifyUser(GlobalsUtil.CURRENT_USER);
                } else {
                    setState(STATE.LOGGED_OUT);
                }
            }

            // Other request codes fall through to the default handling.
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    public InviteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview. At runtime the view must be inflated with an
        // ObservableActivity context, or the cast throws ClassCastException.
        if (isInEditMode()) {
            return;
        }

        activity = (ObservableActivity)context;
    }

    @OnClick @Optional
    public void onClose() {
        // Closing is left to whatever subscribes to CloseGuideInviteEvent on the default EventBus.
        EventBus.getDefault().post(new CloseGuideInviteEvent());
    }

    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Editing the email while a password step is shown voids the earlier whitelist check.
            // The view drops back to LOGGED_OUT when no user is signed in, and to WRONG_ACCOUNT
            // otherwise.
            if (state == STATE.EMAIL_ENTERED || state == STATE.EMAIL_ENTERED_NEW_ACCOUNT) {
                if (GlobalsUtil.CURRENT_USER == null) {
                    setState(STATE.LOGGED_OUT);
                } else {
                    setState(STATE.WRONG_ACCOUNT);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean consumed = false;

            // Done on either field acts like the action button. Other IME actions, such as Next
            // from the email field, are left to the framework so focus moves to the password
            // field.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                consumed = true;
                onAction();
            }

            return consumed;
        }
    };

    @OnClick
    public void onAction() {
        // Each branch below disables the button so a second tap cannot send a duplicate request.
        // The listener callbacks enable it again through setState.
        KeyboardUtil.hideKeyboard(activity);

        switch (state) {
            // In LOGGED_IN the access check started by setInitialState is already running, so the
            // button does nothing.
            case LOGGED_IN:
                break;
            // Both email-entry states check the typed address against the guide's whitelist,
            // showing only the small spinner.
            case LOGGED_OUT:
                action.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                interactor.verifyEmailAddress(email.getText().toString());
                break;
            case WRONG_ACCOUNT:
                action.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                interactor.verifyEmailAddress(email.getText().toString());
                break;
            // Password steps log in under the full overlay. Its params are rebuilt first so it
            // reaches down to the secondary link.
            case EMAIL_ENTERED:
                action.setEnabled(false);
                loadingOverlay.setLayoutParams(createLoadingLayoutParams());
                loadingOverlay.show();
                interactor.login(email.getText().toString(), password.getText().toString(), false);
                break;
            case EMAIL_ENTERED_NEW_ACCOUNT:
                action.setEnabled(false);
                loadingOverlay.setLayoutParams(createLoadingLayoutParams());
                loadingOverlay.show();
                interactor.login(email.getText().toString(), password.getText().toString(), true);
                break;
        }
    }

    @OnClick
    public void onSecondaryAction() {
        // The forgot-password link opens the reset screen with the typed email filled in. For a
        // new account the link asks the server to resend the invite. setState hides the link in
        // every other state.
        if (state == STATE.EMAIL_ENTERED) {
            ResetPasswordActivity.startForResult(activity, email.getText().toString(), -1);
        } else if (state == STATE.EMAIL_ENTERED_NEW_ACCOUNT) {
            interactor.resendInviteEmail(email.getText().toString());
        }
    }

    /**
     * Must be called before methods that dispatch state
     */
    public void setGuideDetails(GuideDetails details) {
        this.details = details;
        title.setText(details.getName());

        // A fresh interactor is built on each call, bound to this guide's id, so details.getId()
        // must be non-null.
        interactor = new InviteViewInteractor(
                getContext(),
                RetrofitProvider.newBuilderApi(AttendanceApi.class),
                ApiUtil.newApi(getContext()),
                this,
                GuideAccessManager.get(),
                this.details.getId().intValue());

        guideImage.setUrl(details.getImage());
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public void setDownloadMethod(String downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setState(STATE state) {
        // The state is stored first because every helper below, including
        // createLoadingLayoutParams, reads this.state.
        this.state = state;

        // Only LOGGED_IN keeps the overlay up, covering the view while the initial verifyUser call
        // runs.
        if (this.state == STATE.LOGGED_IN) {
            loadingOverlay.show();
        } else {
            loadingOverlay.hide();
        }

        loadingOverlay.setLayoutParams(createLoadingLayoutParams());
        // While the password field is shown, the email keyboard offers Next. Otherwise it offers
        // Done, which submits through editorActionListener.
        email.setImeOptions(this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED
                ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        progressBar.setVisibility(View.GONE);
        password.setVisibility(this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED
                ? View.VISIBLE : View.GONE);
        check.setVisibility(this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT || this.state == STATE.EMAIL_ENTERED
                ? View.VISIBLE : View.GONE);
        title.setText(getTitle());
        password.setHint(getPasswordHint());
        // Example: WRONG_ACCOUNT shows the message formatted with the signed-in user's email and
        // hides the password field, the check and the secondary link. EMAIL_ENTERED hides the
        // message and shows the password field and the forgot-password link.
        message.setVisibility(this.state == STATE.EMAIL_ENTERED ? View.GONE : View.VISIBLE);
        message.setText(getMessage());
        // Enabling the button here restores it after any request, and the callbacks that call
        // setState(state) rely on this.
        action.setEnabled(true);
        secondaryAction.setVisibility(this.state == STATE.EMAIL_ENTERED_NEW_ACCOUNT
                || this.state == STATE.EMAIL_ENTERED ? View.VISIBLE : View.GONE);
        secondaryAction.setText(getSecondaryActionText());
    }

    @Override
    public void onUserOnWhitelist(boolean needsPasswordUpdate) {
        // The server's password-change flag picks the new-account variant, whose secondary link
        // resends the invite.
        setState(needsPasswordUpdate
                ? STATE.EMAIL_ENTERED_NEW_ACCOUNT
                : STATE.EMAIL_ENTERED);
    }

    @Override
    public void onUserNotOnWhitelist() {
        showError(R.string.INVITE_VIEW_USER_NOT_ON_WHITELIST);
        // Reapplying the current state hides the spinner and enables the button again without
        // leaving the email step.
        setState(state);
    }

    @Override
    public void onUserWhitelistBadData() {
        showError(R.string.INVITE_VIEW_WHITELIST_BAD_DATA);
        setState(state);
    }

    @Override
    public void onUserWhitelistUnknownError() {
        showError(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN);
        setState(state);
    }

    @Override
    public void onLoginSuccessful() {
        // A login alone does not grant entry; access to this guide is checked again for the
        // now-current user.
        interactor.verifyUser(GlobalsUtil.CURRENT_USER);
    }

    @Override
    public void onLoginSuccessfulChangePassword(UserSignInResponse.Data data, String originalPassword) {
        // The observer is registered before the activity starts so its result is not missed.
        activity.activityObservable.register(changePasswordObserver);
        Intent intent = InviteChangePasswordActivity.createIntent(activity, data, originalPassword);
        activity.startActivityForResult(intent, CHANGE_PASSWORD_REQUEST_CODE);
    }

    @Override
    public void onLoginFailed() {
        // Restores the password step's controls before the failure message appears.
        setState(state);
        showError(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);
    }

    @Override
    public void onResendInviteSuccess() {
        // Success messages go through the same snackbar path as errors.
        showError(R.string.INVITE_VIEW_RESEND_INVITE_SUCCESS);
    }

    @Override
    public void onResendInviteFailure() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_UNKNOWN_FAILURE);
    }

    @Override
    public void onResendInviteBadData() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_BAD_DATA);
    }

    @Override
    public void onResendInviteUnknownFailure() {
        showError(R.string.INVITE_VIEW_RESEND_INVITE_UNKNOWN_FAILURE);
    }

    @Override
    public void onUserVerified() {
        // The invite's host activity is finished before routing onwards, so back does not return
        // to it.
        activity.finish();

        // A guide already on the device opens directly. Otherwise the download details screen
        // slides in from the bottom, keyed by the invite code when one was given and by the guide
        // details and category when not.
        if (isGuideDownloaded()) {
            ContainerActivity.start(activity, details.getId());
        } else {
            Intent intent;

            if (!TextUtils.isEmpty(code)) {
                // The code-based intent receives the guide details through transferDetails rather
                // than as an argument.
                DownloadDetailsActivity.transferDetails(details);
                intent = DownloadDetailsActivity.makeIntent(code, getContext(), downloadMethod, true);
            } else {
                intent = DownloadDetailsActivity.makeIntent(getContext(), details, downloadMethod, category, true);
            }

            Bundle options = ActivityOptionsCompat.makeCustomAnimation(getContext(),
                    R.anim.slide_in_from_bottom, R.anim.hold).toBundle();

            ActivityCompat.startActivity(getContext(), intent, options);
        }
    }

    @Override
    public void onUserNotVerified() {
        // Reached on a 401 or 404 from the access check, so a signed-in user without access is
        // asked for another email address.
        setState(STATE.WRONG_ACCOUNT);
    }

    @Override
    public void onUserVerificationError() {
        // An access check that neither granted nor denied is not retried here; confirming the
        // dialog closes the host activity.
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.UNABLE_TO_VERIFY_GUIDE_ACCESS)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views must be bound before anything touches them, so setState and setGuideDetails work
        // only after inflation finishes.
        ButterKnife.bind(this);

        // The title starts as the subclass's title, setGuideDetails replaces it with the guide
        // name, and the next setState puts getTitle() back.
        title.setText(getTitle());

        email.addTextChangedListener(emailTextWatcher);

        email.setOnEditorActionListener(editorActionListener);
        password.setOnEditorActionListener(editorActionListener);

        KeyboardUtil.showKeyboard(getContext(), email);
    }

    private RelativeLayout.LayoutParams createLoadingLayoutParams() {
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The overlay runs from the top of the close button down to the lowest visible control:
        // the secondary link in password steps, the action button otherwise.
        loadingParams.addRule(RelativeLayout.ALIGN_TOP, R.id.close);

        if (state == STATE.EMAIL_ENTERED || state == STATE.EMAIL_ENTERED_NEW_ACCOUNT) {
            loadingParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.secondaryAction);
        } else {
            loadingParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.action);
        }

        int baseCornerRadius = getResources().getDimensionPixelSize(R.dimen.base_corner_radius);

        // Inset by the base corner radius on the left, top and right, with no bottom inset.
        loadingParams.setMargins(baseCornerRadius, baseCornerRadius, baseCornerRadius, 0);

        return loadingParams;
    }

    private String getSecondaryActionText() {
        String text;

        switch (state) {
            case EMAIL_ENTERED:
                text = getResources().getString(R.string.FORGOT_YOUR_PASSWORD);
                break;
            case EMAIL_ENTERED_NEW_ACCOUNT:
                text = getResources().getString(R.string.RESEND_INVITE_EMAIL);
                break;
            default:
                text = "";
        }

        return text;
    }

    private String getMessage() {
        String message;

        switch (state) {
            case LOGGED_OUT:
                message = getResources().getString(getLoggedOutMessageRes());
                break;
            case WRONG_ACCOUNT:
                // WRONG_ACCOUNT formats the subclass string with the signed-in user's email, so it
                // needs a non-null CURRENT_USER.
                message = String.format(getResources().getString(getWrongAccountMessageRes()), getAccountEmail());
                break;
            case EMAIL_ENTERED_NEW_ACCOUNT:
                message = getResources().getString(getLoggedOutNewAccountMessageRes());
                break;
            // LOGGED_IN and EMAIL_ENTERED show no message.
            default:
                message = "";
        }

        return message;
    }

    private String getPasswordHint() {
        // The hint stays empty outside the two password states, where the field is hidden.
        String hint = "";

        if (state == STATE.EMAIL_ENTERED) {
            hint = getResources().getString(R.string.PASSWORD);
        } else if (state == STATE.EMAIL_ENTERED_NEW_ACCOUNT) {
            hint = getResources().getString(R.string.INVITE_PASSWORD_HINT_NEW_ACCOUNT);
        }

        return hint;
    }

    public void setInitialState() {
        // With no user signed in the email form shows. With a signed-in user the overlay covers
        // the view while access is checked at once.
        if (GlobalsUtil.CURRENT_USER == null) {
            setState(STATE.LOGGED_OUT);
        } else {
            setState(STATE.LOGGED_IN);
            interactor.verifyUser(GlobalsUtil.CURRENT_USER);
        }
    }

    private void showError(int stringRes) {
        showError(getContext().getString(stringRes));
    }

    private void showError(String message) {
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    private String getAccountEmail() {
        return GlobalsUtil.CURRENT_USER.getEmail();
    }

    private boolean isGuideDownloaded() {
        // Download state is looked up by guide id in the shared GuideSet.
        return guideSet.getDownloadedWithId(details.getId().intValue()) != null;
    }

    protected abstract int getLoggedOutMessageRes();
    protected abstract int getWrongAccountMessageRes();
    protected abstract int getLoggedOutNewAccountMessageRes();
    protected abstract boolean isGuide();
    protected abstract String getTitle();

    /**
     * LOGGED_OUT and WRONG_ACCOUNT ask for an email, EMAIL_ENTERED and EMAIL_ENTERED_NEW_ACCOUNT
     * add the password field, and LOGGED_IN waits on the access check.
     */
    public enum STATE {
        LOGGED_OUT,
        LOGGED_IN,
        WRONG_ACCOUNT,
        EMAIL_ENTERED,
        EMAIL_ENTERED_NEW_ACCOUNT
    }
}

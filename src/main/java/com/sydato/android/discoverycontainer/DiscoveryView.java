package com.sydato.android.discoverycontainer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.device.ScannerView;

/**
 * The discovery screen's frame: a splash over everything at first, then the content with an input
 * field that serves three modes. Search (entered by focusing the field) lists results as the user
 * types, code (the code button) takes a passphrase submitted with the keyboard's action key, and
 * scan shows the camera scanner. One mode is active at a time; each activate/deactivate returns
 * whether the mode changed. Subclasses get onSearch, onCode and onScan.
 */
public abstract class DiscoveryView extends FrameLayout {
    private enum Mode { NONE, SEARCH, CODE, SCAN }

    private Mode mode = Mode.NONE;
    private boolean normal = true;
    private boolean splashShown = true;
    private View splash;
    private View searchResults;
    private View codeDescription;
    private View closeInput;
    private EditText input;
    private ScannerView scanner;

    public DiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The frame holds the focus whenever the input field gives it up, so the field gets it
        // only when the user taps it.
        setFocusableInTouchMode(true);
    }

    /**
     * Search is offered in a normal build only.
     */
    public void setIsNormal(boolean normal) {
        this.normal = normal;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        splash = findViewById(R.id.splash);
        searchResults = findViewById(R.id.search_results);
        codeDescription = findViewById(R.id.code_description);
        closeInput = findViewById(R.id.close_input);
        input = (EditText) findViewById(R.id.input);
        scanner = (ScannerView) findViewById(R.id.scanner);

        findViewById(R.id.code).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activateCode();
            }
        });
        closeInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveMode();
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an idle field starts search. activateCode sets CODE before it requests
                // focus, so that focus never switches to search.
                if (hasFocus && mode == Mode.NONE) {
                    activateSearch();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed in code mode, and the clearing done by leave, never reaches onSearch.
                if (mode == Mode.SEARCH) {
                    onSearch(s.toString());
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false outside code mode leaves the key to its default handling.
                if (mode != Mode.CODE) {
                    return false;
                }
                onCode(input.getText().toString().trim());
                return true;
            }
        });
    }

    public boolean activateSearch() {
        // Outside a normal build this never enters search and always returns false.
        return normal && enter(Mode.SEARCH, searchResults);
    }

    public boolean deactivateSearch() {
        return leave(Mode.SEARCH, searchResults);
    }

    public boolean activateCode() {
        if (!enter(Mode.CODE, codeDescription)) {
            return false;
        }
        input.requestFocus();
        return true;
    }

    public boolean deactivateCode() {
        return leave(Mode.CODE, codeDescription);
    }

    public boolean activateScan() {
        if (!enter(Mode.SCAN, scanner)) {
            return false;
        }
        // enter has just shown the close button, and scan mode runs without it.
        closeInput.setVisibility(GONE);
        scanner.startCamera(new ScannerView.ResultHandler() {
            @Override
            public void handleResult(String text) {
                onScan(text);
            }
        });
        return true;
    }

    public boolean deactivateScan() {
        if (!leave(Mode.SCAN, scanner)) {
            return false;
        }
        // The camera stops only when scan was the active mode.
        scanner.stopCamera();
        return true;
    }

    public boolean activateSplash() {
        if (splashShown) {
            return false;
        }
        splashShown = true;
        // The fade in deactivateSplash leaves alpha at 0, so it is reset before the splash is
        // shown again.
        splash.setAlpha(1f);
        splash.setVisibility(VISIBLE);
        return true;
    }

    public boolean deactivateSplash() {
        if (!splashShown) {
            return false;
        }
        splashShown = false;
        splash.setVisibility(GONE);
        return true;
    }

    /**
     * Fades the splash out; the listener hears the end of the fade.
     */
    public boolean deactivateSplash(final EmptyAnimatorListener listener) {
        if (!splashShown) {
            return false;
        }
        // The flag drops at once, so a second call during the fade returns false. The splash goes
        // GONE only when the fade ends. listener must not be null.
        splashShown = false;
        ObjectAnimator fade = ObjectAnimator.ofFloat(splash, "alpha", 0f);
        fade.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                splash.setVisibility(GONE);
                listener.onAnimationEnd(animation);
            }
        });
        fade.start();
        return true;
    }

    /**
     * Called with the field's text each time it changes in search mode.
     */
    protected void onSearch(String query) {
    }

    /**
     * Called with the passphrase submitted in code mode.
     */
    protected abstract void onCode(String code);

    /**
     * Called with the text of a code the scanner read.
     */
    protected abstract void onScan(String url);

    protected void applyTheme() {
    }

    private void leaveMode() {
        switch (mode) {
            case SEARCH:
                deactivateSearch();
                break;
            case CODE:
                deactivateCode();
                break;
            case SCAN:
                deactivateScan();
                break;
            default:
                break;
        }
    }

    private boolean enter(Mode next, View panel) {
        // Entering the mode that is already active returns false and repeats no side effect, such
        // as starting the camera.
        if (mode == next) {
            return false;
        }
        // The previous mode is left first, so only one panel is ever visible.
        leaveMode();
        mode = next;
        panel.setVisibility(VISIBLE);
        closeInput.setVisibility(VISIBLE);
        return true;
    }

    private boolean leave(Mode current, View panel) {
        if (mode != current) {
            return false;
        }
        // The mode is cleared before the text, so setText("") does not call onSearch.
        mode = Mode.NONE;
        panel.setVisibility(GONE);
        closeInput.setVisibility(GONE);
        input.setText("");
        // The frame takes the focus, so clearing it here does not start search again.
        input.clearFocus();
        return true;
    }
}

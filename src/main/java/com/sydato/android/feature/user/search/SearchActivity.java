package com.sydato.android.feature.user.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sydato.android.R;

/**
 * A screen with a search field (R.id.searchEditText in the subclass's layout): search is called
 * once with the field's text when the screen is created, then each time the text changes.
 */
public abstract class SearchActivity extends AppCompatActivity {
    protected EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookup. If the subclass layout has no
        // R.id.searchEditText, the next line throws.
        setContentView(getLayoutResId());
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke triggers a search.
                search(s.toString());
            }
        });
        // The watcher reacts only to later changes, so this runs once for the current text, which
        // may be "".
        search(searchEditText.getText().toString());
    }

    protected abstract void search(String query);

    protected abstract int getLayoutResId();
}

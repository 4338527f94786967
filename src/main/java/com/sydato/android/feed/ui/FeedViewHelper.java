/*
 * Builds a TextView's text from a photo's caption and its tags, turning each tag into a link that
 * starts a web search.
 */
package com.sydato.android.feed.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.rest.model.AlbumPhoto;

public class FeedViewHelper {
    /**
     * Shows the caption followed by the photo's tags as "#tag" links; a tag opens a search for it.
     */
    public static void setTextWithClickableTags(final Context context, TextView view, AlbumPhoto photo) {
        SpannableStringBuilder text = new SpannableStringBuilder(photo.getCaption());
        for (final String tag : photo.getTags()) {
            // start is the index of the '#' just after the added space, so the span covers "#tag"
            // but not the space. For example, caption "Hi" and tag "sun" give "Hi #sun" with the
            // span covering 3 to 7.
            int start = text.append(' ').length();
            text.append('#').append(tag);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "#" + tag);
                    context.startActivity(Intent.createChooser(search, null));
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        // Without LinkMovementMethod the view does not pass taps on to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

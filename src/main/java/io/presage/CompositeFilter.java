package io.presage;

import android.webkit.WebView;

/**
 * Tries its rules in order; the first that takes the URL ends the search.
 */
public final class CompositeFilter implements Rule {
    private final Rule[] rules;

    public CompositeFilter(Rule[] rules) {
        this.rules = rules;
    }

    @Override
    public boolean handle(WebView view, String url) {
        // Array order is priority; an empty array takes no URL.
        for (Rule rule : rules) {
            if (rule.handle(view, url)) return true;
        }
        return false;
    }
}

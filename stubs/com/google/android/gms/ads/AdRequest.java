package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ads SDK's ad request: it keeps its keywords.
 */
public class AdRequest {
    /**
     * Only keywords are kept, unlike the Mobile Ads SDK's richer request.
     */
    private final Set<String> _keywords;

    private AdRequest(Set<String> keywords) {
        _keywords = keywords;
    }

    public Set<String> getKeywords() {
        return _keywords;
    }

    public static class Builder {
        private final Set<String> _keywords = new HashSet<>();

        public Builder addKeyword(String keyword) {
            _keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(_keywords);
        }
    }
}

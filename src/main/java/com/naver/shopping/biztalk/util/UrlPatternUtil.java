package com.naver.shopping.biztalk.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class UrlPatternUtil {

    public static final List partnerAppUrlPatterns;
    public static final List excludedUrlPatterns;

    // Excluded patterns are checked first and take precedence over partner patterns
    public static final boolean isPartnerAppUrl(String host, String path) {

        // The first exclusion match returns false. Otherwise the first partner match returns true,
        // else false. Both host and path must match fully, and an empty exclusion list goes
        // straight to the partner check.
        Iterator excludeIter = excludedUrlPatterns.iterator();
        while (true) {

            if (!excludeIter.hasNext()) {

                Iterator it = partnerAppUrlPatterns.iterator();
                while (true) {

                    if (!it.hasNext()) {

                        break;
                    } else {
                        // Patterns are anchored and matched against the whole string, so host must
                        // be the host alone, without scheme or path.
                        if (Pattern.matches(((UrlPatternUtil.PartnerAppUrlPattern) it.next()).pattern, host) && Pattern.matches(".*", path)) {

                            return true;
                        }

                    }
                }

                return false;
            } else {

                if (Pattern.matches(((UrlPatternUtil.PartnerAppUrlPattern) excludeIter.next()).pattern, host) && Pattern.matches(".*", path)) {

                    return false;
                }

            }
        }
    }

    public static class PartnerAppUrlPattern {

        public final String pattern;

        public PartnerAppUrlPattern(String pattern) {
            this.pattern = pattern;
        }
    }

    static {

        // The optional leading label of letters, digits or hyphens allows one extra subdomain
        // level. Arrays.asList gives fixed-size lists.
        partnerAppUrlPatterns = Arrays.asList(
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?chat\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?talk\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?id\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?realty\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?reserve\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?seller\\.store\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?store\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?shop\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?quickreserve\\.portal\\.example$"),
                new PartnerAppUrlPattern("^([A-Za-z0-9\\-]+\\.)?place\\.portal\\.example$")
        );
        // Empty, so no url is ever excluded.
        excludedUrlPatterns = Arrays.asList(new PartnerAppUrlPattern[0]);

    }


}

package com.mitera.bradelia.common;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {
    /**
     * Bit field indicating that web urls should be matched in linkify methods.
     *
     * @see #linkifyView(android.widget.TextView, int)
     */
    public static final int WEB_URLS = 0x01;
    /**
     * Bit field indicating that email addresses should be matched in linkify methods.
     *
     * @see #linkifyView(android.widget.TextView, int)
     */
    public static final int EMAIL_ADDRESSES = 0x02;
    /**
     * Bit field indicating that phone numbers should be matched in linkify methods.
     *
     * @see #linkifyView(android.widget.TextView, int)
     */
    public static final int PHONE_NUMBERS = 0x04;

    public static final Pattern webPattern = LText.WEB_PATTERN;
    public static final Pattern emailPattern = LText.EMAIL_PATTERN;
    public static final Pattern phonePattern = LText.PHONE_NUMBER;

    /**
     * A found link: url already carries its scheme prefix; start is inclusive and end exclusive,
     * as returned by Matcher.
     */
    static class LinkRange {
        String url;
        int start;
        int end;
    }

    public static boolean linkify(Spannable spannable, int mask) {
        // A zero mask returns before old spans are touched. Any other mask clears every existing
        // URLSpan, even when no new link is found.
        if (mask == 0) {
            return false;
        }

        URLSpan[] old = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            spannable.removeSpan(old[i]);
        }

        ArrayList<LinkRange> links = new ArrayList<LinkRange>();

        // Text with this prefix becomes a single link covering all of it, whatever bits the
        // nonzero mask holds.
        if (spannable.toString().startsWith("bosszp://")) {
            LinkRange range = new LinkRange();
            range.url = spannable.toString();
            range.start = 0;
            range.end = spannable.toString().length();
            links.add(range);
        } else {
            if ((mask & WEB_URLS) != 0) {
                // notEmailFilter stops the domain part of an email address from also being matched
                // as a web URL.
                collectMatches(links, spannable, webPattern,
                        new String[]{"http://", "https://", "rtsp://"}, notEmailFilter, null);
            }

            if ((mask & EMAIL_ADDRESSES) != 0) {
                collectMatches(links, spannable, emailPattern, new String[]{"mailto:"}, null, null);
            }

            if ((mask & PHONE_NUMBERS) != 0) {
                collectMatches(links, spannable, phonePattern, new String[]{"tel:"}, null, null);
            }
        }

        // Matches from different patterns can cover the same text, so overlaps must be resolved
        // before spans are set.
        removeOverlappingLinks(links);
        if (links.size() == 0) {
            return false;
        }

        for (LinkRange range : links) {
            applyUrlSpan(range.url, range.start, range.end, spannable);
        }

        return true;
    }

    private static void collectMatches(ArrayList<LinkRange> links, Spannable spannable, Pattern pattern,
                                       String[] schemes, Linkify.MatchFilter matchFilter,
                                       Linkify.TransformFilter transformFilter) {
        Matcher m = pattern.matcher(spannable);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (matchFilter != null && !matchFilter.acceptMatch(spannable, start, end)) {
                continue;
            }
            LinkRange range = new LinkRange();
            // The stored url gets a scheme prefix, while start and end still refer to the raw
            // matched text.
            range.url = applySchemePrefix(m.group(0), schemes, m, transformFilter);
            range.start = start;
            range.end = end;
            links.add(range);
        }
    }


    /**
     * Scans the text of the provided TextView and turns all occurrences of the link types
     * indicated in the mask into clickable links. If matches are found the movement
     * method for the TextView is set to LinkMovementMethod.
     *
     * @param view The TextView whose text is to be linkified
     * @param mask A mask to indicate which kinds of links it should look
     *             for in the text
     * @return <code>true</code> if at least one match was found and applied
     */
    public static boolean linkifyView(TextView view, int mask) {
        if (mask == 0) {
            return false;
        }

        CharSequence original = view.getText();

        // A Spannable is edited in place. Other text is copied, and the copy is set back on the
        // view only when links were found.
        if (original instanceof Spannable) {
            if (linkify((Spannable) original, mask)) {
                enableLinkMovement(view);
                return true;
            }
            return false;
        } else {
            SpannableString spannable = SpannableString.valueOf(original);
            if (linkify(spannable, mask)) {
                enableLinkMovement(view);
                view.setText(spannable);
                return true;
            }
            return false;
        }
    }

    /**
     * Sets the text movement method to LinkMovementMethod,
     * unless the view already has one or its links are not clickable.
     */
    private static final void enableLinkMovement(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // An existing LinkMovementMethod is left in place, and none is set if the view's links are
        // not clickable.
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private static final void applyUrlSpan(String url, int start, int end, Spannable s) {
        s.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final String applySchemePrefix(String url, String[] prefixes,
                                                  Matcher matcher, Linkify.TransformFilter filter) {
        String match = url;

        // Every call from collectMatches passes null here, so no transform is applied.
        if (filter != null) {
            match = filter.transformUrl(matcher, match);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < prefixes.length; i++) {
            if (match.regionMatches(true, 0, prefixes[i], 0,
                    prefixes[i].length())) {
                hasPrefix = true;

                // Fix capitalization if necessary
                if (!match.regionMatches(false, 0, prefixes[i], 0,
                        prefixes[i].length())) {
                    match = prefixes[i] + match.substring(prefixes[i].length());
                }

                break;
            }
        }

        if (!hasPrefix && !match.startsWith("bosszp")) {
            match = prefixes[0] + match;
        }

        return match;
    }

    public static final Linkify.MatchFilter notEmailFilter = new Linkify.MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            return (start == 0 || s.charAt(start - 1) != '@');
        }
    };


    private static void removeOverlappingLinks(ArrayList<LinkRange> links) {
        // Sorts by start ascending. For equal starts the longer range comes first, because a
        // larger end sorts earlier.
        Collections.sort(links, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareLinks((LinkRange) o1, (LinkRange) o2);
            }

            public final int compareLinks(LinkRange a, LinkRange b) {
                int value = -1;
                if (a.start < b.start) {
                    value = -1;
                } else if (a.start > b.start) {
                    value = 1;
                } else if (a.end < b.end) {
                    value = 1;
                } else if (a.end > b.end) {
                    value = -1;
                } else {
                    value = 0;
                }
                return value;
            }
        });


        int size = links.size();
        for (int i = 0; i < size - 1; i++) {
            LinkRange l1 = links.get(i);
            LinkRange l2 = links.get(i + 1);


            int l1IndexToDrop = -1;
            int l2IndexToDrop = -1;

            // After sorting, l1 never starts after l2, so they overlap exactly when l1 ends past
            // l2's start. A contained l2 is dropped; otherwise the shorter range is dropped. For
            // example, [0,10) and [5,12) drop the second range. Partial overlaps of equal length
            // keep both ranges.
            if (l1.start <= l2.start) {
                if (l1.end > l2.start) {
                    if (l2.end <= l1.end) {
                        l2IndexToDrop = i + 1;
                    } else if (l1.end - l1.start > l2.end - l2.start) {
                        l2IndexToDrop = i + 1;
                    } else if (l1.end - l1.start < l2.end - l2.start) {
                        l1IndexToDrop = i;
                    }
                }
            }

            if (l1IndexToDrop != -1) {
                links.remove(l1IndexToDrop);
                // Stepping i back makes the loop compare the surviving range with the next one, so
                // chains of overlaps are also resolved.
                i--;
                size--;
                continue;
            }

            if (l2IndexToDrop != -1) {
                links.remove(l2IndexToDrop);
                i--;
                size--;
                continue;
            }
        }
    }
}

package com.mitera.bradelia.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin spellings of a name for search: the full spelling ("zhangsan") and the initials ("zs"),
 * in lower case without tones; characters that are not Chinese stay as they are. Android's ICU
 * transliterator (Han-Latin) does the conversion.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized String spell(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }

    /** The full spelling, then the initials; null for an empty name. */
    public static List<String> toPinyinList(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String s = spell(text.substring(i, i + 1));
            if (!s.isEmpty()) {
                full.append(s);
                initials.append(s.charAt(0));
            }
        }
        List<String> list = new ArrayList<>();
        list.add(full.toString());
        list.add(initials.toString());
        return list;
    }

    /** The spellings of a search keyword; an empty list for none. */
    public static List<String> getPinyins(String keyword) {
        List<String> list = toPinyinList(keyword);
        return list == null ? new ArrayList<String>() : list;
    }
}

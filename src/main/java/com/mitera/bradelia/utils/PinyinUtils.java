package com.mitera.bradelia.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin spellings of a name for search: the full spelling ("zhangsan") and the initials ("zs"),
 * in lower case without tones; characters that are not Chinese stay as they are. pinyin4j does
 * the conversion.
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** The full spelling, then the initials; null for an empty name. */
    public static List<String> toPinyinList(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            String s = spellings != null && spellings.length > 0 ? spellings[0] : String.valueOf(c).toLowerCase();
            full.append(s);
            initials.append(s.charAt(0));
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

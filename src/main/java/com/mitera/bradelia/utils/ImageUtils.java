package com.mitera.bradelia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.login.entity.UserBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: image URIs (for Fresco), comma-separated id lists, text lengths
 * and formats, money in cents (fen) and yuan, phone and WeChat numbers in chat text, and the
 * phone, clipboard and link actions.
 */
public class ImageUtils {

    /** The customer service number that the app's texts give. */
    public static final String SERVICE_NUMBER = "400-000-0000";

    private static final Pattern PHONE = Pattern.compile("(?<!\\d)(1\\d{10}|\\d{3,4}-\\d{3,4}-\\d{4}|\\d{3,4}-\\d{7,8})(?!\\d)");
    private static final Pattern WECHAT = Pattern.compile("(?i)(?:wechat|weixin|wx|微信)[号:：\\s]*(?:<copy>)?([a-zA-Z][-_a-zA-Z0-9]{5,19})");
    private static final Pattern LINK = Pattern.compile("(https?://[^\\s]+|[\\w.-]+\\.(?:com|cn|net)(?:/[^\\s]*)?)");
    private static final Pattern ILLEGAL = Pattern.compile("[<>\"'\\\\/&%$#@*^=|{}\\[\\]~`]");

    // ---------------------------------------------------------------- image URIs

    /** The URI of an image address; null for an empty one. */
    public static Uri getUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /** The URI of an image resource of the app. */
    public static Uri getUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri parseUri(String url) {
        return getUri(url);
    }

    public static Uri toUri(String url) {
        return getUri(url);
    }

    public static Uri toImageUri(String url) {
        return getUri(url);
    }

    public static Uri getImageUri(String url) {
        return getUri(url);
    }

    public static Uri parseImageUri(String url) {
        return getUri(url);
    }

    public static Uri getImageUrl(String url) {
        return getUri(url);
    }

    /** The URI of an image resource of the app. */
    public static Uri getResourceUri(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }

    public static Uri getResUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri resToUri(int resId) {
        return getResourceUri(resId);
    }

    /** The icon of a social link's kind: a code host, a design portfolio, or another page; 0 for no link. */
    public static int getSocialIconResId(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) return 0;
        if (host.matches("(?i)(.*\\.)?(github|gitlab|gitee)\\..+")) return R.mipmap.ic_social_code;
        if (host.matches("(?i)(.*\\.)?(dribbble|behance|zcool)\\..+")) return R.mipmap.ic_social_portfolio;
        return R.mipmap.ic_social_web;
    }

    // ---------------------------------------------------------------- lists in text

    /** Splits "a,b,c", or job ids "1#&#2#&#3", into its non-empty parts. */
    public static List<String> splitToList(String text) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String part : text.split("[,，]|#&#")) {
                if (!TextUtils.isEmpty(part.trim())) list.add(part.trim());
            }
        }
        return list;
    }

    public static List<String> stringToList(String text) {
        return splitToList(text);
    }

    public static List<String> split(String text) {
        return splitToList(text);
    }

    public static List<String> splitIds(String text) {
        return splitToList(text);
    }

    public static List<String> parseList(String text) {
        return splitToList(text);
    }

    public static List<String> parseKeywords(String text) {
        return splitToList(text);
    }

    public static List<String> splitKeywords(String text) {
        return splitToList(text);
    }

    public static Set<String> splitToSet(String text) {
        return new LinkedHashSet<>(splitToList(text));
    }

    /** Joins the items with "#&#", as the hot and other job ids are kept and sent; splitToList reads it. */
    public static String listToString(Collection<?> items) {
        return joinList(items);
    }

    /** Joins job ids with "#&#", the separator of the hot and other job ids. */
    public static String joinList(Collection<?> items) {
        return join("#&#", items == null ? new Object[0] : items.toArray());
    }

    /** Joins the non-empty items with the separator. */
    public static String join(String separator, Object... items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (item == null || TextUtils.isEmpty(item.toString())) continue;
                if (sb.length() > 0) sb.append(separator);
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** The items joined by commas. */
    public static String join(Collection<?> items) {
        return join(",", items == null ? new Object[0] : items.toArray());
    }

    public static String joinWithSeparator(String separator, Object[] items) {
        return join(separator, items);
    }

    /** Adds the part after a space, when it has text. */
    public static void appendPart(StringBuilder sb, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (sb.length() > 0) sb.append(' ');
        sb.append(part);
    }

    // ---------------------------------------------------------------- filters

    /** The request value of a filter: its selected sub-items' codes, else its own code. */
    public static String toParamValue(FilterBean bean) {
        if (bean == null) return "";
        if (!bean.subFilterConfigModel.isEmpty()) {
            List<String> codes = new ArrayList<>();
            for (FilterBean sub : bean.subFilterConfigModel) {
                codes.add(String.valueOf(sub.code));
            }
            return join(codes);
        }
        return bean.code > 0 ? String.valueOf(bean.code) : "";
    }

    public static String getFilterValue(FilterBean bean) {
        return toParamValue(bean);
    }

    public static String getParamCode(FilterBean bean) {
        return toParamValue(bean);
    }

    // ---------------------------------------------------------------- text

    /** The length where a CJK or other wide character counts 2 and an ASCII character 1. */
    public static int getCharLength(CharSequence text) {
        if (text == null) return 0;
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static int getLength(CharSequence text) {
        return getCharLength(text);
    }

    public static int getTextLength(CharSequence text) {
        return getCharLength(text);
    }

    public static int getWeightedLength(CharSequence text) {
        return getCharLength(text);
    }

    public static boolean isIllegalInput(CharSequence text) {
        return text != null && ILLEGAL.matcher(text).find();
    }

    /** The text without leading and trailing blanks and without line breaks. */
    public static String toPlainText(String text) {
        return text == null ? "" : text.replaceAll("[\\r\\n]+", " ").trim();
    }

    /** As many of the items, joined by " · ", as fit in the width of the view's text. */
    public static CharSequence getFitWidthText(TextView view, List<String> items, int maxWidth) {
        TextPaint paint = view.getPaint();
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                String next = sb.length() == 0 ? item : sb + " · " + item;
                if (sb.length() > 0 && paint.measureText(next) > maxWidth) break;
                sb.setLength(0);
                sb.append(next);
            }
        }
        return sb.toString();
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    /** A city's short name, without the trailing "市". */
    public static String formatCity(String city) {
        if (city == null) return "";
        city = city.trim();
        return city.length() > 2 && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    public static String formatCityName(String city) {
        return formatCity(city);
    }

    public static String formatLocation(String location) {
        return formatCity(location);
    }

    /** A district name cut to at most 6 characters. */
    public static String formatDistrict(String district) {
        if (district == null) return "";
        return district.length() > 6 ? district.substring(0, 6) + "…" : district;
    }

    // ---------------------------------------------------------------- counts

    /** 12345 gives "1.2万"; below 10000 the number itself. */
    public static String formatCount(long count) {
        if (count < 10000) return String.valueOf(count);
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatViewCount(long count) {
        return formatCount(count);
    }

    /** An unread count for a title: "" for none, "99+" above 99. */
    public static String formatUnreadCount(int count) {
        if (count <= 0) return "";
        return count > 99 ? "99+" : String.valueOf(count);
    }

    // ---------------------------------------------------------------- money (cents / fen)

    public static double centToYuan(long cent) {
        return cent / 100.0;
    }

    public static double fenToYuan(long fen) {
        return centToYuan(fen);
    }

    public static double toYuan(long cent) {
        return centToYuan(cent);
    }

    /** 1234 cents gives "12.34"; whole amounts have no decimals (500 gives "5"). */
    public static String formatCent(long cent) {
        return new DecimalFormat("0.##").format(centToYuan(cent));
    }

    public static String formatAmount(long cent) {
        return formatCent(cent);
    }

    /** My balance in yuan: the beans (payFrom 1) or the wallet. */
    public static double getBalance(int payFrom) {
        UserBean user = UserManager.getLoginUser();
        if (user == null) return 0;
        return payFrom == 1 ? user.zhiDouAmount : centToYuan(user.walletAmount);
    }

    // ---------------------------------------------------------------- numbers in chat text

    /** The first phone number in the text, or "". */
    public static String matchPhoneNumber(String text) {
        if (text == null) return "";
        Matcher m = PHONE.matcher(text);
        return m.find() ? m.group(1) : "";
    }

    public static String extractPhone(String text) {
        return matchPhoneNumber(text);
    }

    public static String extractPhoneNumber(String text) {
        return matchPhoneNumber(text);
    }

    public static String getTaggedPhone(String text) {
        return matchPhoneNumber(text);
    }

    /** The WeChat ID after a WeChat label in the text (also in copy tags), or "". */
    public static String extractWxNumber(String text) {
        if (text == null) return "";
        Matcher m = WECHAT.matcher(text);
        return m.find() ? m.group(1) : "";
    }

    public static String getTaggedWechat(String text) {
        return extractWxNumber(text);
    }

    /** The first web address in the text, or "". */
    public static String getLinkText(String text) {
        if (text == null) return "";
        Matcher m = LINK.matcher(text);
        return m.find() ? m.group(1) : "";
    }

    // ---------------------------------------------------------------- actions

    /** Opens the web address in the browser. */
    public static void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.startsWith("http") ? link : "http://" + link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        return clipboard != null;
    }

    /** Opens the dialer with the number. */
    public static void dial(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String phone) {
        dial(context, phone);
    }

    public static void dialServiceNumber(Context context) {
        dial(context, SERVICE_NUMBER);
    }

    public static void openContact(Context context) {
        dialServiceNumber(context);
    }
}

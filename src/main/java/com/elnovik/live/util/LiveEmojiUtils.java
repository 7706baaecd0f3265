/*
 * Replaces bracketed tags in chat text with inline icons for live rooms. There are eighteen level
 * tags, nine per sex, and one diamond tag, each compiled once into a literal pattern mapped to a
 * drawable. getSmiledText first lets EmojiUtils build the spannable with general emoji. addSmiles
 * then lays image spans over level and diamond tags and colours the gift phrase pink.
 * generateLevelIconStr and generateDiamondStr produce the tags that callers embed in text, so both
 * sides must spell each tag identically.
 */
package com.elnovik.live.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.EmojiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对直播需要的表情图标进行处理
 */
public class LiveEmojiUtils {


    public static final String male_lev001 = "[male_lev001]";
    public static final String male_lev002 = "[male_lev002]";
    public static final String male_lev003 = "[male_lev003]";
    public static final String male_lev004 = "[male_lev004]";
    public static final String male_lev005 = "[male_lev005]";
    public static final String male_lev006 = "[male_lev006]";
    public static final String male_lev007 = "[male_lev007]";
    public static final String male_lev008 = "[male_lev008]";
    public static final String male_lev009 = "[male_lev009]";

    /**
     * The maps are only iterated, never looked up by key. HashMap order is unspecified, which does
     * not matter here because no tag contains another: "[male_lev001]" is not inside
     * "[female_lev001]" because of the leading bracket.
     */
    private static final Map<Pattern, Integer> levelEmoticons = new HashMap<>();

    public static final String female_lev001 = "[female_lev001]";
    public static final String female_lev002 = "[female_lev002]";
    public static final String female_lev003 = "[female_lev003]";
    public static final String female_lev004 = "[female_lev004]";
    public static final String female_lev005 = "[female_lev005]";
    public static final String female_lev006 = "[female_lev006]";
    public static final String female_lev007 = "[female_lev007]";
    public static final String female_lev008 = "[female_lev008]";
    public static final String female_lev009 = "[female_lev009]";

    public static final String diamond = "[diamond]";
    private static final Map<Pattern, Integer> diamondEmoticons = new HashMap<Pattern, Integer>();

    static {
        addPattern(levelEmoticons, female_lev001, R.drawable.girl_icon_lv1);
        addPattern(levelEmoticons, female_lev002, R.drawable.girl_icon_lv2);
        addPattern(levelEmoticons, female_lev003, R.drawable.girl_icon_lv3);
        addPattern(levelEmoticons, female_lev004, R.drawable.girl_icon_lv4);
        addPattern(levelEmoticons, female_lev005, R.drawable.girl_icon_lv5);
        addPattern(levelEmoticons, female_lev006, R.drawable.girl_icon_lv6);
        addPattern(levelEmoticons, female_lev007, R.drawable.girl_icon_lv7);
        addPattern(levelEmoticons, female_lev008, R.drawable.girl_icon_lv8);
        addPattern(levelEmoticons, female_lev009, R.drawable.girl_icon_lv9);

        addPattern(levelEmoticons, male_lev001,R.drawable.person_icon_vip1);
        addPattern(levelEmoticons, male_lev002,R.drawable.person_icon_vip2);
        addPattern(levelEmoticons, male_lev003,R.drawable.person_icon_vip3);
        addPattern(levelEmoticons, male_lev004,R.drawable.person_icon_vip4);
        addPattern(levelEmoticons, male_lev005,R.drawable.person_icon_vip5);
        addPattern(levelEmoticons, male_lev006,R.drawable.person_icon_vip6);
        addPattern(levelEmoticons, male_lev007,R.drawable.person_icon_vip7);
        addPattern(levelEmoticons, male_lev008,R.drawable.person_icon_vip8);
        addPattern(levelEmoticons, male_lev009,R.drawable.person_icon_vip9);

        addPattern(diamondEmoticons, diamond, R.drawable.user_wallet_icon_diamond2);
    }


    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        // Quoting makes the square brackets match literally instead of forming a character class.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    public static Spannable getSmiledText(Context context, CharSequence text, @NonNull TextView view) {
        // addSmiles adds its spans to the spannable that EmojiUtils returned, so level and diamond
        // icons sit alongside the general emoji spans.
        Spannable spannable = EmojiUtils.getSmiledText(context, text, view);
        addSmiles(context, spannable, view);
        return spannable;
    }

    public static void addSmiles(Context context, Spannable spannable, @Nullable TextView view) {
        for (Map.Entry<Pattern, Integer> entry : levelEmoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            // Each occurrence gets its own ImageSpan and its own loaded drawable, so every span
            // has its own bounds.
            while (matcher.find()) {
                Drawable drawable;
                // API 21 and later pass the context theme when loading the drawable; older
                // releases use the call without a theme.
                if (Build.VERSION.SDK_INT >= 21) {
                    drawable = context.getResources().getDrawable(entry.getValue(), context.getTheme());
                } else {
                    drawable = context.getResources().getDrawable(entry.getValue());
                }
                if (view != null) {
                    // Icons are scaled to the view's line height and keep their aspect ratio: with
                    // line height 40 and an intrinsic 60 by 30 icon, the bounds become 80 by 40. A
                    // zero intrinsic height skips the division and uses a width of three line
                    // heights.
                    if (drawable.getIntrinsicHeight() != 0) {
                        drawable.setBounds(
                                0,
                                0,
                                (view.getLineHeight() * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight(),
                                view.getLineHeight());
                    } else {
                        drawable.setBounds(0, 0, view.getLineHeight() * 3, view.getLineHeight());
                    }
                } else {
                    // Without a view the icon keeps its intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        for (Map.Entry<Pattern, Integer> entry : diamondEmoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                Drawable drawable;
                if (Build.VERSION.SDK_INT >= 21) {
                    drawable = context.getResources().getDrawable(entry.getValue(), context.getTheme());
                } else {
                    drawable = context.getResources().getDrawable(entry.getValue());
                }
                if (view != null) {
                    if (drawable.getIntrinsicHeight() != 0) {
                        drawable.setBounds(
                                0,
                                0,
                                (view.getLineHeight() * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight(),
                                view.getLineHeight());
                    } else {
                        // Unlike level icons, a diamond with no intrinsic height falls back to a
                        // square one line high.
                        drawable.setBounds(0, 0, view.getLineHeight(), view.getLineHeight());
                    }
                } else {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // \d* also matches zero digits, so the phrase without a number is coloured too. Only the
        // phrase turns pink, not the nickname or icons around it.
        String sendDiamondRegularStr = "我送了\\d*颗钻石";
        Pattern sendDiamondPt = Pattern.compile(sendDiamondRegularStr);
        Matcher matcher = sendDiamondPt.matcher(spannable);
        while (matcher.find()) {

            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pink)), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


    }


    /**
     * 生成level图标字符串
     * @param sex
     * @param vipLevel
     * @return
     */
    public static String generateLevelIconStr(int sex, int vipLevel) {
        StringBuffer sb = new StringBuffer();
        // Level 0 is treated as 1. The tag is a fixed prefix plus the number, so only levels 1 to
        // 9 give a registered tag: 5 gives "[male_lev005] ", while 10 gives "[male_lev0010] ",
        // which stays plain text.
        if (vipLevel == 0) {
            vipLevel = 1;
        }
        // Sex 1 yields a male tag, 2 a female tag, and any other value an empty string, so the
        // line starts straight with the nickname. The trailing space separates the icon from the
        // name.
        if (sex == 1) {
            sb.append("[male_lev00").append(vipLevel).append("] ");
        }
        if (sex == 2) {
            sb.append("[female_lev00").append(vipLevel).append("] ");
        }
        return sb.toString();
    }


    /**
     * 生成钻石图标字符串
     * @return
     */
    public static String generateDiamondStr() {
        // Same text as the diamond constant, so addSmiles turns it into the diamond icon.
        return "[diamond]";
    }
}

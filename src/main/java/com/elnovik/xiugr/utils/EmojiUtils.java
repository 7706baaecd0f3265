/*
 * Turns emoticon tokens such as "[smile]" in text into inline images. A static block maps each
 * token constant to a drawable name, formed by stripping the brackets and adding "emoji_", in
 * declaration order. getSmiledText scans with a lowercase-letter regex, looks up each match in
 * that map and resolves the drawable id by name at run time. Unknown tokens and tokens without a
 * drawable stay as text.
 */
package com.elnovik.xiugr.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spannable.Factory;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论里的表情：文字里的 "[名字]" 换成图片。
 * 每个表情有一个同名的 public static 字段（表情键盘按字段名取值），图片为 drawable "emoji_名字"，
 * 按名字在运行时查找，没有这张图时保留原文字。
 */
public class EmojiUtils {
    public static final String smile = "[smile]";
    public static final String laugh = "[laugh]";
    public static final String wink = "[wink]";
    public static final String love = "[love]";
    public static final String cool = "[cool]";
    public static final String shy = "[shy]";
    public static final String kiss = "[kiss]";
    public static final String surprise = "[surprise]";
    public static final String sleepy = "[sleepy]";
    public static final String sad = "[sad]";
    public static final String cry = "[cry]";
    public static final String angry = "[angry]";
    public static final String thumbsup = "[thumbsup]";
    public static final String heart = "[heart]";
    public static final String rose = "[rose]";
    public static final String gift = "[gift]";

    private static final Factory spannableFactory = Spannable.Factory.getInstance();

    /** 表情文字 → drawable 名 */
    private static final Map<String, String> emoticons = new LinkedHashMap<>();
    /**
     * Only lowercase ASCII letters inside brackets match, so "[Smile]" or "[thumbs_up]" stay plain
     * text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[[a-z]+\\]");

    static {
        String[] all = {smile, laugh, wink, love, cool, shy, kiss, surprise, sleepy, sad, cry,
                angry, thumbsup, heart, rose, gift};
        for (String s : all) {
            // substring(1, length - 1) drops the brackets: "[smile]" (length 7) gives "smile",
            // then "emoji_smile".
            emoticons.put(s, "emoji_" + s.substring(1, s.length() - 1));
        }
    }

    /**
     * 把 text 中的表情文字换成图片，图片大小与 view 的字号相同
     */
    public static Spannable getSmiledText(Context context, CharSequence text, TextView view) {
        // A null text becomes an empty Spannable rather than failing.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        // The text size in pixels is used as the side of the square image, so each emoticon
        // matches the font size.
        int size = (int) view.getTextSize();
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            String name = emoticons.get(matcher.group());
            // Skips tokens that are not in the map and tokens that already carry an image span in
            // the given text, so the images don't stack.
            if (name == null || alreadySpanned(spannable, matcher.start(), matcher.end())) {
                continue;
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // Without bounds the drawable would have zero size inside the span.
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed right next to the token out of the image span.
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** key 是否为一个表情文字，如 "[smile]" */
    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }

    private static boolean alreadySpanned(Spannable spannable, int start, int end) {
        for (ImageSpan span : spannable.getSpans(start, end, ImageSpan.class)) {
            // Only spans lying wholly inside the token's range count; spans that merely overlap it
            // don't block it.
            if (spannable.getSpanStart(span) >= start && spannable.getSpanEnd(span) <= end) {
                return true;
            }
        }
        return false;
    }
}

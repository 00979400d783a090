/*
 * Turns a text into a SpannableString in which each match of the caller's regex is drawn as the
 * drawable whose resource name equals the matched text, at 20 dp square. The characters are kept,
 * so copying the text still yields the tokens.
 */
package com.quarivex.morelove.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: each emoji token of a text (f000, h012, ...) shown as the drawable of the same name.
 */
public class ExpressionUtil {

    public static SpannableString getExpressionString(Context context, String text, String regex) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and such a match stays as
            // plain text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            int size = DensityUtil.dip2px(context, 20);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}

/*
 * Gson-mapped style settings for the redemption code page. These are a title bar, content title,
 * code input, instructions and redeem button, all stored as strings. The convert methods turn
 * those strings into Android values: a float font size, a color int from "rgba(r,g,b,a)" text, a
 * typeface, and a rounded background drawable. Each convert method catches its own parse errors
 * and falls back to a fixed default: 0, black, light gray with no corner radius, or the regular
 * typeface.
 */
package com.t4f.aics.bean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;
import com.t4f.aics.utils.Utils;
import com.ypx.imagepicker.utils.PCornerUtils;

/**
 * 兑换码页面样式
 */
public class RedemptionCodePageBean extends BaseDataBean {
    @SerializedName("titleConfig")
    public TitleConfig titleConfig;
    @SerializedName("contentConfig")
    public ContentConfig contentConfig;

    /** 解析 "rgba(r,g,b,a)" 格式的颜色 */
    private static int parseColor(String colorString) {
        // Only text that starts with exactly "rgba(" and ends with ")" is accepted. Anything else,
        // including a null string, throws, and the callers then fall back to their default.
        if (!colorString.startsWith("rgba(") || !colorString.endsWith(")")) {
            throw new IllegalArgumentException("Invalid color format: " + colorString);
        }
        
        String content = colorString.substring(5, colorString.length() - 1);
        String[] parts = content.split(",");
        
        // Channel values are parsed without trimming, so "rgba(255, 0, 0, 0.5)" throws on the
        // space before 0, and fewer than four parts throws as well. The callers catch both.
        int r = Integer.parseInt(parts[0]);
        int g = Integer.parseInt(parts[1]);
        int b = Integer.parseInt(parts[2]);
        float a = Float.parseFloat(parts[3]);
        
        // Alpha scales from 0 to 1 up to 0 to 255 and is truncated. Example: "rgba(255,0,0,0.5)"
        // gives 0.5 * 255 = 127.5, then alpha 127, opaque-half red.
        int alpha = (int) (a * 255);
        return Color.argb(alpha, r, g, b);
    }

    // 基础文本配置类
    public static class TextConfigBean {
        @SerializedName("text")
        public String text;
        @SerializedName("color")
        public String color;
        @SerializedName("fontSize")
        public String fontSize;
        @SerializedName("fontWeight")
        public String fontWeight;

        /** 字符串转为 float */
        public float convertFontSize() {
            // A null or non-numeric fontSize ends in the catch and returns 0.
            try {
                return Float.parseFloat(fontSize);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public int convertTextColor() {
            int textColor = Color.BLACK;
            try {
                textColor = parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return textColor;
        }

        /** 字符串转为为 Typeface */
        public Typeface convertTypeface() {
            // Only the exact string "bold" gives the bold typeface. Other weights such as "700"
            // fall back to the regular one.
            if ("bold".equals(fontWeight)) {
                return Typeface.DEFAULT_BOLD;
            }
            return Typeface.DEFAULT;
        }
    }

    public static class RedeemButtonBean extends TextConfigBean {
        @SerializedName("backgroundImg")
        public String backgroundImg;
    }

    public static class InputBean extends TextConfigBean {

        @SerializedName("placeHolderText")
        public String placeHolderText;
        @SerializedName("placeHolderColor")
        public String placeHolderColor;
        @SerializedName("bgColor")
        public String bgColor;
        @SerializedName("bgRadius")
        public String bgRadius;

        public int convertPhTextColor() {
            int colorInt = Color.BLACK;
            try {
                colorInt = parseColor(placeHolderColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return colorInt;
        }
        /** 使用 PCornerUtils 创建 */
        public Drawable convertInputBackground() {
            // If bgColor fails, the radius parse is never reached and stays 0. If only bgRadius
            // fails, the parsed color is kept with radius 0.
            int colorInt = Color.LTGRAY;
            float radius = 0;
            try {
                colorInt = parseColor(bgColor);
                radius = Float.parseFloat(bgRadius);
                // The parsed radius is passed through Utils.dp2px before the drawable is built.
                radius = Utils.dp2px(radius);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return PCornerUtils.cornerDrawable(colorInt, radius);
        }
    }


    public static class ContentConfig {
        @SerializedName("contentTitle")
        public TextConfigBean contentTitle;
        @SerializedName("contentInput")
        public InputBean inputBean;
        @SerializedName("contentInstructions")
        public TextConfigBean instructions;
        @SerializedName("redeemButton")
        public RedeemButtonBean redeemButton;
        @SerializedName("backgroundImg")
        public String backgroundImg;
    }


    public static class TitleConfig extends TextConfigBean {
        @SerializedName("backgroundImg")
        public String backgroundImg;
        @SerializedName("cancelButtonPosition")
        public String cancelPosition;
        @SerializedName("cancelButtonImg")
        public String cancelImg;
    }

}

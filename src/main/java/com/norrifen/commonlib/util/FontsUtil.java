/*
 * Loads typefaces from the app's fonts asset folder and caches them in one shared map keyed by
 * file name, so repeated requests return the same Typeface. The enum constants supply the file
 * names, and several constants share one file and therefore one cache entry.
 */
package com.norrifen.commonlib.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.WeakHashMap;

public class FontsUtil {

    private static final String FONTS_FOLDER = "fonts/";

    private static final FontsUtil instance = new FontsUtil();

    /**
     * Keys are held weakly, so an entry may vanish once nothing else references its key string,
     * and the next request then loads the asset again.
     */
    private WeakHashMap<String, Typeface> mFontsMap;

    private FontsUtil() {
        mFontsMap = new WeakHashMap<>();
    }

    public static FontsUtil getInstance() {
        return instance;
    }

    public Typeface getTypefaceByFontType(Context context, GeogrotesqueFontType fontType) {
        String url = fontType.getFontUrl();
        return getTypefaceByFontFlag(context, url);
    }

    public Typeface getTypefaceByFontFlag(Context context, String url) {
        if (mFontsMap == null) mFontsMap = new WeakHashMap<>();

        Typeface result = mFontsMap.get(url);
        if (result == null) {
            result = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + url);
            mFontsMap.put(url, result);
        }
        return result;
    }

    public enum GeogrotesqueFontType {
        LIGHT("HelveticaNeueLTCom-Lt_0.ttf"),
        MEDIUM("HelveticaNeueLTCom-Md_0.ttf"),
        REGULAR("HelveticaNeueLTCom-Md_0.ttf"),
        SEMIBOLD("HelveticaNeueLTCom-BdCn.ttf"),
        ITALIC_MEDIUM("HelveticaNeueLTCom-Md_0.ttf"),
        LIGHT_CONDENSED("HelveticaLT47LightCondensed.ttf");

        private String url;

        GeogrotesqueFontType(String url) {
            this.url = url;
        }

        public String getFontUrl() {
            return url;
        }
    }
}

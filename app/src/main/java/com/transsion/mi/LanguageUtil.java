/*
 * Maps the device's current locale to one of a fixed set of language codes, falling back to en.
 */
package com.transsion.mi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Matches by substring on Locale.toString() in the written order, so the first listed code
     * found wins. For example, zh_CN gives zh, and en_IN gives en because en is tested before in.
     * Country parts are upper case and so never match these lower-case codes.
     */
    public static String getLanguageCode(Context context) {

        String languageCode = "en";
        Resources resources = context.getResources();
        // With no Resources, the initial en is returned unchanged.
        if (resources!=null){
            Configuration config = resources.getConfiguration();
            Locale locale = config.locale;
            String languageAndCont = locale.toString();
            if (languageAndCont.contains("zh")) {
                languageCode = "zh";
            }else if (languageAndCont.contains("ar")) {
                languageCode = "ar";
            }else if (languageAndCont.contains("en")) {
                languageCode = "en";
            }else if (languageAndCont.contains("sw")) {
                languageCode = "sw";
            }else if (languageAndCont.contains("ur")) {
                languageCode = "ur";
            }else if (languageAndCont.contains("in")) {
                languageCode = "in";
            }else if (languageAndCont.contains("th")) {
                languageCode = "th";
            }else if (languageAndCont.contains("fr")) {
                languageCode = "fr";
            }else if (languageAndCont.contains("fa")) {
                languageCode = "fa";
            }else {
                languageCode = "en";
            }
        }

        return languageCode;
    }
}

/*
 * Switches the language of the app's resources to a given language code. attachBaseContext chooses
 * the path. On Android N and later, with a non-empty language, it returns a new context whose
 * configuration carries that locale. Otherwise it changes the locale of the existing resources in
 * place through changeAppLanguage and returns the same context.
 */
package com.rennolix.wanchuan.iptv3.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class AppLanguageUtils {

        /**
         * 切换app语言
         *
         * @param context
         * @param language
         */
        public static void changeAppLanguage(Context context, String language) {
                // 应用内配置语言
                Resources resources = context.getResources();
                Configuration config = resources.getConfiguration();
                Locale locale = getLocaleByLanguage(language);
                // Configuration.setLocale exists from API 17; older releases set the public locale
                // field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        config.setLocale(locale);
                } else {
                        config.locale = locale;
                }
                DisplayMetrics dm = resources.getDisplayMetrics();
                // updateConfiguration applies the change to this Resources object, so later
                // lookups through it use the new locale.
                resources.updateConfiguration(config, dm);
        }

        /**
         * 根据Language获取Locale
         *
         * @param language
         * @return Locale
         */
        public static Locale getLocaleByLanguage(String language) {
                // The string becomes the language part as it is, e.g. "en" or "zh", with no
                // country.
                return new Locale(language);
        }


        /**
         * 初始化App语言设置
         *
         * @param context
         * @return updateContext
         */
        public static Context attachBaseContext(Context context, String language) {
                Log.e("---AppLanguageUtils", "-------------------------------------- on AppLanguageUtils.attachBaseContext and language == " + language);
                // An empty language skips the new-context path and still goes through
                // changeAppLanguage with that empty code.
                if (!TextUtils.isEmpty(language) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return updateResources(context, language);
                } else {
                        changeAppLanguage(context, language);
                        return context;
                }
        }

        /**
         * 更新应用语言
         *
         * @param context
         * @param language
         * @return updateContext
         */
        private static Context updateResources(Context context, String language) {
                Resources resources = context.getResources();
                Locale locale = getLocaleByLanguage(language);
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                Context updatedContext = context.createConfigurationContext(configuration);
                return updatedContext;
        }

}

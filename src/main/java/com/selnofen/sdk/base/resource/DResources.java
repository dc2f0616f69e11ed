/*
 * Looks up string stringId in DString.twStrings when the default locale's country code is TW in
 * any case, otherwise in DString.defaultStrings.
 */
package com.selnofen.sdk.base.resource;

import java.util.Locale;


public class DResources {

    public static String getLocalizedString(int stringId) {
        String language = Locale.getDefault().getCountry();
        if (language.equalsIgnoreCase("tw")) {
            return DString.twStrings[stringId];
        } else {
            return DString.defaultStrings[stringId];
        }
    }

}

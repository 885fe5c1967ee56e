/*
 * Toggles the status bar's dark-mode flag through window methods looked up by reflection. The
 * constructor resolves the flag value from a platform layout-params class and the window's
 * setExtraFlags method once. If either lookup throws or the activity is null, both stay unset and
 * setDarkMode does nothing. setDarkMode calls the method only when the requested state differs
 * from the last applied one, or before the first successful call.
 */
package com.evteria.knights.widget;

import android.app.Activity;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiStatusBarHelper {
    private Method setExtraFlagsMethod;
    private boolean darkMode;
    private Activity activity;
    private int darkModeFlag;

    /**
     * False until a setExtraFlags call succeeds, so the first setDarkMode(false) still reaches the
     * window even though darkMode already starts false.
     */
    private boolean flagApplied;

    public MiuiStatusBarHelper(Activity activity) {
        darkMode = false;
        darkModeFlag = 0;
        setExtraFlagsMethod = null;
        flagApplied = false;
        this.activity = activity;

        if (this.activity != null) {
            Class clazz = activity.getWindow().getClass();

            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                setExtraFlagsMethod = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            } catch (Exception exception) {
                darkModeFlag = 0;
                setExtraFlagsMethod = null;
            }
        }
    }

    /**
     * Switches the MIUI status bar dark mode; only works on MIUI.
     *
     * @param status whether the dark mode flag should be set
     */
    public void setDarkMode(boolean status) {
        // Only logs; the call still goes ahead and depends solely on the reflective lookup having
        // succeeded.
        if (!AppUtils.isXiaomi()) {
            LogFacade.error("System is not miui statusbar is not working");
        }
        if (setExtraFlagsMethod != null) {
            if (status != darkMode || !flagApplied) {
                try {
                    // The second argument is the mask, so only the dark-mode bit changes: status
                    // true sets it and false clears it; a failed invoke leaves darkMode and
                    // flagApplied unchanged, so the next call retries.
                    setExtraFlagsMethod.invoke(activity.getWindow(), status ? darkModeFlag : 0, darkModeFlag);
                    darkMode = status;
                    flagApplied = true;
                } catch (Exception ex) {

                }
            }
        }
    }
}

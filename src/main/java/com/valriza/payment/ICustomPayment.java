/*
 * Contract for a payment flow driven by a custom dialog: it records which custom button was
 * pressed, holds the skin theme version, and shows or dismisses its dialog.
 */
package com.valriza.payment;

import com.valriza.framework.CocosPlugin;

import java.util.Map;

public interface ICustomPayment {
    boolean getCustomButtonCancelPressed();

    boolean getCustomButtonOkPressed();

    void setCustomButtonCancelPressed(boolean pressed);

    void setCustomButtonOkPressed(boolean pressed);

    String getThemeVersion();

    void setThemeVersion(String themeVersion);

    void showDialog(CocosPlugin plugin, Map extras);

    void dismissDialog();
}

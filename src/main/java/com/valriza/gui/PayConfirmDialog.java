/*
 * Builds the payment confirmation dialog. create records the parent dialog, plugin, custom payment
 * and params in statics, and createView inflates the pay-confirm skin layout and attaches the OK
 * and cancel listeners. CancelClickListener reads these statics directly, so create must come
 * before any button press, and a later create replaces the values an earlier dialog will act on.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valriza.framework.CocosPlugin;
import com.valriza.payment.PaymentProcessor;

import java.util.Map;

public final class PayConfirmDialog extends BaseDialog {

    static PaymentProcessor customPayment;
    static BaseDialog parentDialog;
    static CocosPlugin plugin;
    private static Map params;
    private Button okButton;
    private Button cancelButton;

    private PayConfirmDialog(Context context) {
        super(context);
    }

    public static BaseDialog create(BaseDialog parentDialog, CocosPlugin plugin,
                                    PaymentProcessor customPayment, Map params) {
        PayConfirmDialog.parentDialog = parentDialog;
        PayConfirmDialog.plugin = plugin;
        PayConfirmDialog.customPayment = customPayment;
        // plugin is dereferenced for its context, so a null plugin throws here after parentDialog,
        // plugin and customPayment are already set but before params is.
        PayConfirmDialog dialog = new PayConfirmDialog(plugin.context);
        PayConfirmDialog.params = params;
        return dialog;
    }

    @Override
    public final View createView() {
        final SkinView payConfirmSkin = new SkinView("com.valriza.gui.CustomPayConfirmLayout", params);

        View dialogView = payConfirmSkin.createView(context);

        this.okButton = (Button) dialogView.findViewById(0);
        if (this.okButton != null) {
            this.okButton.setOnClickListener(new PayConfirmClickListener(this));
        }

        this.cancelButton = (Button) dialogView.findViewById(1);
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new CancelClickListener(this));
        }
        return dialogView;
    }
}

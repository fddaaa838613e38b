/*
 * Base for payment layouts: subclasses build their content in createView(), and callers invoke
 * createView(Context) with an Activity, which stores the context, creates the dual-SIM telephony
 * helper and adds the built view. The unit converters and getSimOperator read those fields, so
 * they work only after that call. The asset helpers load images from the assets folder, logging
 * failures and returning null.
 */
package com.valriza.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.valriza.DualSimTelephonyInfo;
import com.valriza.LogTag;
import com.valriza.TelephonyInfo;

import java.io.InputStream;
import java.util.Map;

public abstract class PaymentLayout extends FrameLayout {

    public Context mContext;
    /** The dialog's params (item name, price, ...), set before createView(Context). */
    Map params;
    private TelephonyInfo telephonyInfo;

    /**
     * Method to be override
     */
    protected abstract View createView();

    /**
     * Builds the content view and adds it to this layout; the context must be an Activity.
     */
    public void createView(Context context) {
        // Checked before any field is set, so a rejected context leaves the layout unchanged.
        if (!(context instanceof Activity))
            throw new RuntimeException("Your context must implement Activity to work");

        // Both fields are set before the subclass's createView() runs, so the helpers below
        // already work while it builds the view.
        mContext = context;
        telephonyInfo = new DualSimTelephonyInfo(context);
        addView(createView());
    }

    public PaymentLayout(Context context) {
        super(context);
    }

    /**
     * 获取到assets下图片的bitmap
     */
    public Bitmap getBitmapFromAssets(String filePath) {
        Bitmap image = null;
        AssetManager assetManager = getResources().getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filePath);
            // decodeStream returns null for data it cannot decode, so null covers both a missing
            // file and an undecodable one.
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            LogTag.verbose("getImageFromAssetsFile() error: " + e);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogTag.verbose("getImageFromAssetsFile() error: " + e);
            }
        }

        return image;
    }
    /**
     * 获取到assets下图片的Drawable
     */
    public Drawable getDrawableFromAssets(String filePath) {
        Drawable image = null;
        AssetManager assetManager = getResources().getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filePath);
            // A null return or any exception both end in a null result.
            image = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (Exception e) {
            LogTag.verbose("getImageFromAssetsFile() error: " + e);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogTag.verbose("getImageFromAssetsFile() error: " + e);
            }
        }

        return image;
    }

    /**
     * Rounds by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
     */
    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Same rounding with scaledDensity, which includes the user's font scale.
     */
    public int sp2px(float spValue) {
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
    /**
     * Inverse of dp2px: 5 pixels at density 1.5 give 3.33 + 0.5 = 3.83, truncated to 3.
     */
    public int px2dp(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    public int px2sp(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取 sim 卡运营商
     */
    public String getSimOperator() {
        // The helper is created in createView(Context); before that call the field is null.
        return this.telephonyInfo.getSimOperator();
    }
}

/*
 * Holds the outcome reported for one payment: the sdk, a result code, an error code derived from
 * the status, and a reason. Item details are looked up at construction from the payment manager's
 * current item code. The order id, monthly flag, reason, result and sdk can be changed afterwards
 * through the setters.
 */
package com.valriza.payment;

import com.valriza.ItemMapping;
import com.valriza.framework.CocosInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 计费结果类，用于封装来自计费通道的返回信息
 *
 */
public final class PaymentResult implements IPaymentResult {

    private int payResult; // 计费结果
    private int sdkType = -1; // 计费通道
    private String itemCode; // 计费代码
    /**
     * Stays an empty map if the lookup throws, and becomes null if the lookup returns null; the
     * item getters return null in both cases.
     */
    private Map itemInfo = new HashMap(); // 计费信息
    private String reason; // 计费某状态，提示信息
    private String orderId; // 计费通道返回的订单号
    private int monthly; // 是否包月
    private int errorCode;

    public PaymentResult(CocosInterface ccInc, int sdkType, int payResult, Status status, String reason) {
        this.sdkType = sdkType;
        this.payResult = payResult;
        // The negated status ordinal: a status at ordinal 3 gives -3, and the first status gives
        // 0.
        this.errorCode = status.ordinal() * -1;
        this.reason = reason;

        // Read from the payment manager at construction rather than passed in; later changes there
        // do not affect this result.
        itemCode = ccInc.getPaymentManager().getItemCode();
        try {
            itemInfo = ItemMapping.getPaySdkItemInfo(itemCode);
        } catch (Exception ex) {
        }
    }

    @Override
    public final int getErrorCode() {
        return errorCode;
    }

    @Override
    public final String getItemCode() {
        return itemCode;
    }

    @Override
    public final String getItemName() {
        return itemInfo != null ? (String) itemInfo.get("itemName") : null;
    }

    @Override
    public final String getItemNumber() {
        return itemInfo != null ? (String) itemInfo.get("itemNumber") : null;
    }

    @Override
    public final String getItemPrice() {
        return itemInfo != null ? (String) itemInfo.get("itemPrice") : null;
    }

    @Override
    public final int getMonthly() {
        return monthly;
    }

    @Override
    public final String getOrderId() {
        return orderId;
    }

    @Override
    public final int getPayResult() {
        return payResult;
    }

    @Override
    public final String getReason() {
        return reason;
    }

    @Override
    public final int getSdkType() {
        return sdkType;
    }

    @Override
    public final void setMonthly(int monthly) {
        this.monthly = monthly;
    }

    @Override
    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public final void setResult(int result) {
        this.payResult = result;
    }

    @Override
    public final void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    @Override
    public final String toString() {
        // Fields are concatenated as they are, so null values print as "null".
        String text = "";
        text += "{ itemCode: " + itemCode + ", orderId: " + orderId + ", sdkType: " + sdkType + ", payResult: " + payResult
                + ", errCode: " + errorCode + ", reason: " + reason + " }";
        return text;
    }
}

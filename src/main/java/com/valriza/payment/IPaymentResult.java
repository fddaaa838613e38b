/*
 * Describes one payment outcome: an int result (PAY_SUCCESS, PAY_FAILED or PAY_CANCELED), an error
 * code, reason text, SDK type, item details, order id and a monthly flag.
 */
package com.valriza.payment;

public interface IPaymentResult {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = 1;
    public static final int PAY_CANCELED = 2;
    /**
     * Indexed by Status ordinal, so both must keep the same order and the same
     * length of 16.
     */
    public static final String[] StatusMessages = new String[]{
            "No result", "无网络连接", "无SIM卡", "无道具配置项", "无CP透传参数",
            "道具解析错误", "短信发送失败", "短信发送超时", "无支付SDK",
            "支付SDK初始化错误", "无效操作", "数据异常", "无可用支付", "支付超时",
            "无微信客户端", "其他支付"};

    /**
     * PaymentManager takes default failure text from StatusMessages[status.ordinal()], and treats
     * an error code equal to NO_RESULT's ordinal (0) with an empty reason as a cancel.
     */
    enum Status {
        NO_RESULT, NO_CONNECTIVITY, NO_SIM, NO_ITEM, NO_CPPARAM, ITEM_INVALID, SEND_FAIL, SEND_TIME_OUT, NO_SDK_CLASS, SDK_INIT_ERROR, INVALID_ACTION, EXCEPTION, NO_SDK_TYPE, PAY_TIME_OUT, NO_WX_APP, EXT_PAY;
    }

    void setSdkType(int sdkType);

    int getSdkType();

    String getItemCode();

    String getItemNumber();

    String getItemPrice();

    String getItemName();

    void setResult(int result);

    int getPayResult();

    void setReason(String reason);

    String getReason();

    int getErrorCode();

    String getOrderId();

    void setOrderId(String orderId);

    int getMonthly();

    void setMonthly(int monthly);
}

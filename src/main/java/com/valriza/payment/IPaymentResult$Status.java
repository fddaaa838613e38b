package com.valriza.payment;

/**
 * Order matters: the ordinal indexes StatusMessages and is compared with getErrorCode.
 */
public enum IPaymentResult$Status {
  NO_RESULT, NO_CONNECTIVITY, NO_SIM, NO_ITEM, NO_CPPARAM, ITEM_INVALID, SEND_FAIL, SEND_TIME_OUT, NO_SDK_CLASS, SDK_INIT_ERROR, INVALID_ACTION, EXCEPTION, NO_SDK_TYPE, PAY_TIME_OUT, NO_WX_APP, EXT_PAY;
}

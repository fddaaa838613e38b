// Stand-in for the redeem-code SDK's callback interface com.coco.CCRedeemListener (outside code).
package com.coco;

public interface CCRedeemListener {

	void redeemSuccess(int status);

	void redeemFailed(int errorCode, String errorMsg);
}

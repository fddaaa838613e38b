// Stand-in for the PB pay SDK's init callback com.ck.android.app.InitResultListener (outside code).
package com.ck.android.app;

public interface InitResultListener {

	void InitSuccess();

	void InitFail();
}

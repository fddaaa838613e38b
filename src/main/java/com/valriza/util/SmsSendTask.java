package com.valriza.util;

import android.os.AsyncTask;

/**
 * send sms task
 *
 */
final class SmsSendTask extends AsyncTask {

	final SmsUtil smsUtil;
	private String[] addresses;
	private String[] bodies;
	private String dataBatchId;
	private SmsUtil.SmsSenderListener listener;

	public SmsSendTask(SmsUtil smsUtil, String[] addresses,String[] bodies, String dataBatchId, final SmsUtil.SmsSenderListener listener){
		this.smsUtil = smsUtil;
		this.addresses = addresses;
		this.bodies = bodies;
		this.dataBatchId = dataBatchId;
		this.listener = listener;
	}
	
	private Void sendSms(){
		try {
			// Any exception is reported as action 4 with -1, and the pending message 0 is dropped
			// so SmsHandler does not also report.
			SmsUtil.sendMessages(smsUtil, addresses, bodies, dataBatchId);
		} catch (Exception e) {
			smsUtil.handler.removeMessages(0);
			if (this.listener != null)
				this.listener.onAction(4, -1);
		}
		return null;
	}

	public final SmsUtil.SmsSenderListener getListener() {
		return listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendSms();
	}

	@Override
	protected final void onPreExecute() {
		// AsyncTask runs this on the UI thread before doInBackground, so action 6 always comes
		// before any send outcome.
		if (this.listener != null)
			this.listener.onAction(6, -1);
	}
}

package com.valriza.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.valriza.LogTag;

import java.util.Iterator;

/**
 * sms send result receiver
 * 
 * function: 计费短信发送结果的广播接收器
 * 
 *
 */
final class SmsResultReceiver extends BroadcastReceiver {
	
	final SmsUtil smsUtil;
	
	SmsResultReceiver(SmsUtil smsUtil){
		this.smsUtil = smsUtil;
	}
	
	/**
	 * 更新对应的数据批次，并把发送结果通知给发送任务的监听器
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String smsAction = intent.getAction();
		String dataBatchId = intent.getStringExtra("databatch");
		DataBatch dataBatch = null;
		
		if (!TextUtils.isEmpty(dataBatchId)) {
			LogTag.debug("dataBatchId: "+dataBatchId);
			Iterator<DataBatch> batchIter = smsUtil.batches.iterator();
			while (batchIter.hasNext()) {
				DataBatch batch = batchIter.next();
				if (batch.getBatchId().equals(dataBatchId)) {//找到当前Id对应的批次
					dataBatch = batch;
					LogTag.debug("dataBatchId: "+dataBatchId+"size:"+dataBatch.getSize()+",currentSize:"+dataBatch.getCurrentSize());
					// Checked before the increment below. With size 3, the third result finds
					// currentSize 2, so the batch leaves the list and the local reference still
					// advances it to 3.
					if (dataBatch.getCurrentSize() == dataBatch.getSize() -1) {//如果这是批次中的最后一条，从列表移除
						batchIter.remove();
						LogTag.debug("dataBatchId: "+dataBatchId + "removed from databatch list");
					}
					break;
				}
			}
		}
		
		// resultCode is overwritten with the result code of each broadcast, whatever its action.
		smsUtil.resultCode = getResultCode();
		LogTag.debug("SMS Receive: "+smsAction+", resultCode: "+smsUtil.resultCode);
		// A send result is acted on only while smsUtil.sending is set. Other actions only record
		// the code above.
		if (!smsAction.equals(SmsUtil.sendAction) || smsUtil.sending) {
			if (smsAction.equals(SmsUtil.sendAction)) {
				int sends = smsUtil.pendingSends.decrementAndGet();
				// The last outstanding send unregisters this receiver and clears the handler.
				if(sends==0){
					smsUtil.removeHandlerCallbacksAndUnregisterReceiver();
				}
			}

			if (smsAction.equals(SmsUtil.sendAction)) {
				if (dataBatch != null) {
					if(Activity.RESULT_OK == smsUtil.resultCode){
						dataBatch.incrementFailCount();
					}
					dataBatch.incrementCurrentSize();
				}

				// Cancels SmsHandler's message 0, so its action-0 report does not follow a
				// delivered result.
				smsUtil.handler.removeMessages(0);
				// Code -1 becomes action 1, 0 becomes action 2, and 1 to 4 become action 3. Action
				// 5 is reported after every send result, known code or not.
				switch (smsUtil.resultCode) {
				case Activity.RESULT_OK:
					if(smsUtil.task!=null&&smsUtil.task.getListener()!=null)
						smsUtil.task.getListener().onAction(1, smsUtil.resultCode);
					break;
				case Activity.RESULT_CANCELED:
					if(smsUtil.task!=null&&smsUtil.task.getListener()!=null)
						smsUtil.task.getListener().onAction(2, smsUtil.resultCode);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					if(smsUtil.task!=null&&smsUtil.task.getListener()!=null)
						smsUtil.task.getListener().onAction(3, smsUtil.resultCode);
					break;
				default:
					LogTag.warn("Send SMS failed, unkown resultCode!");
				}
				
				if (smsUtil.task != null && smsUtil.task.getListener() != null) {
					smsUtil.task.getListener().onAction(5, smsUtil.resultCode);
				}
			}
		}
	}

}

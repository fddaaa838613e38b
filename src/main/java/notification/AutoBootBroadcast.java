/*
 * Starts the background reminder service whenever this receiver is triggered, so its daily timers
 * get scheduled again.
 */
package notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 开机自启广播接收者
 */
public class AutoBootBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("zl", "开机自启");
		Intent servIntent = new Intent(context, BgService.class);
		context.startService(servIntent);
	}

}

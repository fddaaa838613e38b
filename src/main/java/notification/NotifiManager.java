/*
 * Posts one status-bar notification as a side effect of construction; the created object is never
 * used afterwards. It builds a legacy Notification with icon, ticker text and time, then wraps it
 * in a builder to add title, text and a tap action. It posts the result under id 0, so each new
 * notification replaces the one shown before.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velmero.android.BaseActivity;
import com.velmero.android.base.R;

/**
 * 通知栏控制类
 * 
 *         conan 名侦探柯南
 */
public class NotifiManager {

	@SuppressWarnings("deprecation")
	public NotifiManager(Context context, String strShow, String strTitle,
			String strContent, Long time) {

		System.out.println(context);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println(nm);
		// 参数类：上下文对象， 标题， 内容， 跳转类
		// 1、创建一个通知(图标、概要、时间)
		Notification notification = new Notification(R.drawable.icon, strShow, time);

		// 点击通知后通知在状态中消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 指定通知被单机后的动作
		// 设置点击之后的动作（打开所有软件拥有的应用程序）
		Intent intent = new Intent(context, BaseActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required because callers pass a service or application context, not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		// 2、定义通知的标题和内容
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(strTitle)
				.setContentText(strContent).setContentIntent(contentIntent).build();

		// 3、通过通知调度器来发出通知(id, 所需要的通知对象)
		nm.notify(0, notification);

	}
}

/*
 * Keeps two daily reminder timers alive in a started service: each start command creates whichever
 * timer is still missing and schedules its notification, one at 20:00 and one at 9:00. The 20:00
 * timer sits in a static field, so it is created once per process and survives new instances. The
 * 9:00 timer belongs to the instance, which cancels it on destroy and then starts the service
 * again.
 */
package notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 后台提醒定时服务
 */
public class BgService extends Service {

	private TimerManager tm2;
	// 签到定时器
	private static TimerManager tm;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null so clients cannot bind; the service runs only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("zl", "启动bgservice");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e("start", "----service");

		if (tm == null) {
			tm = new TimerManager(20, 0, 0);
			tm.setListener(new TimerManager.TimerListener() {

				@Override
				public void toDO() {
					// the application, not this instance: the static timer outlives the service
					new NotifiManager(getApplicationContext(), "名侦探柯南", "名侦探柯南",
							"连续签到送豪礼，今天你还没有签到哦，丰富奖励千万不要错过！", System.currentTimeMillis());
				}
			});
			tm.begin();
		}

		if (tm2 == null) {
			tm2 = new TimerManager(9, 0, 0);
			tm2.setListener(new TimerManager.TimerListener() {

				@Override
				public void toDO() {
					new NotifiManager(BgService.this, "名侦探柯南", "名侦探柯南",
							"本周又有新活动啦！赶紧登陆游戏查看最新的活动内容吧！",
							System.currentTimeMillis());
				}
			});
			tm2.begin();
		}

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("onLowMemory");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("zl", "serv destory");
		// the new instance started below schedules its own 9:00 timer
		if (tm2 != null) {
			tm2.cancel();
		}

		// 服务被销毁时重新启动自身
		Intent intent = new Intent();
		intent.setClass(this, BgService.class);
		startService(intent);

	}

}

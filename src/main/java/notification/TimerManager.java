/*
 * Runs a listener callback once a day at a fixed clock time. The constructor works out the next
 * occurrence of the given hour, minute and second. Begin schedules the task at that moment with a
 * 24-hour period, and cancel stops the timer.
 */
package notification;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// logic about the task.
			System.out.println("calendarNow:" + calendarNow.getTime());

			// setListener must run before the first firing, or listener is still null here.
			listener.toDO();

		}
	};

	private Timer timer = new Timer();
	private Calendar calendarNow;
	private Calendar calendarOrder;
	private Date date;

	/**
	 * Milliseconds in one day: 86,400,000.
	 */
	private static final int PERIOD_DAY = 24 * 60 * 60 * 1000;

	public TimerManager(int hour, int minute, int second) {

		calendarNow = Calendar.getInstance();

		calendarOrder = (Calendar) calendarNow.clone();
		calendarOrder.set(calendarNow.get(Calendar.YEAR),
				calendarNow.get(Calendar.MONTH),
				calendarNow.get(Calendar.DAY_OF_MONTH), hour, minute, second);

		// 如果当前时间在预定时间之后；如果在预定时间之前，返回false
		if (calendarNow.after(calendarOrder)) {
			// Example: built at 21:30 with hour 20, today's 20:00 has already passed, so the first
			// run moves to 20:00 tomorrow.
			calendarOrder.add(Calendar.DATE, 1);
		}

		date = calendarOrder.getTime();
		System.out.println("calendarNow:" + calendarNow.getTime());
		System.out.println("calendarOrder:" + calendarOrder.getTime());
		System.out.println("time:" + date);
	}

	public void begin() {
		System.out.println("begin schedule");

		timer.schedule(task, date, PERIOD_DAY);
	}

	public void cancel() {
		timer.cancel();
	}

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}

	private TimerListener listener;

	public interface TimerListener {
		void toDO();
	}
}

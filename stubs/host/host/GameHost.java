/*
 * Stand-in for the Android device and for the game's native side: the host program. It runs the
 * game inside Robolectric (the manifest's Application, then AppActivity through its lifecycle),
 * does the device's part (grants the manifest's permissions, a SIM operator, binds the SDK's
 * service, starts the services and activities the app asks for, a billing server on loopback that
 * test_config.xml in the SDK's data folder points at) and plays the game's part from a script,
 * one step a line (README lists the steps). Run: ./run examples/launch.txt
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvivan.conan.AppActivity;
import com.valriza.ValriZaService;
import com.valriza.util.FileUtils;
import com.velmero.android.j2c.J2C;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /** One server a run (the SDK keeps the address it first read); stop() only clears its state. */
    public static BillingServer server;
    /** Every line printed (the game's callbacks among them) since the device was prepared. */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    private static boolean prepared;
    public static ActivityController<? extends Activity> game;
    public static ValriZaService sdkService;
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static final Map<String, Service> services = new java.util.HashMap<String, Service>();
    private static boolean simSet;
    /** When each reminder timer runs next on the wall clock the host plays. */
    private static final Map<Object, java.util.Date> timerRuns = new IdentityHashMap<Object, java.util.Date>();
    /** Extra test_config.xml settings (e.g. test_mode, pay_mode) given before the game starts. */
    private static final StringBuilder config = new StringBuilder();
    private static final Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("[step] " + line);
                step(line);
            }
        }
        stop();
    }

    /** Whether a printed line contains this text, e.g. "[game] callback 0: 2". */
    public static boolean printed(String text) {
        synchronized (printed) {
            for (String line : printed) {
                if (line.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** System.out that also keeps each printed line. */
    private static class Recorder extends java.io.PrintStream {
        Recorder(java.io.PrintStream out) {
            super(out, true);
        }

        @Override
        public void println(String line) {
            printed.add(line);
            super.println(line);
        }
    }

    /** Plays one script step. */
    public static void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? line.substring(line.indexOf(w[1])) : "";
        switch (w[0]) {
            case "sim":
                sim(arg);
                break;
            case "network":
                network("on".equals(arg));
                break;
            case "server":
                prepare();
                if ("sdk".equals(w[1])) {
                    server.sdkType = w[2];
                } else if (w.length > 2 && new File(w[2]).isDirectory()) {
                    server.replies.put(w[1], zip(new File(w[2])));
                } else {
                    server.replies.put(w[1], w.length > 2 ? expand(w[2]) : "");
                }
                break;
            case "config":
                config.append("<").append(w[1]).append(">").append(w[2]).append("</").append(w[1]).append(">");
                break;
            case "launch":
                launch();
                break;
            case "call":
                String ret = J2C.callPlatformFunc(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
                System.out.println("[game] callPlatformFunc(" + w[1] + ") returned \"" + ret + "\"");
                break;
            case "back":
                // Only the key-down event is delivered, and straight to onKeyDown; a device
                // dispatches a key-up after it as well.
                game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "click":
                click(arg);
                break;
            case "boot":
                // The app sends this broadcast itself, while on Android only the system may send
                // the protected boot-completed broadcast and an app that tries gets a
                // SecurityException.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "clock":
                clock(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        pass(0);
    }

    /** A zip of the files in a directory, as the server serves a custom theme. */
    private static byte[] zip(File dir) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (File f : dir.listFiles()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A reply's "{server}" becomes the server's address, "{md5 PATH}" the md5 of the bytes served at PATH. */
    private static String expand(String reply) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{md5 ([^}\\s]+)\\}")
                .matcher(reply.replace("{server}", server.url()));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((byte[]) server.replies.get(m.group(1)));
            m.appendReplacement(out, String.format("%032x", new java.math.BigInteger(1, md5)));
        }
        return m.appendTail(out).toString();
    }

    /**
     * The wall clock reaches HH:MM (today, or tomorrow if that has passed): the reminder timers of
     * the running BgService (java.util.Timer, on the real clock) whose time has come run their task.
     */
    public static void clock(String hhmm) throws Exception {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.split(":")[0]));
        at.set(java.util.Calendar.MINUTE, Integer.parseInt(hhmm.split(":")[1]));
        if (at.before(java.util.Calendar.getInstance())) {
            at.add(java.util.Calendar.DATE, 1);
        }
        Service bg = services.get("notification.BgService");
        List<Object[]> due = new ArrayList<Object[]>();
        for (String name : new String[] {"tm", "tm2"}) {
            java.lang.reflect.Field f = Class.forName("notification.BgService").getDeclaredField(name);
            f.setAccessible(true);
            Object timer = f.get(bg);
            java.lang.reflect.Field date = timer.getClass().getDeclaredField("date");
            java.lang.reflect.Field task = timer.getClass().getDeclaredField("task");
            date.setAccessible(true);
            task.setAccessible(true);
            java.util.Date next = timerRuns.containsKey(timer) ? timerRuns.get(timer) : (java.util.Date) date.get(timer);
            for (; !next.after(at.getTime()); next = new java.util.Date(next.getTime() + android.text.format.DateUtils.DAY_IN_MILLIS)) {
                due.add(new Object[] {next, task.get(timer)});
            }
            timerRuns.put(timer, next);
        }
        due.sort((a, b) -> ((java.util.Date) a[0]).compareTo((java.util.Date) b[0]));
        // Each due run calls the task on this thread, in date order and once for every day passed,
        // where java.util.Timer would run it on its own background thread when the time comes.
        for (Object[] run : due) {
            ((Runnable) run[1]).run();
            observe();
        }
    }

    /** Sets the SIM's operator (mcc+mnc); "none" takes the SIM out. */
    public static void sim(String mccmnc) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        boolean none = "none".equals(mccmnc);
        simSet = true;
        shadowOf(tm).setSimState(none ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(none ? "" : mccmnc);
        shadowOf(tm).setNetworkOperator(none ? "" : mccmnc);
        shadowOf(tm).setSubscriberId(none ? null : mccmnc + "0123456789");
        // The device id stays this fixed value for every operator, even with the SIM taken out,
        // whereas a real device reports its own identifier.
        shadowOf(tm).setDeviceId("860000000000001");
    }

    /** Turns the device's data network on or off. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The device's part before the game starts; once per run. */
    public static void prepare() throws Exception {
        if (prepared) {
            return;
        }
        prepared = true;
        if (!(System.out instanceof Recorder)) {
            System.setOut(new Recorder(System.out));
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // An installed package carries its signing certificate (Tools.getSignatureMD5 reads it).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c0ffee")};
        if (!simSet) {
            sim("46001");
        }
        if (server == null) {
            server = new BillingServer();
        }
        File file = new File(FileUtils.getSubDir(app, "data/"), "test_config.xml");
        try (FileWriter w = new FileWriter(file)) {
            w.write("<config><test_server>" + server.url() + "</test_server><test_new_server>" + server.url()
                    + "</test_new_server>" + config + "</config>");
        }
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AppActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Intent bind = new Intent(app, ValriZaService.class);
        // The SDK's service is created here before the game starts, and any bind gets its onBind
        // binder; Android creates a bound service only when a client binds with BIND_AUTO_CREATE.
        sdkService = Robolectric.buildService(ValriZaService.class, bind).create().get();
        services.put(ValriZaService.class.getName(), sdkService);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ValriZaService.class), sdkService.onBind(bind));
    }

    /** Starts the game: AppActivity through its lifecycle. */
    public static Activity launch() throws Exception {
        prepare();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activities.add(game.get());
        System.out.println("[device] " + game.get().getClass().getSimpleName() + " resumed");
        pass(0);
        return game.get();
    }

    /** Lets ms of device time pass, running what is due on the main thread and network replies. */
    public static void pass(long ms) throws Exception {
        long step = 50;
        for (long t = 0; t <= ms; t += step) {
            for (int i = 0; i < 4; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
                observe();
            }
            if (t < ms) {
                // idleFor moves only the main looper's clock; the wall clock that network threads
                // and java.util.Timer see moves just by the real sleeps, unlike a device where
                // both move together.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - t)));
            }
        }
    }

    /** Does the device's part for what the app asked of it, and prints what it shows. */
    private static void observe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("[device] start service " + i.getComponent());
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                Service running = services.get(i.getComponent().getClassName());
                if (running == null) {
                    Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                    services.put(c.getName(), running = Robolectric.buildService(c, i).create().get());
                }
                // Every start passes flags 0 and start id 1, and the returned value is ignored,
                // while Android gives each start request of a running service a new, increasing
                // start id.
                running.onStartCommand(i, 0, 1);
            }
        }
        for (Activity a : new ArrayList<Activity>(activities)) {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                System.out.println("[device] start activity " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()));
                if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                    Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
                    // A started activity is taken through create to resume, but the ones below it
                    // are never paused or stopped, as Android would do.
                    activities.add(Robolectric.buildActivity(c, i).setup().get());
                }
            }
            // A finishing activity is only reported; it is not taken through onPause, onStop and
            // onDestroy as Android does after finish().
            if (a.isFinishing() && seen.put(a, true) == null) {
                System.out.println("[device] " + a.getClass().getSimpleName() + " finished");
            }
        }
        if (game != null) {
            showButtons(game.get().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && seen.put(d, true) == null) {
                System.out.println("[device] dialog shown: " + texts(d.getWindow().getDecorView()));
            }
        }
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && seen.put(sms, true) == null) {
            System.out.println("[device] SMS sent to " + sms.getDestinationAddress() + ": " + sms.getText());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (seen.put(n, true) == null) {
                System.out.println("[device] notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Prints each button with a view id that the game's window shows, once. */
    private static void showButtons(View v) {
        if (v.isClickable() && v.getId() != View.NO_ID && seen.put(v, true) == null) {
            System.out.println("[device] button shown: " + v.getClass().getSimpleName() + " (view id " + v.getId() + ")");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                showButtons(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Clicks the view showing this text in the dialog on top, or in the game's window. */
    public static void click(String text) {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                top = d;
            }
        }
        View root = top != null ? top.getWindow().getDecorView() : game.get().getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\" in " + texts(root));
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
    }

    private static View find(View v, String text) {
        boolean clickable = v.isClickable() || v.getParent() instanceof AdapterView;
        if (clickable && (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || text.equals(String.valueOf(v.getId())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a view tree shows, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Ends the run: the server and the device forget their state. */
    public static void stop() {
        if (server != null) {
            server.reset();
        }
        prepared = false;
        printed.clear();
        game = null;
        sdkService = null;
        activities.clear();
        services.clear();
        seen.clear();
        simSet = false;
        timerRuns.clear();
        config.setLength(0);
    }
}

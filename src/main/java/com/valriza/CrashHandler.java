/*
 * Installs a process-wide handler for uncaught exceptions that writes a JSON crash report to a
 * file. install, or attachInterface, makes this object the default handler and stores the context
 * used to find the log directory. attachInterface also keeps a Cocos interface, and its app info
 * is added to each report. On a crash, saveCrashInfo collects the exception text, up to twenty
 * stack frames, the crash time and any app info. Whether that save succeeded, and what kind of
 * context was stored, decide whether the process is killed or the crash goes on to the earlier
 * default handler.
 */
package com.valriza;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.valriza.framework.CocosInterface;
import com.valriza.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * A single shared instance; getInstance always returns this object.
   */
  private static CrashHandler instance = new CrashHandler();

  public static CrashHandler getInstance() {
    return instance;
  }

  // 系统默认的UncaughtException处理类
  private static final Thread.UncaughtExceptionHandler defaultHandler = Thread
      .getDefaultUncaughtExceptionHandler();

  private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  private Context context;
  private CocosInterface cocosInterface;

  /**
   * Returns true only when the report file was written. A null throwable, or any exception while
   * building or writing the report, gives false.
   */
  private boolean saveCrashInfo(Throwable ex) {
    if (ex == null) {
      return false;
    }
    try {

      JSONObject json = new JSONObject();
      // save crash info
      StringBuffer sb = new StringBuffer();

      Writer writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      try {
        printWriter.println(ex.toString());
        StackTraceElement[] stackTrace = ex.getStackTrace();
        int len = stackTrace.length;
        int count = 0;
        // keep at most 20 stack frames
        for (int i = 0; i < len; i++) {
          final StackTraceElement ste = stackTrace[i];
          // count goes up before the check. Frames 1 to 20 are printed, and reaching the 21st
          // frame ends the loop.
          if (++count > 20) {
            break;
          }
          printWriter.println(ste.toString());
        }
        printWriter.flush();

        sb.append(writer.toString());

        Config.putJsonDataSafed(json, "exception", sb);
      } finally {
        printWriter.close();
        writer.close();
      }

      // save sdk version
      Config.putJsonDataSafed(json, "sdkversion", "3.1.4");

      final long now = System.currentTimeMillis();
      final String timeNow = dateFormat.format(new Date());
      // crashtime holds the epoch-millisecond value as text. The formatted date appears only in
      // the file name.
      Config.putJsonDataSafed(json, "crashtime", String.valueOf(now));

      if (cocosInterface != null) {
        JSONObject appInfoJson = new JSONObject();
        IAppInfo appInfo = cocosInterface.getAppInfo();
        Config.putJsonDataSafed(appInfoJson, "app_id", appInfo.getAppId());
        Config.putJsonDataSafed(appInfoJson, "app_channel", appInfo.getAppChannel());
        Config.putJsonDataSafed(appInfoJson, "app_version", appInfo.getAppVersion());
        Config.putJsonDataSafed(appInfoJson, "province", appInfo.getProvince());
        Config.putJsonDataSafed(json, "appinfo", appInfoJson.toString());
      }

      // create file in log/<package>/, the folder the service's log scan uploads from
      final String fileName = "crash" + "-" + timeNow + "-" + now;
      final File f = FileUtils.getOrCreateFile(
          FileUtils.getSubDir(context, "log/" + context.getPackageName() + File.separator), fileName, true);

      // write to file
      final FileOutputStream os = new FileOutputStream(f);
      try {

        os.write(json.toString().getBytes());
        os.flush();

      } finally {
        os.close();
      }

      return true;
    } catch (Exception e) {
      LogTag.verbose("saveCrashInfo2File error: " + e);
    }
    return false;
  }

  /**
   * install crash handler
   * 
   * @param context
   */
  public final void install(Context context) {
    // Set this before any crash happens, because saveCrashInfo needs the context for the log
    // directory and the package name.
    this.context = context;

    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public final void attachInterface(CocosInterface cocosInterface) {
    this.cocosInterface = cocosInterface;

    // The interface's activity becomes the context, so a crash after this takes the Activity
    // branch in uncaughtException.
    install(cocosInterface.getActivity());
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable ex) {
    LogTag.error("uncaughtException()", ex);

    // save crash info
    if (!saveCrashInfo(ex) && defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    } else {
      if (!(context instanceof ValriZaService) && context instanceof Activity) {
        Process.killProcess(Process.myPid());
        System.exit(0);
      } else if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, ex);
      }
    }
  }
}

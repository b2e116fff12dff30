package com.zentalia.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to Logcat and appends each line to lpvr/log.txt on external storage. The file is opened on
 * the first line and closed by release; without storage the lines go to Logcat only.
 */
public class LogUtils {

    private static Writer writer;

    public static synchronized void log(String tag, String msg) {
        Log.i(tag, msg);
        try {
            if (writer == null) {
                File file = new File(Environment.getExternalStorageDirectory(), "lpvr/log.txt");
                file.getParentFile().mkdirs();
                writer = new FileWriter(file, true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
            writer.flush();
        } catch (IOException e) {
            Log.w("LogUtils", "log file: " + e.getMessage());
        }
    }

    public static synchronized void release() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException e) {
            Log.w("LogUtils", "log file: " + e.getMessage());
        }
        writer = null;
    }
}

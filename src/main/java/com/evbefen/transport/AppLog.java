/*
 * Appends timestamped lines to a per-day text file under evbefen/logs on external storage, but
 * only while enabled is true. writeLog filters each message against levelMask, creates the
 * directory and file when missing and appends one line per call. clearLogFile truncates the
 * current day's file if it already exists. Both build the directory and file name the same way
 * from the current calendar date, so they must change together.
 */
package com.evbefen.transport;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

///\cond ignore_in_documentation

public final class AppLog
{
    /**
     * Bit mask of levels that writeLog accepts; the default 0 lets every level through.
     */
    static int levelMask = 0;
    /**
     * clearLogFile, log and writeLog check this first, so nothing touches storage until enable()
     * sets it.
     */
    public static boolean enabled = false;

    public static void clearLogFile()
    {
        if(enabled)
        {
            Calendar dateInfo = Calendar.getInstance();
            int date = dateInfo.get(Calendar.DATE);
            // Calendar.MONTH counts from 0, so day 5 of March gives Log_5_2_<year>.txt, here and
            // in writeLog alike.
            int month = dateInfo.get(Calendar.MONTH);
            int year = dateInfo.get(Calendar.YEAR);

            String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/evbefen/logs/";
            String LOG_FILE = LOG_PATH + "Log_" + date + "_" + month + "_" + year + ".txt";

            File fileDir = new File(LOG_PATH);

            log(LOG_PATH);
            /* Truncate today's log file if the log directory exists */
            if(fileDir.exists())
            {
                try
                {
                    File file = new File(LOG_FILE);
                    log(LOG_FILE);

                    if(file.exists())
                    {
                        // Opening with append set to false cuts the file to zero length, and
                        // nothing is written before closing. A missing file is not created.
                        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                        OutputStreamWriter outStreamWriter = new OutputStreamWriter(fileOutputStream);
                        outStreamWriter.close();
                        fileOutputStream.close();
                        log("Clear log file successfully!");
                    }
                }
                catch (Exception e)
                {
                    // Every exception ends here, so the method never throws to its caller.
                    log("Failed to clear log file !");
                }

            }
        }
    }

    public static void log(Object message)
    {
        if(enabled)
        {
            /* Message is composed but not written anywhere */
            String result = "-->" + String.valueOf(message) + "<--";
        }
    }

    public static void writeLog(Object message, int logLevel)
    {
        if(!enabled)
            return;

        // With levelMask 1, a level-4 call gives 4 & 1 = 0 and is dropped, while a level-1 call
        // passes.
        if((0 != levelMask) && ((logLevel & levelMask) == 0))
            return;

        Calendar dateInfo = Calendar.getInstance();
        int date = dateInfo.get(Calendar.DATE);
        int month = dateInfo.get(Calendar.MONTH);
        int year = dateInfo.get(Calendar.YEAR);

        // Calendar.HOUR is the 12-hour field (0 to 11), and no zero padding is added, so 3:07:09
        // in the afternoon prints as 3:7:9:.
        int hour = dateInfo.get(Calendar.HOUR);
        int minute = dateInfo.get(Calendar.MINUTE);
        int second = dateInfo.get(Calendar.SECOND);

        String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/evbefen/logs/";
        String LOG_FILE = LOG_PATH + "Log_" + date + "_" + month + "_" + year + ".txt";

        File fileDir = new File(LOG_PATH);
        /**
         * check if the directory to be created exists or not
         * if not create the directory
         */
        if(!fileDir.exists())
        {
            log("LOG_PATH not existed !");

            if(!fileDir.mkdirs())
            {
                log("Failed to create log directory !");
                return;
            }

            log("Create log directory ok !");
        }

        try
        {
            File file = new File(LOG_FILE);
            if(!file.exists())
            {
                // A false result is only noted; the append stream below still opens the path.
                if(!file.createNewFile())
                    log("Cannot create file!");
            }

            // Append mode keeps earlier lines, and try-with-resources closes both writer and
            // stream even when append throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                 OutputStreamWriter outStreamWriter = new OutputStreamWriter(fileOutputStream))
            {
                StringBuilder strMessage = new StringBuilder();
                strMessage.append(hour + ":");
                strMessage.append(minute + ":");
                strMessage.append(second + ":");
                strMessage.append(message + "\n");
                outStreamWriter.append(strMessage);
            }
        } catch (Exception e)
        {
            // Failures here are swallowed, so logging never throws to its caller.
            log("Failed to create log file !");
        }
    }

    public static void disable()
    {
        enabled = false;
    }

    public static void enable()
    {
        enabled = true;
    }
}

///\endcond

/*
 * Static logging helpers: Logcat output gated by one compile-time switch, and methods that append
 * timestamped lines to two log files. Long error messages are split into chunks before they go to
 * Logcat. The file writers open, append to and close their file on every call, so no stream is
 * kept between calls.
 */
package org.talbenor.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

public class TeamLog
{

    /**
     * Every Logcat method checks this flag, so setting it to false silences them; the two file
     * writers do not check it.
     */
    private static final boolean isShowLog = true;

    /**
     * 分段打印错误日志，每段最多4000个字符
     * @param tag
     * @param msg
     */
    public static void showErrorLog(String tag,String msg)
    {
        if(isShowLog)
        {
            try
            {
                int iTotal = 0;
                int iMax = 4000;
                // Example: a 9000-character message prints as slices 0–3999, 4000–7999 and
                // 8000–8999, and the last slice stops at the message length. An empty message
                // prints nothing.
                while(iTotal < msg.length())
                {
                    // Every chunk goes out under the fixed Logcat tag "JsonLogic", with the
                    // caller's tag added to the front of the text.
                    Log.e("JsonLogic", tag + ":" + (msg.length() > iMax + iTotal ? msg.substring(iTotal, iTotal + iMax) : msg.substring(iTotal, msg.length())));
                    iTotal += iMax;
                }
            }
            catch(Exception e)
            {
                Log.e("JsonLogic", "Exception:" + e);
            }
        }
    }
    
    /**
     * 打印错误日志,并带上throwable
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void showErrorLog(String tag,String msg,Throwable throwable)
    {
        if(isShowLog)
        {
            // The tag argument is not used here; the fixed tag "TeamLog" is logged together with
            // the throwable's stack trace.
            Log.e("TeamLog", msg, throwable);
        }
    }
    
    public static void showInfoLog(String tag,String msg)
    {
        if(isShowLog)
        {
            Log.i(tag, msg);
        }
    }
    
    /**
     * 将日志写进文件中
     * @param str
     */
    public static void writeFile(String str) {
        try {
            String filename= FileLogic.LOG_FILE;
            File localFile = new File(filename);
            if(!localFile.exists()) {
                localFile.createNewFile();
            }
            // Append mode (true) adds one line of the form date, colon, text each time and keeps
            // earlier entries.
            FileOutputStream fileOutputStream = new FileOutputStream(localFile,true);
            String date = DateLogic.getInstance().getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
            fileOutputStream.write((date+':'+str+"\n").getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将日志写进文件中
     * @param str
     */
    public static void writeTcpFile(String str) {
        try {
            // Works like writeFile, but writes to the TCP log file path.
            String filename = FileLogic.TCP_LOG_FILE;
            File localFile = new File(filename);
            if(!localFile.exists()) {
                localFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(localFile,true);
            String date = DateLogic.getInstance().getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
            fileOutputStream.write((date+':'+str+"\n").getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

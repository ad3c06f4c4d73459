/*
 * Installs itself as the process-wide default uncaught-exception handler as soon as it is
 * constructed, and keeps the handler that was there before. On a crash it turns the stack trace
 * into text and writes a timestamped copy into a new file under the exception directory. It then
 * logs the trace through TeamLog and kills the process. It only captures crashes that happen after
 * it has been constructed.
 */
package org.talbenor.exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

/**
 * 当应用程序崩溃后输出错误日志，记录崩溃栈的信息 , 并同时向日志文件写一份
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private TeamApplication mApplication;
    private static final String Tag = "CrashHandler";

    public CrashHandler(TeamApplication application)
    {
        this.mApplication = application;
        // The previous handler is read before the next line replaces it; reading it afterwards
        // would return this object instead.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        dirFile = new File(FileLogic.EXCEPTION_FILE);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /** 写文件 */
    private File dirFile;
    private FileOutputStream fileOutputStream;

    /** 默认的异常处理器 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String error = getErrorInfo(ex);

        try {
            // createTempFile puts a unique part between the "Exception" prefix and the ".log"
            // suffix, so each crash gets its own file rather than overwriting an earlier one.
            File errorFile = File.createTempFile("Exception", ".log", dirFile);
            fileOutputStream = new FileOutputStream(errorFile);
            fileOutputStream.write((new DateLogic(mApplication).getCalendarTime(System.currentTimeMillis()) + "\n").getBytes());
            fileOutputStream.write((error + "\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        TeamLog.showErrorLog(Tag, "error is " + error);
        android.os.Process.killProcess(android.os.Process.myPid());
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /** 获取错误报告信息 */
    private String getErrorInfo(Throwable throwable)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // Printing into a StringWriter yields the whole trace, including any causes, as one
        // string.
        throwable.printStackTrace(writer);
        writer.close();
        return stringWriter.toString();
    }

}

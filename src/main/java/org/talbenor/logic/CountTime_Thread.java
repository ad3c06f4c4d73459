/*
 * Counts down whole seconds on a background thread and passes each tick, and the end, to a
 * callback through the given Handler, so the callbacks run on that Handler's thread. startCount
 * creates and starts a worker only when none exists. stopCount is called by the worker when it
 * reaches zero, or by a caller to stop early. It posts the end callback and clears the thread
 * field so a new countdown can start.
 */
package org.talbenor.logic;

import android.os.Handler;

// 用的是Handler  需要先new 一个handler  例如 private Handler handler = new Handler()
public class CountTime_Thread
{


    private Handler handler;
    // 倒计时回调
    private CountTime_Thread_CallBack callBack;
    private volatile Thread thread;
    // 倒计时数
    private int count;

    public CountTime_Thread( Handler handler, CountTime_Thread_CallBack call )
    {
        callBack = call;
        this.handler = handler;
    }

    private void initThread()
    {

        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The worker exits once stopCount nulls or replaces the thread field. Example:
                // startCount(3) posts ticks 2, 1 and 0, then isOver.
                while ( count > 0 && thread == Thread.currentThread() )
                {
                    try
                    {
                        Thread.sleep(1000);
                        count--;
                        handler.post(countR);
                    }
                    catch ( InterruptedException e )
                    {
                        e.printStackTrace();
                    }

                }
                // Only a worker that still owns the field calls stopCount here; if a caller
                // already stopped it, isOver was posted then and is not posted again.
                if ( thread == Thread.currentThread() )
                {
                    stopCount();
                }
            }

        });

    }

    /**
     * 倒计时 回调函数
     */
    public interface CountTime_Thread_CallBack
    {
        /**
         * @param count
         *            剩余秒数
         */
        void count( int count );

        /**
         * 结束时回调函数
         */
        void isOver();
    }

    private Runnable countR = new Runnable()
    {

        @Override
        public void run()
        {
            if ( null != callBack )
            {
                callBack.count(count);
            }
        }
    };
    private Runnable overR = new Runnable()
    {

        @Override
        public void run()
        {
            if ( null != callBack )
            {
                callBack.isOver();
            }
        }
    };

    /**
     * 开始倒计时
     *
     * @param time
     *            倒计时的时间
     */
    public void startCount( int time )
    {
        // A call while a countdown is running is ignored and does not reset the count.
        if ( null == thread )
        {
            count = time;
            initThread();
            thread.start();
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCount()
    {
        if ( 0 != count )
        {
            count = 0;
        }
        if ( null != thread )
        {
            handler.post(overR);
            thread.interrupt();
        }
        thread = null;
    }

}

/*
 * Keeps one lazily created instance that wraps a single reusable short-duration Toast. Repeated
 * messages change the text of that same toast and show it again instead of making a new toast each
 * time. The context given on the first getToast call is the one the toast keeps.
 */
package org.talbenor.log;

import android.content.Context;
import android.widget.Toast;

/**
 * toast类
 * 用法 TeamToast.getToast(Context).showToast(str)
 */
public class TeamToast
{
    private static TeamToast mWqmsToast = null;
    private Toast toast;

    /**
     * 单例模式
     *
     * @param c
     */
    private TeamToast( Context c )
    {
        toast = Toast.makeText(c, "", Toast.LENGTH_SHORT);
    }

    /**
     *  获取toast工具类
     * @param c   上下文
     * @return
     */
    public static TeamToast getToast( Context c )
    {
        // Once the instance exists, later calls return it and ignore c, whatever context they
        // pass.
        if ( null != mWqmsToast )
        {
            return mWqmsToast;
        }
        mWqmsToast = new TeamToast(c);
        return mWqmsToast;
    }

    /**
     * 显示toast 字符串为资源文件的id
     *
     * @param res
     */
    public void showToast( int res )
    {
        if ( null != toast )
        {
            toast.setText(res);
            toast.show();

        }
    }

    /**
     * 显示toast 字符串
     *
     * @param str
     */
    public void showToast( String str )
    {
        if ( null != toast )
        {
            toast.setText(str);
            toast.show();

        }
    }


}

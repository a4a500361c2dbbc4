/*
 * Installs a process-wide uncaught-exception handler that opens an error screen, shows a restart
 * toast and then kills the process. init must run before any crash can be handled; it stores the
 * context weakly and chains the previous default handler. handleException prints the stack trace,
 * starts a short-lived thread that shows the toast, and reports success for any non-null
 * exception.
 */
package com.pritelor.shop.android;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.pritelor.common.util.ToastUtil;
import com.pritelor.shop.android.activity.ErrorActivity;

import java.lang.ref.WeakReference;

public class AppCrashManager implements Thread.UncaughtExceptionHandler {

    private static AppCrashManager Instance = new AppCrashManager();

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    private WeakReference<Context> mContext;

    private AppCrashManager() {

    }

    public static AppCrashManager getInstance() {
        return Instance;
    }

    public void init(Context context) {
        mContext = new WeakReference<>(context);
        // 捕获异常
        // 获取系统默认的UncaughtException处理器
        Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 这个类不是系统默认的UncaughtException处理类，设置该 AppCrashManager 为程序的默认处理器
        if (exceptionHandler != this) {
            mDefaultHandler = exceptionHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mContext != null && mContext.get() != null) {
            // The message goes through a static field on ErrorActivity, so it must be set before
            // the error screen starts.
            ErrorActivity.errorMsg = ex.getMessage();
            AppPageDispatch.startError(mContext.get());
        }
        // handleException returns true for any non-null exception, so the earlier default handler
        // only receives a null throwable; every other crash ends in killProcess.
        if (mDefaultHandler != null && !handleException(ex)) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,打印异常并提示即将重启.
     *
     * @param ex
     * @return ture:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 打印异常并使用Toast提示
        ex.printStackTrace();
        // A Looper has to be prepared on a new thread so the toast can be shown while the crashing
        // thread is tearing down.
        new Thread() {

            @Override
            public void run() {
                // Toast 显示需要出现在一个线程的消息队列中
                Looper.prepare();
                if (mContext != null && mContext.get() != null)
                    ToastUtil.show(mContext.get(), "程序异常；正准备重启！", Toast.LENGTH_LONG);
                Looper.loop();
            }
        }.start();

        // The 500 ms pause gives the toast thread time to display before the caller kills the
        // process.
        SystemClock.sleep(500);
        return true;
    }
}

// Stand-in for the maker's helper library com.kmgAndroid (kmgThread): main-thread posts, background threads, repeats and sleeps.
package com.kmgAndroid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class kmgThread {

    public static void RunOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void RunOnAsyncThread(Runnable r) {
        new Thread(r).start();
    }

    // Runs at once on the main thread; from another thread it posts and blocks until the runnable ran.
    public static void RunOnMainThreadAndWaitFinish(final Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class Repeater {
        private volatile boolean stopped;
        private Thread thread;

        public void Stop() {
            stopped = true;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    // Runs r on a background thread, then again every ms milliseconds until the Repeater is stopped.
    public static Repeater RunRepeat(final long ms, final Runnable r) {
        final Repeater repeater = new Repeater();
        repeater.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!repeater.stopped) {
                    r.run();
                    try {
                        Thread.sleep(ms);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        repeater.thread.setDaemon(true);
        repeater.thread.start();
        return repeater;
    }

    public static void Sleep(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

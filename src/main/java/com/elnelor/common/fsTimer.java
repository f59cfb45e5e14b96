/*
 * Runs a countdown on its own background thread that, after each sleep of the interval, calls a
 * click listener and/or posts a Message to a Handler, either once or repeatedly. Each constructor
 * builds a TimerWorker and starts its thread at once, so the first tick comes one interval after
 * construction. The outer object only forwards setInterval and stop to the worker. Stopping is
 * cooperative through a volatile flag the loop checks before and after each sleep.
 */
package com.elnelor.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class fsTimer {

    private TimerWorker worker;
    public String tag;
    public String label;

    public fsTimer(int intervalMs, boolean repeat, Handler handler, int what) {
        tag = "";
        worker = new TimerWorker(intervalMs, repeat, handler, what, "");
        new Thread(worker).start();
    }

    public fsTimer(int intervalMs, boolean repeat, Handler handler, int what, String tagValue) {
        // The outer tag is always reset to empty; the tagValue argument is stored only in the
        // worker, which attaches it to each Message as obj.
        tag = "";
        worker = new TimerWorker(intervalMs, repeat, handler, what, tagValue);
        new Thread(worker).start();
    }

    public fsTimer(int intervalMs, boolean repeat, View.OnClickListener listener) {
        tag = "";
        worker = new TimerWorker(intervalMs, repeat, listener);
        new Thread(worker).start();
    }

    class TimerWorker implements Runnable {
        private int intervalMs;
        private String tag;
        private boolean repeat;
        private Handler handler = null;
        private int what;
        /**
         * Volatile so a stop() call from another thread is seen by the loop without further
         * synchronization.
         */
        private volatile boolean stopped;
        private View.OnClickListener clickListener = null;

        public TimerWorker(int intervalMs, boolean repeat, Handler handler, int what, String tagValue) {
            this.intervalMs = intervalMs;
            this.repeat = repeat;
            this.handler = handler;
            this.what = what;
            this.tag = tagValue;
            this.stopped = false;
        }

        public TimerWorker(int intervalMs, boolean repeat, View.OnClickListener listener) {
            this.intervalMs = intervalMs;
            this.repeat = repeat;
            this.clickListener = listener;
            this.stopped = false;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // The flag is checked both before and after sleeping so a stop requested
                    // mid-sleep suppresses the pending tick instead of firing once more.
                    if (this.stopped) {
                        break;
                    }
                    pause(this.intervalMs);
                    if (this.stopped) {
                        break;
                    }
                    if (this.clickListener != null) {
                        // Runs on the timer thread, not the UI thread, and passes a null View, so
                        // listeners must not touch views or dereference the argument.
                        this.clickListener.onClick(null);
                    }
                    if (this.handler != null) {
                        // A new Message is built per tick, since a Message already handed to
                        // sendMessage cannot be sent again.
                        Message msg = new Message();
                        msg.what = this.what;
                        msg.obj = this.tag;
                        this.handler.sendMessage(msg);
                    }
                    // One-shot timers leave the thread after the first tick; any exception also
                    // ends the loop through the catch below.
                    if (!this.repeat) {
                        return;
                    }
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void requestStop() {
            this.stopped = true;
        }

        private void pause(int ms) {
            try {
                // An interrupt only prints a trace and returns early, so the tick fires sooner
                // than the interval.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setInterval(int intervalMs) {
        // Takes effect on the next sleep; a sleep already in progress keeps its old length.
        this.worker.intervalMs = intervalMs;
    }

    public void stop() {
        this.worker.requestStop();
    }
}

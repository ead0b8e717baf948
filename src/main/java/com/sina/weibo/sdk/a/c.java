/*
 * Runs one background computation off the main thread and delivers its result on the main thread,
 * in the manner of AsyncTask. execute stores the parameters, marks the task running and starts a
 * new Thread on a FutureTask. That FutureTask wraps a callable which sets its thread priority and
 * calls the subclass's n(). When the FutureTask finishes, done() posts the result to a main-looper
 * Handler, which calls onPostExecute and marks the task finished. status moves through the
 * constants of nested class b: V before execute, W while running and X after delivery.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    Params [] params;
    volatile int status = b.V;

    /**
     * Copies the callable's priority so futures can be ordered. compareTo is left to concrete
     * subclasses.
     */
    abstract class PriorityFuture extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        //construct has priority para
        public PriorityFuture(final WorkerCallable callable) {
            super(callable);
            priority = callable.priority;
        }
    }

    public c()
    {

        // The handler is bound to the main looper, so onPostExecute runs on the main thread
        // whichever thread built the task.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                TaskResult result = (TaskResult)msg.obj;
                // Only message code 1, the one done() posts, is handled. status becomes X after
                // onPostExecute returns.
                if(msg.what == 1) {
                    result.task.onPostExecute((Result)result.data[0]);
                    result.task.status = b.X;
                    // Clearing obj drops the message's reference to the task and its result.
                    msg.obj = null;
                }
            }
        };

        worker =
                new WorkerCallable<Params, Result>() {
                    @Override
                    public final Result call() {
                        // Sets the worker thread's priority to threadPriority (5 unless changed)
                        // before n() runs.
                        android.os.Process.setThreadPriority(threadPriority);
                        return n();
                    }
                };


        future =
                new FutureTask<Result>(worker) {
                    @Override
                    protected void done() {
                        try {
                            // get() does not block here, since done() runs after completion. If
                            // n() threw, get() throws ExecutionException, which is rethrown as a
                            // RuntimeException on the worker thread; onPostExecute then never runs
                            // and status stays W.
                            handler.obtainMessage(1, new TaskResult<Result>(c.this, get())).sendToTarget();
                        } catch (InterruptedException | ExecutionException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
    }

    public final void execute(Params... params) {
        // A FutureTask runs only once. Calling execute again resets params and sets status to W,
        // but the new thread does not run n() again.
        worker.params = this.params = params;
        status = b.W;
        new Thread(future).start();
    }

    static abstract class WorkerCallable<Params,Result> implements Callable<Result> {
        /**
         * This default of 10 differs from threadPriority, and only threadPriority is applied to
         * the worker thread.
         */
        int priority = 10;//default priority
        Params [] params;

        private WorkerCallable() {
        }
    }

    protected abstract Result n();

    protected void onPostExecute(Result result) {
    }

    public static final class b {

        public static final int V = 1;
        public static final int W = 2;
        public static final int X = 3;
        private static final int[] VALUES = new int[]{
                V, W, X
        };

        public static int[] o() {
            // Returns a copy, so callers cannot change VALUES.
            return VALUES.clone();
        }

        protected b() {
        }
    }

    int threadPriority = 5;
    Handler handler;
    final WorkerCallable<Params, Result> worker;
    final FutureTask<Result> future;
    static final class TaskResult<Data> {
        final c task;
        final Data[] data;
        TaskResult(final c task, final Data... d) {
            this.task = task;
            data = d;
        }
    }
}

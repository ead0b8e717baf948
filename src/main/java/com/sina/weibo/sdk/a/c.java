package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Task base: subclasses do the work in n() and may override onPostExecute, which the handler below
 * runs on the main thread.
 */
public abstract class c<Params, Progress, Result> {
    Params [] Q;
    /**
     * State starts at b.V and becomes b.X only after onPostExecute has returned.
     */
    volatile int M = b.V;

    abstract class PriorityFuture extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        //construct has priority para
        public PriorityFuture(final d callable) {
            super(callable);
            priority = callable.priority;
        }
    }

    public c()
    {

        // Bound to the main looper, so results are delivered on the UI thread. Only messages with
        // what == 1 are handled.
        y = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                a result = (a)msg.obj;
                if(msg.what == 1) {
                    result.T.onPostExecute((Result)result.U[0]);
                    result.T.M = b.X;
                    msg.obj = null;
                }
            }
        };

        N =
                new d<Params, Result>() {
                    @Override
                    public final Result call() {
                        // Sets the worker thread's priority to P (5 unless changed) before n()
                        // runs.
                        android.os.Process.setThreadPriority(P);
                        return n();
                    }
                };


        O =
                new FutureTask<Result>(N) {
                    @Override
                    protected void done() {
                        try {
                            y.obtainMessage(1, new a<Result>(c.this, get())).sendToTarget();
                        } catch (InterruptedException | ExecutionException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
    }

    public final void execute(Params... params) {
        N.Z = Q = params;
        M = b.W;
        new Thread(O).start();
    }

    static abstract class d<Params,Result> implements Callable<Result> {
        int priority = 10;//default priority
        Params [] Z;

        private d() {
        }
    }

    protected abstract Result n();

    protected void onPostExecute(Result result) {
    }

    public static final class b {

        public static final int V = 1;
        public static final int W = 2;
        public static final int X = 3;
        private static final int[] Y = new int[]{
                V, W, X
        };

        public static int[] o() {
            // Returns a copy, so callers cannot change Y.
            return Y.clone();
        }

        protected b() {
        }
    }

    int P = 5;
    Handler y;
    final d<Params, Result> N;
    final FutureTask<Result> O;
    static final class a<Data> {
        final c T;
        final Data[] U;
        a(final c task, final Data... d) {
            T = task;
            U = d;
        }
    }
}

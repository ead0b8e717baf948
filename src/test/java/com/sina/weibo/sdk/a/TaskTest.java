/*
 * Asserts that the overridden n() runs on a thread other than the main looper's, and that
 * onPostExecute receives its result on the main looper's thread. It also expects status V before
 * execute, W just after and X once the result is posted.
 */
package com.sina.weibo.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background task runs n() off the main thread and hands its result to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    Thread workThread;
    Thread poster;
    String posted;

    @Test
    public void resultReachesMainThread() throws Exception {
        c<String, Void, String> task = new c<String, Void, String>() {
            @Override
            protected String n() {
                workThread = Thread.currentThread();
                // Given execute("a", "b"), this yields sum:ab.
                return "sum:" + (params[0] + params[1]);
            }

            @Override
            protected void onPostExecute(String result) {
                poster = Thread.currentThread();
                posted = result;
            }
        };
        assertEquals(c.b.V, task.status);
        task.execute("a", "b");
        assertEquals(c.b.W, task.status);
        // The main looper runs queued work only when idled here; the loop allows up to 500 rounds
        // of 5 ms, about 2.5 s.
        for (int i = 0; i < 500 && posted == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sum:ab", posted);
        assertEquals(c.b.X, task.status);
        // Both checks compare identity: the poster must be the main looper's thread and must
        // differ from the thread that ran n().
        assertSame(Looper.getMainLooper().getThread(), poster);
        assertNotSame(poster, workThread);
    }
}

/*
 * Tests WorkQueue with JUnit. One test checks that isAllTaskFinish stays false while a single task
 * waits on a latch, and turns true once that task ends, even though two of the three workers got
 * no task. The other test holds the queue's monitor so that the worker stalls after its task,
 * calls close, and expects the worker thread to end.
 */
package cn.edu.hfut.dmic.tools.kp.service;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkQueueTest {

    @Test
    void finishesWhenItsOnlyTaskEndsThoughOtherWorkersNeverRan() throws Exception {
        WorkQueue queue = new WorkQueue(3);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        queue.execute(new DAOThread() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                done.countDown();
            }
        });
        assertFalse(queue.isAllTaskFinish());
        // Gives the workers time to start; a task that is still running must still count as
        // unfinished.
        Thread.sleep(100);
        assertFalse(queue.isAllTaskFinish());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The task counts down done inside run, before the queue can record the task as ended, so
        // the test polls for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!queue.isAllTaskFinish() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(queue.isAllTaskFinish());
        queue.close();
    }

    @Test
    void closeEndsAWorkerThatIsOnItsWayBackToTheQueue() throws Exception {
        WorkQueue queue = new WorkQueue(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        queue.execute(new DAOThread() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Waits until the task has stored its thread, so the state check below looks at the real
        // worker.
        while (worker.get() == null) {
            Thread.sleep(10);
        }
        // The worker finishes its task and passes its flag check while the queue is held, so
        // close() comes before it reaches the queue.
        synchronized (queue.getQueue()) {
            release.countDown();
            // BLOCKED means the worker is waiting for the monitor this test holds.
            while (worker.get().getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            queue.close();
        }
        // The timed join lets a worker that never ends fail the assertion instead of hanging the
        // test.
        worker.get().join(5000);
        assertFalse(worker.get().isAlive());
    }
}

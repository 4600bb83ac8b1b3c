package cn.edu.hfut.dmic.tools.kp.service;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        Thread.sleep(100);
        assertFalse(queue.isAllTaskFinish());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        while (!queue.isAllTaskFinish() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(queue.isAllTaskFinish());
        queue.close();
    }
}

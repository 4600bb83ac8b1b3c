package cn.edu.hfut.dmic.tools.kp.service;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.LinkedList;

public class WorkQueue {
	public volatile boolean flag = true;
    private final  int             nThreads;
    private final  PoolWorker[]     threads;
    private final  LinkedList     queue;

    /**
     * Each worker opens its own pair of connections when constructed and starts at once.
     */
    public WorkQueue(int nThreads) { 
        this.nThreads = nThreads;
        queue         = new LinkedList();
        threads       = new PoolWorker[nThreads];
        for (int i=0; i<nThreads; i++) {
            threads[i] = new PoolWorker();
            threads[i].threadID = i;
            threads[i].start();
        }
    }

    public  void execute(Runnable r) {
        synchronized(queue) {
            queue.addLast(r);
            // Wakes one waiting worker per queued task.
            queue.notify();
        }
    }

    private class PoolWorker extends Thread {
    	/**
    	 * True from the moment the worker takes a task off the queue until that task has run.
    	 */
    	public volatile boolean isRunning = false;
    	public  int threadID = 0;
    	private Runnable r;
    	Connection conn; //数据库连接 
    	Connection connweb;
    	public PoolWorker()
    	{
			// Failures are only printed, leaving conn or connweb null for tasks and for close.
			try {
				connweb = DriverManager.getConnection(SQLInit.getHuinongWeb(),
						SQLInit.getDesUserName(), SQLInit.getDesPassword());
				conn = DriverManager.getConnection(SQLInit.getHuinong(),
						SQLInit.getSrcUserName(), SQLInit.getSrcPassword());
			} catch (Exception e) {

				e.printStackTrace();
			}
    	}
        public void run() {
            // flag is volatile, and it is read again under the queue lock before each wait, so a
            // close() that comes while the worker is on its way back to the queue is not missed.
            while (flag) {
                synchronized(queue) {
                    while (queue.isEmpty()) {
                        try
                        {
                            if (flag)
                                queue.wait();
                        }
                        catch (InterruptedException ignored)
                        {
                        }
                        // close() wakes every waiter with notifyAll; an idle worker closes its
                        // connections and exits here, as does one that found flag already false.
                        if(!flag)
                        {
                            //回收数据库连接资源
                            // connweb is opened first, so it is closed first: a conn left null by
                            // a failed connect then leaves nothing open.
                            try
                            {
                                connweb.close();
                                conn.close();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                    // Taken under the queue lock so that two workers never receive the same task.
                    r = (Runnable) queue.removeFirst();
                    // Set under the same lock, so a task is never out of the queue and not running.
                    isRunning = true;
                }

                // If we don't catch RuntimeException, 
                // the pool could leak threads
                // Every task must be a DAOThread; it gets this worker's ID and connections before
                // running.
                try {
                	((DAOThread)r).init(threadID, conn, connweb);
                    r.run();
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
                isRunning = false;
            }
            // Reached when flag turns false between tasks, without waiting on the queue.
            try
            {
                connweb.close();
                conn.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        public Runnable getRunningThread()
        {
        	return r;
        }
    }
	public LinkedList getQueue() {
		return queue;
	}
	public int getnThreads() {
		return nThreads;
	}
	public PoolWorker getThreads(int i) {
		return threads[i];
	}
	public void close() {
		// Queued tasks not yet taken are never run.
		flag = false;
		synchronized (queue) {
			queue.notifyAll();
		}
	}
	/**
	 * True once no task is queued and no worker is running one.
	 */
	public boolean isAllTaskFinish()
	{
		synchronized (queue) {
			if (!queue.isEmpty())
				return false;
		}
		for(int i = 0; i < nThreads; i++)
		{
			if(threads[i].isRunning)
				return false;
		}
		
		return true;
	}
	/**
	 * Cancels the last task each worker took, which may already be finished, and stops the workers
	 * taking more. An idle worker's connections are closed from the calling thread; a running
	 * worker closes its own once its task returns, so they are not closed under the task.
	 */
	public void stopAllThreads()
	{
		flag = false;
		for(int i = 0; i < nThreads; i++)
		{
			// a worker that never took a task has no running task to cancel
			Runnable running = threads[i].getRunningThread();
			if(running != null)
				((DAOThread)running).cancel();
			if(threads[i].isRunning)
				continue;
			try
            {
                threads[i].connweb.close();
                threads[i].conn.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
		}
	}
}

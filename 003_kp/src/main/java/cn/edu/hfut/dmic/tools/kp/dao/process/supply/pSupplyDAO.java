package cn.edu.hfut.dmic.tools.kp.dao.process.supply;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

/**
 * Splits the unprocessed supply_detail rows across a fixed pool of worker threads and hands out
 * insert IDs continuing from the current maximum ID in supply_info.
 */
public class pSupplyDAO {
	private int totalCount;
	private int proCount = 0;
	private int supplyID = -1;
	private final int threadNum = 20;	// 线程数

	private WorkQueue workQueue;

	/**
	 * Constructor
	 */
	public pSupplyDAO (){
		// Also seeds supplyID, so getinsertID can only hand out IDs after this constructor has
		// run.
		this.totalCount = this.getDataCount();
		this.proCount = 0;
	}

	/**
	 * Task Service
	 */
	public Task task = new Task<Void>() {
		@Override
		protected Void call() throws Exception {
			// Total data count is 0
			if (totalCount == 0) {
				// Task finished
				succeeded();
				// Set the progress of the Task
				updateProgress(0,0);
				// Set the title of the Task
				updateTitle("0(100%)");
				return null;
			}

			// Create the working queue
			workQueue = new WorkQueue(threadNum);

			int start = 0;
			// Every slice is fixed by the ID of its first row before any thread starts
			List<pSupplyThread> threads = new ArrayList<pSupplyThread>();

			// Start all threads
			for (int idx = 0; idx < threadNum; idx++) {
				// Initialize the parameters of the thread
				pSupplyThread pst = new pSupplyThread();
				int startID = DAOThread.getStartID("supply_detail", "ProcessStatus", start);
				if (idx != threadNum - 1){
					// With 45 rows and 20 threads, each of the first 19 threads gets 45/20 = 2
					// rows.
					pst.init(pSupplyDAO.this, idx, startID, totalCount / threadNum);
					start = start + totalCount / threadNum;
				}
				// The last thread need to deal with all the left data
				else{
					// The last thread takes the remainder, 45 - 38 = 7 rows, so no row is skipped
					// when the count is not a multiple of threadNum.
					pst.init(pSupplyDAO.this, idx, startID, totalCount-start);
				}

				threads.add(pst);
			}
			// Start the threads from the work queue
			for (pSupplyThread pst : threads) {
				workQueue.execute(pst);
			}

			// Poll the progress until all threads have finished
			while (true) {
				// Read before the update, so the last update comes after every worker has finished.
				boolean finished = workQueue.isAllTaskFinish();
				// Set the progress of the Task
				updateProgress(proCount, totalCount);
				// Set the title of the Task
				updateTitle(proCount + "(" + (proCount*100/totalCount) + "%)");
				// Stop all threads when the task is cancelled
				if (this.isCancelled()) {
					workQueue.stopAllThreads();
					workQueue.close();
					return null;
				}

				// This loop busy-polls without sleeping, so it keeps one thread fully busy until
				// the queue reports completion.
				if (finished) {
					break;
				}
			}
			workQueue.close();

			return null;
		}
	};

	/**
	 * get the amount of data to process
	 */
	public int getDataCount() {
		try {
			String sql = "SELECT COUNT(*) FROM supply_detail WHERE ProcessStatus=0";

			Statement stmt = SQLInit.createConnect().createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			if (rs.next()) {
				// Only rows with ProcessStatus=0 are counted, and the workers select with the same
				// filter.
				totalCount = rs.getInt(1);
			}

			sql = "SELECT MAX(ID) FROM supply_info";
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				// MAX on an empty table still returns one row holding NULL, and getInt reads that
				// NULL as 0.
				supplyID = rs.getInt(1);
			}
			else {
				supplyID = 0;
			}

			stmt.close();
			SQLInit.closeConnect();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure supplyID may keep its initial -1, so the first ID handed out would be 0.
			return 0;
		}
		return totalCount;
	}

	/**
	 * Use synchronized to make sure there will be no same ID number even with
	 * multiple threads
	 */
	public synchronized int getinsertID() {
		// Pre-increment means the first ID is the previous maximum plus one.
		return ++supplyID;
	}

	/**
	 * Use synchronized to make sure the data count is correct even with multiple threads
	 */
	public synchronized void incCount() {
		++proCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public WorkQueue getWorkQueue() {
		return workQueue;
	}
}

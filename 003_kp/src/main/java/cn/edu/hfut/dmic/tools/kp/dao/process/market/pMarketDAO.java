/*
 * Converts the mart_name_detail rows with ProcessStatus 0 into mart_name_info rows, using ten
 * pMarketThread workers on a WorkQueue. The constructor counts the pending rows and reads the
 * highest mart_name_info ID. The JavaFX task then slices the rows, starts the workers and reports
 * progress from the counter they raise through incCount.
 */
package cn.edu.hfut.dmic.tools.kp.dao.process.market;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

public class pMarketDAO {

	private int totalCount;
	private int proCount = 0;
	private int MartID = -1;
	private final int threadNum = 10;
	private WorkQueue workQueue;
	
	public pMarketDAO() {
		totalCount = getDataCount();
		proCount = 0;
	}
	
	/**
	 * With no pending rows it reports done at once and never builds the queue.
	 */
	public Task task = new Task<Void>() {
		@Override
		protected Void call() throws Exception {
			if(totalCount == 0) {
				this.succeeded();//没有数据，仍然要报会成功
				this.updateProgress(0, 0);
				this.updateTitle("0(100%)");
				return null;
			}
			workQueue = new WorkQueue(threadNum);
			int start = 0;
			// Every slice is fixed by the ID of its first row before any worker runs.
			List<pMarketThread> threads = new ArrayList<pMarketThread>();
			for (int i = 0; i < threadNum; i++) {
				pMarketThread pmt = new pMarketThread();
				int startID = DAOThread.getStartID("mart_name_detail", "ProcessStatus", start);
				// The first nine slices get totalCount / threadNum rows and the last gets the
				// remainder, so 105 rows give nine slices of 10 and a last one of 15; start is the
				// row offset handed to getStartID.
				if (i != threadNum - 1) {
					pmt.init(pMarketDAO.this, i, startID, totalCount / threadNum);
					start += totalCount / threadNum;
				}

				else {
					pmt.init(pMarketDAO.this, i, startID, totalCount - start);
				}

				threads.add(pmt);

			}
			for (pMarketThread pmt : threads)
				workQueue.execute(pmt);
			
			while(true){
				// Read before the update, so the last update comes after every worker has finished.
				boolean finished = workQueue.isAllTaskFinish();
				updateProgress(proCount,totalCount);
				updateTitle(proCount+"("+(proCount*100)/totalCount+"%)");
				//workQueue中的task均已完成即提前终止进度才监视
				if(isCancelled()) {
					workQueue.stopAllThreads();
					workQueue.close();
					return null;
				}
				if(finished) break;
			}
			
			workQueue.close();
			
			return null;
		}
	
	};
	
	/**
	 * Sets totalCount and MartID as side effects; on an empty info table MAX(ID) is NULL, which
	 * getInt reads as 0, so the first new ID is 1. A failure returns 0, so the task ends at once.
	 */
	public int getDataCount() {
		try{
			String sql="SELECT COUNT(*) FROM mart_name_detail WHERE ProcessStatus=0";
			Statement stmt=SQLInit.createConnect().createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			if(rs.next())
				totalCount=rs.getInt(1);
			sql="SELECT MAX(ID) FROM mart_name_info";
			rs=stmt.executeQuery(sql);
			if(rs.next())
				MartID=rs.getInt(1);
			else
				MartID=0;
			rs.close();
			stmt.close();
			SQLInit.closeConnect();
			return totalCount;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Flags each queued worker to cancel; each worker commits what it has batched before it
	 * returns.
	 */
	public void stopSubThreads() {
		for (int i = 0; i < workQueue.getQueue().size(); i++) {
			pMarketThread pt = (pMarketThread) workQueue.getQueue().get(i);
			pt.isCancelled = true;
		}
		workQueue.close();
	}
	
	/**
	 * Synchronized because every worker draws from this one counter.
	 */
	public synchronized int getinsertID() {
		MartID++;
		return MartID;
	}
	
	public synchronized void incCount() {
		proCount++;
	}
	
	public int getProCount() {
		return proCount;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public WorkQueue getWorkQueue() {
		return workQueue;
	}
}

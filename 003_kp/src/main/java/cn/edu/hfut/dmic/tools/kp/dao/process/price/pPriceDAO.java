/*
 * Runs the same flow as the market job, here for product_price_detail rows, with twenty
 * pPriceThread workers. New IDs continue from the highest product_price_info ID. The constructor
 * counts the pending rows. The JavaFX task slices them, queues the workers and polls their shared
 * counter for progress and title until the queue reports all tasks finished or the task is
 * cancelled.
 */
package cn.edu.hfut.dmic.tools.kp.dao.process.price;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

public class pPriceDAO {

	private int totalCount;
	private int proCount = 0;
	private int priceID = -1;
	private final int threadNum = 20;
	private WorkQueue workQueue;
	
	public pPriceDAO() {
		totalCount = getDataCount();
		
		proCount = 0;
	}
	
	/**
	 * Progress divides by totalCount only after the zero check, so it never divides by zero.
	 */
	public Task task = new Task<Void>(){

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
			List<pPriceThread> threads = new ArrayList<pPriceThread>();
			for (int i = 0; i < threadNum; i++) {
				pPriceThread ppt = new pPriceThread();
				int startID = DAOThread.getStartID("product_price_detail", "ProcessStatus", start);
				// With 20 workers and 45 rows, nineteen slices get 2 rows and the last gets 45 -
				// 38 = 7.
				if (i != threadNum - 1) {
					ppt.init(pPriceDAO.this, i, startID, totalCount / threadNum);
					start += totalCount / threadNum;
				}

				else {
					ppt.init(pPriceDAO.this, i, startID, totalCount - start);
				}
				
				threads.add(ppt);

			}
			for (pPriceThread ppt : threads)
				workQueue.execute(ppt);

			while (true) {
				// Read before the update, so the last update comes after every worker has finished.
				boolean finished = workQueue.isAllTaskFinish();
				updateProgress(proCount, totalCount);
				updateTitle(proCount + "(" + (proCount * 100) / totalCount + "%)");
				
				// On cancel it asks the queue to stop its threads and returns without waiting for
				// the workers to finish.
				if(isCancelled()){
					workQueue.stopAllThreads();
					workQueue.close();
					return null;
				}
				// workQueue中的task均已完成即提前终止进度才监视
				if (finished)
					break;
				
			}

			workQueue.close();
			
			return null;
		}
		
	};
	
	/**
	 * Sets totalCount and priceID as side effects; an empty info table gives a NULL MAX(ID), which
	 * reads as 0, so the first new ID is 1. A failure yields 0 rows, so the task ends at once.
	 */
	public int getDataCount() {
		try{
			String sql="SELECT COUNT(*) FROM product_price_detail WHERE ProcessStatus=0";
			Statement stmt=SQLInit.createConnect().createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			if(rs.next())
				totalCount=rs.getInt(1);//必须在rs.close()之前进行读取数据！
			rs.close();
			sql="SELECT MAX(ID) FROM product_price_info";
			rs=stmt.executeQuery(sql);
			if(rs.next())
				priceID=rs.getInt(1);
			else 
				priceID=0;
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
	 * Synchronized so that concurrent workers never receive the same ID.
	 */
	public synchronized int getinsertID() {
		priceID++;
		return priceID;
	}
	
	public synchronized void incCount() {
		proCount++;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public WorkQueue getWorkQueue() {
		return workQueue;
	}
}

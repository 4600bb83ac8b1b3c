/*
 * Counts the supply_info rows still marked MixStatus 0 and reads the largest ID in the web supply
 * table. Its JavaFX Task then splits those rows into ten slices, runs one mSupplyThread per slice
 * on a WorkQueue, and reports progress until the workers finish or the user cancels. The workers
 * share this object: getinsertID hands out new supply IDs and incCount advances the progress
 * count, and both are synchronized. The constructor sets totalCount and supplyID before the task
 * can run.
 */
package cn.edu.hfut.dmic.tools.kp.dao.mix.supply;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javafx.concurrent.Task;

public class mSupplyDAO{
	private int totalCount;						//总计需要处理的个数
	private int proCount = 0;					//已处理个数
	/**
	 * Last supply ID handed out; it stays -1 until getDataCount reads the web table's maximum.
	 */
	private int supplyID = -1;
	private final int threadNum = 10;
	private WorkQueue workQueue;      		//线程池
	
	public mSupplyDAO()
	{
		// Also loads supplyID, so getinsertID starts numbering after the current maximum supply ID.
		totalCount = getDataCount();
		proCount = 0;
	}
	
	public Task task = new Task<Void>(){
		@Override
		protected Void call()throws Exception
		{
			// With nothing to process, the task reports 100% at once. Returning here also keeps
			// the percentage below from dividing by zero.
			if(totalCount == 0){
				succeeded();
				updateProgress(0, 0);
				updateTitle("0(100%)");
				return null;
			}

			workQueue = new WorkQueue(threadNum);					//采用十个线程
		
			int start=0;
			List<mSupplyThread> threads = new ArrayList<mSupplyThread>();
			
			// Each thread gets totalCount/threadNum rows and the last takes the remainder, e.g. 25
			// rows gives 2,2,...,2 then 7; every slice is fixed by the ID of its first row before
			// any thread runs.
			for(int i=0; i<threadNum; i++)
			{
				mSupplyThread pst = new mSupplyThread();
				int startID = DAOThread.getStartID("supply_info", "MixStatus", start);
				if(i != threadNum - 1)
				{
					pst.init(mSupplyDAO.this, i, startID, totalCount/threadNum);
					start = start + totalCount/threadNum;
				}
				else
					pst.init(mSupplyDAO.this, i, startID, totalCount - start);
				threads.add(pst);
			}
			for(mSupplyThread pst : threads)
				workQueue.execute(pst);
			
			boolean finished;
			do			//判断有没线程没跑完，显示进度条
			{
				// Read before the update, so the last update comes after every worker has finished.
				finished = workQueue.isAllTaskFinish();
				updateProgress(proCount, totalCount);
				// The percentage uses integer arithmetic, e.g. 37 of 150 rows gives 3700/150 =
				// 24%.
				updateTitle(proCount+"("+(proCount*100/totalCount)+"%)");
				
				if(isCancelled())  					//界面取消按钮
				{
					// On cancel, the workers are stopped through the queue and the task ends
					// without waiting for them.
					workQueue.stopAllThreads();
					workQueue.close();
					return null;
				}
			}
			while(!finished);
			workQueue.close();
			return null;
		}
	};
	
	public int getDataCount()
	{
		try
		{
			// The count comes from the local connection, while the maximum ID below comes from the
			// web connection that the workers insert into.
			String sql="SELECT COUNT(*) FROM supply_info WHERE MixStatus=0";
			Connection conn = SQLInit.createConnect();
			Statement stmt = conn.createStatement();	
			ResultSet rs = stmt.executeQuery(sql);
			if(rs.next()){
				totalCount=rs.getInt(1);
			}
			sql = "SELECT MAX(ID) FROM supply";
			Connection connweb = SQLInit.createWebConnect();
			Statement stmt2 = connweb.createStatement();
			rs = stmt2.executeQuery(sql);
			if(rs.next())
				supplyID = rs.getInt(1);
			else
				supplyID = 0;
			rs.close();
			stmt.close();
			stmt2.close();
			SQLInit.closeConnect();
			SQLInit.closeWebConnect();
			return totalCount;
		}
		catch(Exception e)
		{
			// Any failure makes the method return 0, which the task treats as nothing to process.
			e.printStackTrace();
			SQLInit.closeConnect();
			SQLInit.closeWebConnect();
		}
		return 0;
	}
	
	public void stopSubThreads()
	{
		// Flags each queued mSupplyThread as cancelled; a worker sees the flag at its next row,
		// commits the batches it holds and returns. The cast requires every queue entry to be an
		// mSupplyThread.
		for(int i=0; i<workQueue.getQueue().size(); i++)
		{
			mSupplyThread pt = (mSupplyThread)workQueue.getQueue().get(i);
			pt.isCancelled = true;
		}
		workQueue.close();
	}
	
	public synchronized int getinsertID()    //获取当前数据库表的最大的ID标记数，并加1
	{
		// Synchronized so the ten workers never get the same ID; if the maximum was 500,
		// successive calls return 501, 502 and so on.
		supplyID++;
		return supplyID;
	}
	
	public synchronized void incCount()
	{
		// Workers call this for skipped rows as well as copied ones, so proCount reaches
		// totalCount once every row in the slices has been read.
		proCount++;
	}
	
	public int getProCount()
	{
		return proCount;
	}
	
	public int getTotalCount()
	{
		return totalCount;
	}
	
	public WorkQueue getWorkQueue()
	{
		return workQueue;
	}
}

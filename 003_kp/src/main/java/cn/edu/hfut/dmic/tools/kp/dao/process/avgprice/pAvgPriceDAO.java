/*
 * Counts product_price_2014 rows with PAvgpriStatus 0. Its JavaFX Task then lists each distinct
 * province, product and release date among those rows, queues one pAvgPriceThread per group on a
 * ten-thread WorkQueue, and shows progress until the workers finish or the user cancels. Progress
 * is counted per price row, because each worker calls incCount for every row it marks. The task
 * opens its own web connection at the start and closes it on both exits.
 */
package cn.edu.hfut.dmic.tools.kp.dao.process.avgprice;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javafx.concurrent.Task;

public class pAvgPriceDAO{
	private int totalCount;						//总计需要处理的个数
	private int proCount = 0;					//已处理个数
	private int avgPriceID = -1;
	private final int threadNum = 10;
	private WorkQueue workQueue;      		//线程池
	/**
	 * Used only by the task to list the groups; it is closed when the task ends.
	 */
	private Connection connweb;
	
	public pAvgPriceDAO()
	{
		totalCount = getDataCount();
		proCount = 0;
	}
	
	public Task task = new Task<Void>(){
		@Override
		protected Void call()throws Exception
		{
			if(totalCount == 0){
				succeeded();
				updateProgress(0, 0);
				updateTitle("0(100%)");
				return null;
			}
			
			// Loads the MySQL JDBC driver before DriverManager is asked for a connection.
			Class.forName("com.mysql.jdbc.Driver");
			connweb = DriverManager.getConnection(SQLInit.getHuinongWeb(), SQLInit.getSrcUserName(), SQLInit.getSrcPassword());
			workQueue = new WorkQueue(threadNum);					//采用十个线程
	
			Statement stat = connweb.createStatement();
			
			// Province codes 11 through 65 are queried one at a time; a group whose code falls
			// outside that range is never queued.
			for(int i=11; i<66; i++)
			{
				// The code is placed in the SQL as a quoted string, e.g. i = 34 gives
				// ProvinceCode='34'.
				String sql = "SELECT DISTINCT  mn.ProvinceCode ProvinceID,pp.ProName ProductName,ReleaseDate FROM  product_price_2014 pp,market_name mn WHERE mn.ProvinceCode='"
				+i+"' AND" +
						" mn.MartCode=pp.MartCode AND PAvgpriStatus = '0' ";
				ResultSet rs = stat.executeQuery(sql);
				
				while(rs.next()) {
					pAvgPriceThread pavgt = new pAvgPriceThread();
					pavgt.init(pAvgPriceDAO.this, rs.getString("ProvinceID"), rs.getString("ProductName"), rs.getString("ReleaseDate"));
					// All groups are queued before polling starts, so progress is first shown only
					// after the listing is done.
					workQueue.execute(pavgt);
				}
				rs.close();
			}
			stat.close();
			boolean finished;
			do			//判断有没线程没跑完，显示进度条
			{
				// Read before the update, so the last update comes after every worker has finished.
				finished = workQueue.isAllTaskFinish();
				updateProgress(proCount, totalCount);
				// totalCount is nonzero here because of the early return; e.g. 250 of 1000 rows
				// shows 250(25%).
				updateTitle(proCount+"("+(proCount*100/totalCount)+"%)");
				
				if(isCancelled())  					//界面取消按钮
				{
					workQueue.stopAllThreads();
					workQueue.close();
					connweb.close();
					return null;
				}
			}
			while(!finished);
			
			workQueue.close();
			connweb.close();
			return null;
		}
	};
	
	public int getDataCount()
	{
		try
		{

			Connection connweb = SQLInit.createWebConnect();
			Statement stmt = connweb.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);	
			String sql="SELECT COUNT(*) FROM product_price_2014 WHERE PAvgpriStatus='0'";
			ResultSet rs = stmt.executeQuery(sql);
			if(rs.next()){
				totalCount=rs.getInt(1);
			}
			// avgPriceID is loaded here, but the inserts into average_price do not supply an ID.
			sql = "SELECT MAX(ID) FROM average_price";
			rs = stmt.executeQuery(sql);
			if(rs.next())
				avgPriceID = rs.getInt(1);
			else
				avgPriceID = 0;
			stmt.close();
			SQLInit.closeWebConnect();
			return totalCount;
		}
		catch(Exception e)
		{
			// Any failure returns 0, which makes the task finish at once.
			e.printStackTrace();
		}
		return 0;
	}
	
	public synchronized int getinsertID()    //获取当前数据库表的最大的ID标记数，并加1
	{
		avgPriceID ++;
		return avgPriceID;
	}
	
	public synchronized void incCount()
	{
		proCount++;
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

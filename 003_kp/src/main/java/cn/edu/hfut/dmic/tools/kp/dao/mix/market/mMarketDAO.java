/*
 * Coordinates the fusing of pending market rows (MixStatus 0 in mart_name_info) into the web table
 * market_name. Construction counts pending rows and seeds the next market id from the largest
 * existing MartCode. The JavaFX task then starts one mMarketThread per distinct province with
 * pending rows on a WorkQueue and polls it, reporting proCount against totalCount until the
 * workers finish or the task is cancelled. Workers share this object through two synchronized
 * calls: taking new market ids and counting processed rows.
 */
package cn.edu.hfut.dmic.tools.kp.dao.mix.market;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.ResultSet;
import java.sql.Statement;

import javafx.concurrent.Task;

/**
 * 集市信息融合类
 *
 */
public class mMarketDAO {
	 private int totalCount;
	 /**
	  * This field is raised only through incCount by the workers and is read by the task for
	  * progress.
	  */
	 private int proCount=0;
	 private final int threadNum=10;
	 private WorkQueue workQueue;
	 /**
	  * Holds the last id handed out; getinsertID adds one before returning it.
	  */
	 private int martID = 0;
	
	/**
	 * 构造函数获取数据总数
	 */
	public mMarketDAO(){
		totalCount=getDataCount();
	}
	
	/**
	 * javafx任务类，用于获取进度更新
	 */
	public  Task  task=new Task<Void>() {
		@Override
		protected Void call() throws Exception {
			// With nothing pending, progress is reported complete at once, which also keeps the
			// division by totalCount below from ever running with zero.
			if(totalCount==0){
				succeeded();
				updateProgress(0, 0);
				updateTitle("0(100%)");
				return null;
			}
			try {
				// 初始化工作队列
				workQueue=new WorkQueue(threadNum);
				// 依据不同省份建立各自的线程
				String sql="SELECT DISTINCT ProvinceCode FROM mart_name_info WHERE MixStatus='0'";
				Statement stmt=SQLInit.createConnect().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
				ResultSet rs=stmt.executeQuery(sql);
				while(rs.next()){
					mMarketThread mpt=new mMarketThread();
					mpt.init(mMarketDAO.this,rs.getString("ProvinceCode"));
					workQueue.execute(mpt);
				}
				rs.close();
				stmt.close();
				SQLInit.closeConnect();
				// The loop polls without pausing; on cancellation it stops all worker threads
				// before closing the queue.
				while(true){
					if(isCancelled()){
						workQueue.stopAllThreads();
						workQueue.close();
						return  null;
					}
					// Read before the update, so the last update comes after every worker has
					// finished.
					boolean finished = workQueue.isAllTaskFinish();
					updateProgress(proCount, totalCount);
					// The percentage uses integer division: 37 of 200 done gives 3700/200 = 18,
					// shown as "37(18%)".
					updateTitle(proCount+"("+proCount*100/totalCount+"%)");
				 	if(finished){
						workQueue.close();
						return null;
					}
				}
			} catch (Exception e) {
				// An exception here is only printed, and the task still ends by returning null.
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * 获取数据总数
	 *
	 * @return 返回总数
	 */
	 public  int getDataCount(){
	     String sql="SELECT COUNT(*) FROM mart_name_info WHERE MixStatus=0";
	     try {
	         Statement stmt=SQLInit.createConnect().createStatement();
	         ResultSet rs=stmt.executeQuery(sql);
	         rs.next();
	         totalCount=rs.getInt(1);
	         rs.close();
	         stmt.close();
	         SQLInit.closeConnect();
             sql = "SELECT MAX(MartCode) FROM market_name";
             stmt = SQLInit.createWebConnect().createStatement();
             rs = stmt.executeQuery(sql);
             // On an empty market_name, MAX yields SQL NULL, which getInt reads as 0, so the first
             // new id is 1.
             if (rs.next()) {
                 martID = rs.getInt(1);
             } else {
                 martID = 0;
             }
             rs.close();
             stmt.close();
             SQLInit.closeWebConnect();
	         return totalCount;
	     } catch (Exception e) {
	         e.printStackTrace();
	         SQLInit.closeConnect();
	         SQLInit.closeWebConnect();
	         // Returning 0 makes the constructor set totalCount to 0, so the task then ends at
	         // once and reports 100%.
	         return 0;
	     }
	 }


    /**
     * 同步函数，获取插入id
     * @return 新的集市id
     */
	public synchronized  int getinsertID(){
        // Incrementing before returning hands out max+1 first, so a largest MartCode of 57 yields
        // 58, then 59. Synchronization keeps two workers from getting the same id.
        martID+=1;
		return martID;
	}

    /**
     * 同步函数，增加处理数据数量
     */
	public synchronized void incCount() {
		proCount++;
	}

    public int getTotalCount() {
        return totalCount;
    }
}

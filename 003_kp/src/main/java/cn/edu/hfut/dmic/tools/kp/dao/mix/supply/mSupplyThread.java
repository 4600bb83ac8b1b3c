/*
 * Reads one slice of supply_info rows still marked MixStatus 0 and inserts each into the web
 * supply table under an ID taken from mSupplyDAO. It then marks the source row MixStatus 1 with
 * that DesID and a timestamp. The inserts and status updates are batched on the two connections
 * and committed together every 50 rows, on cancel and at the end, so both databases advance in
 * step. Rows whose Kind maps to no category are counted but left unmarked.
 */
package cn.edu.hfut.dmic.tools.kp.dao.mix.supply;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.service.CategoryInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Worker that copies one slice of unmixed supply_info rows into the web supply table.
 */
public class mSupplyThread extends DAOThread{
	
	private mSupplyDAO msdao;
	
	/**
	 * mSupplyDAO calls this before the thread is queued; threadID appears only in the log lines.
	 */
	public void init(mSupplyDAO msdao, int threadID, int start, int rowCount)
	{
		this.msdao = msdao;
		this.threadID = threadID;
		this.start = start;
		this.rowCount = rowCount;
	}
	
	public void run()
	{
		try 
		{
			// start is the ID of the slice's first row and rowCount its size,
			// both fixed before any thread runs.
			String sql = "select * from supply_info where MixStatus='0' and ID>=? order by ID limit ?";
			PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			stmt.setInt(1, start);
			stmt.setInt(2, rowCount);
			ResultSet rs = stmt.executeQuery();
			
			// Auto-commit is off on both connections, so the inserts into supply and the status
			// updates on supply_info are committed batch by batch rather than row by row.
			conn.setAutoCommit(false);
			connweb.setAutoCommit(false);
			PreparedStatement stmt2 = connweb.prepareStatement("insert into supply (ID,Product,Title,UserName,Saler,Type ,Num,Price,Category,StartTime,EndTime,Province,Telephone,Mobilephone,Address,Detail) values("
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			int batchCount=0;
			PreparedStatement stmt3 = conn.prepareStatement("UPDATE supply_info SET MixStatus='1',DesID=?,MixDate=? WHERE ID=?");
			
			while(rs.next())
			{
				// Cancelling still flushes and commits whatever is batched, so each row already
				// inserted is also marked. Auto-commit is then restored before returning.
				if(isCancelled)
				{
					stmt2.executeBatch();
					stmt3.executeBatch();
					conn.commit();
					connweb.commit();
					conn.setAutoCommit(true);
					connweb.setAutoCommit(true);
					rs.close();
					stmt.close();
					stmt2.close();
					stmt3.close();
					System.out.println("thread"+threadID+" stopped!");
					return ;
				}
				// batchCount rises by two per row, one entry in each batch, so the limit of 100
				// flushes every 50 rows.
				if(batchCount>=100){
					stmt2.executeBatch();
					stmt3.executeBatch();
					conn.commit();
					connweb.commit();
					batchCount=0;
				}
				
				String id=rs.getString("ID");
				String product=rs.getString("Product");
				String saler=rs.getString("Saler");
				String type=rs.getString("Type");
				String title=type+" "+product;
				String num=rs.getString("Num");
				String price=rs.getString("Price");
				String kind=rs.getString("Kind");
				String category=CategoryInfo.getCategoryID(kind);
				// A Kind with no category ID is skipped. It is counted for progress but neither
				// inserted nor marked, so it stays MixStatus 0.
				if(category.equalsIgnoreCase(""))
				{
					msdao.incCount();
					continue;
				}
				// Five-character category IDs are padded with "00" to seven characters; other
				// lengths are stored unchanged.
				if(category.length()==5)
					category+="00";
				String startTime=rs.getString("StartTime");
				String endTime=rs.getString("EndTime");
				String province=rs.getString("Province");
				String telephone=rs.getString("Telephone");
				String mobilephone=rs.getString("Mobilephone");
				String address=rs.getString("Address");
				String detail=rs.getString("Detail");
				
				int desID = msdao.getinsertID();
				stmt2.setInt(1, desID);
				stmt2.setString(2, product);
				stmt2.setString(3, title);
				// UserName is always written as an empty string.
				stmt2.setString(4, "");
				stmt2.setString(5, saler);
				stmt2.setString(6, type);
				stmt2.setString(7, num);
				stmt2.setString(8, price);
				stmt2.setString(9, category);
				stmt2.setString(10, startTime);
				stmt2.setString(11, endTime);
				stmt2.setString(12, province);
				stmt2.setString(13, telephone);
				stmt2.setString(14, mobilephone);
				stmt2.setString(15, address);
				stmt2.setString(16, detail);
				stmt2.addBatch();
				batchCount++;
				// Each row's MixDate is the time it was batched, not the time it was committed.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(new Date());
				stmt3.setInt(1, desID);
				stmt3.setString(2, date);
				stmt3.setString(3, id);
				stmt3.addBatch();
				batchCount++;
				msdao.incCount();
			}
	
			stmt2.executeBatch();
			stmt3.executeBatch();
			conn.commit();
			connweb.commit();
			rs.close();
			stmt.close();
			stmt2.close();
			stmt3.close();
			System.out.println("thread"+threadID+" finished!");
		}
		catch (Exception e) {
			// A failure rolls back both connections, losing only the rows batched since the last
			// commit; earlier commits stay.
			e.printStackTrace();
			rollback(conn);
			rollback(connweb);
		}
	}
}

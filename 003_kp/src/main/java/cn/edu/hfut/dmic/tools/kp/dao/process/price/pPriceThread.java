/*
 * A worker that copies one slice of pending product_price_detail rows into product_price_info. It
 * parses the price through TypeFormat and cleans most text columns. For each row it batches the
 * insert under an ID from pPriceDAO, plus an update that marks the source row processed with
 * today's date and that ID; both batches commit together. On an exception the connection is rolled
 * back, which undoes only what was not yet committed.
 */
package cn.edu.hfut.dmic.tools.kp.dao.process.price;

import cn.edu.hfut.dmic.tools.df.TypeFormat;
import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.service.StringCleaner;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class pPriceThread extends DAOThread {

	private pPriceDAO ppdao;

	/**
	 * threadID, start and rowCount are inherited from DAOThread; start is the ID of the slice's
	 * first row.
	 */
	public void init(pPriceDAO ppdao, int threadID, int start, int rowCount) {
		this.ppdao = ppdao;
		this.threadID = threadID;
		this.start = start;
		this.rowCount = rowCount;
	}


	@Override
	public void run() {
		try {
			// start is the ID of the slice's first row and rowCount its size, both fixed before
			// any worker runs, so rows that other workers mark processed never move the slice.
			String sql = "select * from product_price_detail where ProcessStatus='0' and ID>=? order by ID limit ?";
			PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
			stmt.setInt(1, start);
			stmt.setInt(2, rowCount);
			ResultSet rs = stmt.executeQuery();
			conn.setAutoCommit(false);
			Statement stmt2 = conn.createStatement();
			PreparedStatement insertStmt = conn.prepareStatement("INSERT INTO product_price_info"
					+ " (ID,ProductName,Price,MartName,ReleaseDate,ReleaseTime,ReleaseOrgan,SourceURL)"
					+ " VALUES (?,?,?,?,?,?,?,?)");
			int batchCount = 0;
			
			while(rs.next()){
				// A cancelled worker still writes and commits its pending batch, then restores
				// auto-commit.
				if(isCancelled) {
					insertStmt.executeBatch();
					stmt2.executeBatch();
					conn.commit();
					conn.setAutoCommit(true);
					rs.close();
					stmt.close();
					insertStmt.close();
					stmt2.close();
					return;
				}
				// Two statements per row mean a commit every 50 rows, so a later failure loses at
				// most the rows since the last commit.
				if(batchCount >= 100) {
					insertStmt.executeBatch();
					stmt2.executeBatch();
					conn.commit();
					batchCount = 0;
				}
				
				int srcID = rs.getInt("ID");
				String name = StringCleaner.clean(rs.getString("ProductName"));
				TypeFormat typeFormat = new TypeFormat();
				double price = typeFormat.StringToDouble(rs.getString("Price"), 2);
				String marketName = StringCleaner.clean(rs.getString("MartName"));
				// ReleaseDate and SourceURL are copied as they are, without StringCleaner.
				String date = rs.getString("ReleaseDate");
				String time = StringCleaner.clean(rs.getString("ReleaseTime"));
				String organ = StringCleaner.clean(rs.getString("ReleaseOrgan"));
				String url = rs.getString("SourceURL");
				
				//写入String sql到数据库
				String DesID = String.valueOf(ppdao.getinsertID());
				insertStmt.setString(1, DesID);
				// A NULL column is written as SQL NULL, not as the text "null".
				insertStmt.setString(2, name);
				insertStmt.setDouble(3, price);
				insertStmt.setString(4, marketName);
				insertStmt.setString(5, date);
				insertStmt.setString(6, time);
				insertStmt.setString(7, organ);
				insertStmt.setString(8, url);
				insertStmt.addBatch();
				batchCount++;
				
				//改动新数据处理状态和日期
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String datetime = df.format(new Date());
				// Uses the same DesID as the insert, which links the source row to its new info
				// row.
				String sqlupdate = "UPDATE product_price_detail SET ProcessStatus='1',ProcessDate='"+datetime+"',DesID="+DesID+" WHERE ID='" + srcID + "'";
				stmt2.addBatch(sqlupdate);
				batchCount++;
				ppdao.incCount();
			}
			insertStmt.executeBatch();
			stmt2.executeBatch();
			conn.commit();
			rs.close();
			stmt.close();
			insertStmt.close();
			stmt2.close();
		} catch (Exception e) {
			e.printStackTrace();
			rollback(conn);
		}
	}

}

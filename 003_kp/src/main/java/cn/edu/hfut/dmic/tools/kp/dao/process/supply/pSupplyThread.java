package cn.edu.hfut.dmic.tools.kp.dao.process.supply;

import cn.edu.hfut.dmic.tools.df.RegionFormat;
import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.service.StringCleaner;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Processes one slice of the unprocessed supply_detail rows. Each row is cleaned and copied into
 * supply_info, and the source row is marked as processed.
 */
public class pSupplyThread extends DAOThread {
	private pSupplyDAO psdao;

	public void init(pSupplyDAO psdao, int threadID, int start, int rowCount) {
		this.psdao = psdao;
		this.threadID = threadID;
		this.start = start;
		this.rowCount = rowCount;
	}

	public void run() {
		try {
			// The slice is the rowCount ProcessStatus='0' rows from the ID start on, in ID order;
			// each thread's start ID is fixed before any thread runs, so rows that other threads
			// mark processed never move it.
			String sql = "select * from supply_detail where ProcessStatus='0' and ID>=? order by ID limit ?";
			PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			stmt.setInt(1, start);
			stmt.setInt(2, rowCount);
			ResultSet rs = stmt.executeQuery();

			// Begin transaction
			conn.setAutoCommit(false);
			// Autocommit is off from here, so inserts and status updates are only made durable by
			// the commit calls below.
			PreparedStatement insertStmt = conn.prepareStatement("insert into supply_info "
					+ "(ID,Product,Saler,Type ,Num,Price,Kind,StartTime,EndTime,Province,Telephone,Mobilephone,Address,Detail,SourceURL) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			PreparedStatement updateStmt = conn.prepareStatement("UPDATE supply_detail "
					+ "SET ProcessStatus='1',DesID=?,ProcessDate=? " + "WHERE ID=?");

			int batchCount = 0;

			RegionFormat region = new RegionFormat();

			while (rs.next()) {
				// Terminate the thread if cancel the thread is called
				if (isCancelled == true) {
					// On cancel, the rows already batched are still written and committed, so
					// every copied row has its source marked processed.
					insertStmt.executeBatch();
					updateStmt.executeBatch();
					conn.commit();
					conn.setAutoCommit(true);

					rs.close();
					stmt.close();
					insertStmt.close();
					updateStmt.close();
					System.out.println("thread" + threadID + " stopped!");
					return;
				}

				// Commit transactions
				if (batchCount >= 100) {
					insertStmt.executeBatch();
					updateStmt.executeBatch();
					conn.commit();
					batchCount = 0;
				}

				String id = rs.getString("ID");

				// Product
				String product = StringCleaner.keepChinese(rs.getString("Product"));
				product = product.replace("供应", "");

				// Saler
				String saler = StringCleaner.keepChinese(rs.getString("Saler"));

				// Type
				String type = StringCleaner.clean(rs.getString("Type"));
				if (type.contains("供应"))
					type = "供应";
				else if (type.contains("求购"))
					type = "求购";

				// Num
				String num = rs.getString("Num");

				// Price
				String price = rs.getString("Price");

				// Product kind
				String kind = StringCleaner.clean(rs.getString("Kind"));

				// Time
				String startTime = rs.getString("StartTime");
				String endTime = rs.getString("EndTime");

				// Contact
				String province = rs.getString("Province");
				// A NULL province, telephone, mobile or detail stays NULL.
				if (province != null)
					province = region.extractProvince(province);
				String telephone = rs.getString("Telephone");
				// Removes non-breaking spaces.
				if (telephone != null)
					telephone = telephone.replace("\u00a0", "");
				String mobilephone = rs.getString("Mobilephone");
				if (mobilephone != null)
					mobilephone = mobilephone.replace("\u00a0", "").replace(";", "");
				// A 22-character value is treated as two 11-digit numbers, and only the first is
				// kept.
				if (mobilephone != null && mobilephone.length() == 22)
					mobilephone = mobilephone.substring(0, 11);
				String address = rs.getString("Address");

				// Detail
				String detail = rs.getString("Detail");
				// The whole detail text is dropped if it contains a single quote.
				if (detail != null && detail.contains("'"))
					detail = "";

				// Source URL
				String sourceURL = rs.getString("SourceUrl");

				// Synchronized on the shared DAO, so IDs are unique across all threads.
				int desID = psdao.getinsertID();

				insertStmt.setInt(1, desID);
				insertStmt.setString(2, product);
				insertStmt.setString(3, saler);
				insertStmt.setString(4, type);
				insertStmt.setString(5, num);
				insertStmt.setString(6, price);
				insertStmt.setString(7, kind);
				insertStmt.setString(8, startTime);
				insertStmt.setString(9, endTime);
				insertStmt.setString(10, province);
				insertStmt.setString(11, telephone);
				insertStmt.setString(12, mobilephone);
				insertStmt.setString(13, address);
				insertStmt.setString(14, detail);
				insertStmt.setString(15, sourceURL);
				insertStmt.addBatch();
				batchCount++;

				// The date of processing
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = df.format(new Date());
				updateStmt.setInt(1, desID);
				updateStmt.setString(2, date);
				updateStmt.setString(3, id);
				updateStmt.addBatch();
				batchCount++;

				// Update the total count
				psdao.incCount();
			}

			// Submit transaction
			insertStmt.executeBatch();
			updateStmt.executeBatch();
			conn.commit();

			rs.close();
			stmt.close();
			insertStmt.close();
			updateStmt.close();

			System.out.println("thread" + threadID + " finished!");
		} catch (Exception e) {
			// An exception rolls back any uncommitted batch, so the worker's connection serves its
			// next task clean; the thread ends silently apart from the stack trace.
			e.printStackTrace();
			rollback(conn);
		}
	}
}

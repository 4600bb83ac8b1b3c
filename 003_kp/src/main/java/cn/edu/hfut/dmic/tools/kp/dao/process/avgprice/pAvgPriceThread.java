/*
 * Averages the unprocessed prices of one province, product and release-date group and merges the
 * result into average_price. Each matching price row is marked PAvgpriStatus 1 by its own update
 * right after it is summed. The group's total is then either inserted as a new average_price row
 * or combined with the existing one as a count-weighted mean. RegionInfo turns the province code
 * into a name, and that name keys average_price.
 */
package cn.edu.hfut.dmic.tools.kp.dao.process.avgprice;

import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class pAvgPriceThread extends DAOThread{
	
	private pAvgPriceDAO pavgpdao;
	private String ProvinceID;
	private String ProductName;
	private String ReleaseDate;
	/**
	 * Filled in by run from ProvinceID and used as the key in average_price.
	 */
	private String ProvinceName;
	
	/**
	 * pAvgPriceDAO calls this with one row of its distinct-group query before the thread is
	 * queued.
	 */
	public void init(pAvgPriceDAO pavgdao, String ProvinceID, String ProductName, String ReleaseDate)
	{
		this.pavgpdao = pavgdao;
		this.ProvinceID = ProvinceID;
		this.ProductName = ProductName;
		this.ReleaseDate = ReleaseDate;
	}
	
	public void run()
	{
		try 
		{
			int pCount = 0;
			double sumPrice = 0;
			double avgPrice = 0;
			
			// The join with market_name applies the province filter through each price row's
			// MartCode.
			String sql ="SELECT pp.`ID`,pp.`ProID`,pp.`Price` FROM  product_price_2014 pp,market_name mn WHERE PAvgpriStatus='0' AND " +
				"mn.MartCode=pp.MartCode AND mn.ProvinceCode=? AND pp.ProName=? AND ReleaseDate=?";

			PreparedStatement stmt = connweb.prepareStatement(sql);
			stmt.setString(1, ProvinceID);
			stmt.setString(2, ProductName);
			stmt.setString(3, ReleaseDate);
			ResultSet rs = stmt.executeQuery();
			PreparedStatement stmt2 = connweb.prepareStatement("UPDATE product_price_2014 SET PAvgpriStatus='1' Where ID=?");
			
			while(rs.next())
			{
				// A cancel stops the worker only before the group's first row; once a row is marked
				// PAvgpriStatus 1 the group runs to its end, so every marked row is in the average.
				if(isCancelled && pCount == 0)
				{
					stmt.close();
					stmt2.close();
					return;
				}
				double price = rs.getDouble("Price");
				sumPrice   += price;
				pCount++;
				
				String price_ID = rs.getString("ID");
				stmt2.setString(1, price_ID);
				// Rows are updated one at a time, so rows marked before a failure stay marked.
				stmt2.executeUpdate();
				pavgpdao.incCount();
			}
			rs.close();
			
			avgPrice = sumPrice/pCount;
			
			ProvinceName = RegionInfo.getRegion().getProvinceName(ProvinceID);
			String sqlsel = "select * from average_price where ProvinceName=? and ProductName=? and Date=?";
			PreparedStatement stmt3 = connweb.prepareStatement(sqlsel);
			stmt3.setString(1, ProvinceName);
			stmt3.setString(2, ProductName);
			stmt3.setString(3, ReleaseDate);
			ResultSet rs1 = stmt3.executeQuery();
			// No stored average exists for this key, so the group's mean and row count are
			// inserted as they are.
			if(rs1.next() == false)
			{
				String sqlinsert = "insert into average_price (ProvinceName,ProductName,Price,Date,Counts) values "
					+ "(?,?,?,?,?)";
				PreparedStatement stmt4 = connweb.prepareStatement(sqlinsert);
				stmt4.setString(1, ProvinceName);
				stmt4.setString(2, ProductName);
				// Price is stored as the text form of the double.
				stmt4.setString(3, String.valueOf(avgPrice));
				stmt4.setString(4, ReleaseDate);
				stmt4.setInt(5, pCount);
				stmt4.executeUpdate();
				stmt4.close();
			}
			else
			{
				double Avgpricesql = rs1.getDouble("Price");
				int sqlcounts = rs1.getInt("Counts");
				// Stored Price times Counts recovers the old sum, so the merge is exact: a stored
				// 5.0 over 2 rows plus new rows summing 9.0 over 3 gives (9.0 + 10.0) / 5 = 3.8
				// with Counts 5.
				avgPrice = (sumPrice+Avgpricesql*sqlcounts)/(pCount+sqlcounts);
				pCount=pCount+sqlcounts;
				
				String sqlupdate = "UPDATE average_price SET Price=?,Counts=? WHERE ProvinceName=? and ProductName=? and Date=?";
				PreparedStatement stmt4 = connweb.prepareStatement(sqlupdate);
				stmt4.setString(1, String.valueOf(avgPrice));
				stmt4.setInt(2, pCount);
				stmt4.setString(3, ProvinceName);
				stmt4.setString(4, ProductName);
				stmt4.setString(5, ReleaseDate);
				stmt4.executeUpdate();
				stmt4.close();
			}
			
			stmt.close();
			stmt2.close();
			stmt3.close();
		}
		catch (Exception e) {
			// Failures are only printed; rows marked before the failure are not reset.
			e.printStackTrace();
		}
	}
}

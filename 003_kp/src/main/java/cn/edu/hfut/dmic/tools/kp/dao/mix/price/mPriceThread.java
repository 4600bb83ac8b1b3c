/*
 * Handles every pending (MixStatus '0') row of one product name as a worker on the mPriceDAO
 * queue; init must set the DAO and the name before run. A row is marked '2' when its product or
 * market cannot be resolved. Otherwise it is merged into product_price_<year>: either it matches
 * an existing target row, whose price may be replaced by a fused value, or a new target row is
 * inserted with an ID from the DAO. The source row is then marked '1' in place and the DAO's
 * progress count is raised.
 */
package cn.edu.hfut.dmic.tools.kp.dao.mix.price;

import cn.edu.hfut.dmic.tools.df.DataFusion;
import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class mPriceThread extends DAOThread {
	private mPriceDAO mPriceDAO;
	private String productName;
	
	public void init(mPriceDAO mPriceDAO, String product) {
		this.mPriceDAO = mPriceDAO;
		this.productName = product;
	}
	
	@Override
	public void run() {
		try {
			String sql = "select * from product_price_info where MixStatus='0' and ProductName=?";
			// Updatable, so each source row can be marked through updateRow without a separate
			// UPDATE.
			PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			stmt.setString(1, productName);
			ResultSet rs = stmt.executeQuery();
			// Resolved once per product; "" means no category matched, and every row is then
			// marked '2'.
			String ProID=mPriceDAO.getProductID(productName);
			while (rs.next()) {
				// Checked per row, so a stop takes effect between rows; rows already updated keep
				// their new status.
				if (isCancelled) {
					stmt.close();
					return;
				}
				if(ProID.equalsIgnoreCase("")){
					mPriceDAO.incCount();
					rs.updateString("MixStatus", "2");
					rs.updateRow();
					continue;
				}
				double Price = rs.getDouble("Price");
				String MartName = rs.getString("MartName");
				int MartCode = getMartCode(MartName);
				if(MartCode==-1){
					mPriceDAO.incCount();
					rs.updateString("MixStatus", "2");
					rs.updateRow();
					continue;
				}
				String ReleaseDate = rs.getString("ReleaseDate");
				// Rows without a ReleaseDate go to the 2014 table; "2015-03-02" gives "2015".
				String year = "2014";
				if(!(ReleaseDate == null || ReleaseDate.equalsIgnoreCase(""))) {
					year = ReleaseDate.substring(0,4);
				}
				String ReleaseTime = rs.getString("ReleaseTime");
				// Returns -1 both when no target row matches and when the lookup throws, and a new
				// row is inserted in either case.
				int desID=executeFuse(ProID,Price,String.valueOf(MartCode),ReleaseDate);
				if(desID==-1){
					desID=mPriceDAO.getinsertID(year);
					String sqlinsert = "insert into " + priceTable(year) + " (ID,ProID,ProName,Price,MartCode,"
							+ "ReleaseDate,ReleaseTime) values (?,?,?,?,?,?,?)";
					PreparedStatement stmt3 = connweb.prepareStatement(sqlinsert);
					stmt3.setString(1, String.valueOf(desID));
					stmt3.setString(2, ProID);
					stmt3.setString(3, productName);
					stmt3.setString(4, String.valueOf(Price));
					stmt3.setString(5, String.valueOf(MartCode));
					stmt3.setString(6, ReleaseDate);
					stmt3.setString(7, ReleaseTime);
					stmt3.executeUpdate();
					stmt3.close();
				}
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String date = df.format(new Date());// new Date()为获取当前系统时间
				rs.updateString("MixStatus", "1");
				rs.updateInt("DesID", desID);
				rs.updateString("MixDate", date);
				// DesTable and DesID let fusePrice later find every source row merged into the
				// same target.
				rs.updateString("DesTable", year);
				rs.updateRow();
				mPriceDAO.incCount();
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the market name has no alias or the query fails.
	 */
	private int getMartCode(String MartName) {
		try {
			String sql = "select MartStandardCode from market_name_alias where MartName=?";
			PreparedStatement stmt = connweb.prepareStatement(sql);
			stmt.setString(1, MartName);
			ResultSet rs = stmt.executeQuery();
			int code = -1;
			if (rs.next()) {
				code = rs.getInt("MartStandardCode");
			}
			rs.close();
			stmt.close();
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Matches the first target row with the same ProID, market code and date. An equal price
	 * returns its ID at once; otherwise the fused price is written only when it differs from the
	 * stored one.
	 */
	private int executeFuse(String ProID, double price, String MartCode, String ReleaseDate){
		try{
			String year = "2014";
			if (!(ReleaseDate == null || ReleaseDate.equalsIgnoreCase(""))) {
				year = ReleaseDate.substring(0, 4);
			}
			String sql = "select ID,Price from " + priceTable(year) + " where ProID=? and MartCode=? and ReleaseDate=?";
			PreparedStatement stmt = connweb.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			stmt.setString(1, ProID);
			stmt.setString(2, MartCode);
			stmt.setString(3, ReleaseDate);
			ResultSet rs = stmt.executeQuery();
			if(!rs.next()){
				rs.close();
				stmt.close();
				return -1;
			}
			int ID=rs.getInt("ID");
			double p=rs.getDouble("Price");
			if(p == price) {
				rs.close();
				stmt.close();	
				return ID;
			}
			// If fusePrice fails it returns "0", so the stored price becomes 0.0 unless it already
			// was.
			double d=Double.valueOf(fusePrice(String.valueOf(ID),String.valueOf(p),year));
			if(d == p){
				rs.close();
				stmt.close();	
				return ID;
			}
			rs.updateDouble("Price", d);
			rs.updateRow();
			rs.close();
			stmt.close();	
			return ID;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Collects the prices of the source rows already tagged with this year and target ID, adds the
	 * given price, and returns DataFusion.fusionVote over that list.
	 */
	private String fusePrice(String desID, String price, String year){
		try{
			String sql="SELECT * FROM product_price_info  WHERE DesTable=? AND DesID=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, year);
			stmt.setString(2, desID);
			ResultSet rs = stmt.executeQuery();
			ArrayList<String> prices = new ArrayList<String> ();
			while(rs.next()){
				prices.add(String.valueOf(rs.getDouble("Price")));
			}
			prices.add(price);
			String result=DataFusion.fusionVote(prices);
			rs.close();
			stmt.close();
			return result;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "0";
		
	}
	
	/**
	 * Same quoting as in mPriceDAO, so both classes name the same table for a given year.
	 */
	private static String priceTable(String year) {
		return "`product_price_" + year.replace("`", "``") + "`";
	}
}

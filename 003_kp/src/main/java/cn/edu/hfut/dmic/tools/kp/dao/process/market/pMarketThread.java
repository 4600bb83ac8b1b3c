/*
 * A worker that reads one slice of pending mart_name_detail rows and cleans the text columns. It
 * derives province and city codes through RegionFormat, falling back to the mart name and then to
 * the telephone. For each row it batches an insert into mart_name_info under an ID from
 * pMarketDAO, plus an update that marks the source row processed with today's date and that ID.
 * Both batches are committed together, so a row's insert and its status change land in the same
 * transaction.
 */
package cn.edu.hfut.dmic.tools.kp.dao.process.market;

import cn.edu.hfut.dmic.tools.df.RegionFormat;
import cn.edu.hfut.dmic.tools.kp.dao.DAOThread;
import cn.edu.hfut.dmic.tools.kp.service.StringCleaner;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class pMarketThread extends DAOThread {
	
	public int threadID;
	private pMarketDAO pmdao;
	
	/**
	 * Must be called before the worker is queued; start is a row ID, not an offset, and rowCount
	 * caps how many rows are read.
	 */
	public void init(pMarketDAO pmdao,int threadID,int start,int rowCount){
		this.pmdao = pmdao;
		this.threadID = threadID;
		this.start = start;
		this.rowCount = rowCount;
	}
	
	/**
	 * Turns null into an empty string and strips every literal "null" substring, so "nullMarket"
	 * becomes "Market".
	 */
	private static String blankNull(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("null", "");
	}
	
	@Override
	public void run() {
		try {
			// Every worker reads rowCount ProcessStatus='0' rows from the ID start on, fixed before
			// any worker runs, so rows that other workers mark processed never move its slice.
			String sql = "select * from mart_name_detail where ProcessStatus='0' and ID>=? order by ID limit ?";
			PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
			stmt.setInt(1, start);
			stmt.setInt(2, rowCount);
			ResultSet rs = stmt.executeQuery();
			RegionFormat regionFormat = new RegionFormat();
			conn.setAutoCommit(false);
			Statement stmt2 = conn.createStatement();
			PreparedStatement insertStmt = conn.prepareStatement("INSERT INTO mart_name_info (ID,MartName,ProvinceCode,CityCode,Telephone,Address,Chairman,SourceURl,SourceID) VALUES (?,?,?,?,?,?,?,?,?)");
			int batchCount = 0;
			
			while(rs.next()){
				// On cancel, the rows batched so far are still written and committed, so they stay
				// marked as processed.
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
				// Each row adds two statements, so this flushes and commits every 50 rows.
				if(batchCount >= 100) {
					insertStmt.executeBatch();
					stmt2.executeBatch();
					conn.commit();
					batchCount = 0;
				}
				
				int srcID = rs.getInt("ID");
				String name = StringCleaner.clean(rs.getString("MartName"));
				String address = StringCleaner.clean(rs.getString("Address"));
				String province = StringCleaner.clean(rs.getString("Province"));
				if (province.isEmpty()) {
					province = regionFormat.extractProvince(name);
				} else {
					province = regionFormat.extractProvince(province);
				}
				String proCode = regionFormat.getProCode(province);
				String city = StringCleaner.clean(rs.getString("City"));
				if (city.isEmpty()) {
					city = regionFormat.extractCity(name);
				} else {
					city = regionFormat.extractCity(city);
				}
				String cityCode = regionFormat.getCityCode(city);
				
				// With no province but a city, the province code comes from the first two
				// characters of the city code.
				if(province.equalsIgnoreCase("") && !city.equalsIgnoreCase("")){
					proCode = cityCode.substring(0, 2);
				}
				// From here on, cityCode keeps only its third and fourth characters.
				if (!cityCode.isEmpty()) {
					cityCode = cityCode.substring(2, 4);
				}
				String telephone = StringCleaner.clean(rs.getString("Telephone"));
				//用城市代码或者电话提取出来的cityCode进行匹配，而不用町的城市信息进行匹配
				if(cityCode.isEmpty() && !telephone.isEmpty()) {
					cityCode = regionFormat.extractCitybyTel(telephone);
					if (!cityCode.isEmpty()) {
						if (proCode.isEmpty()) {
							proCode = cityCode.substring(0, 2);
						}
						cityCode = cityCode.substring(2, 4);
					}
				}
				
				String chairman = StringCleaner.clean(rs.getString("Chairman"));
				String url = rs.getString("SourceURL");
				
				//写入String sql到数据库
				String desID = String.valueOf(pmdao.getinsertID());
				insertStmt.setString(1, desID);
				insertStmt.setString(2, blankNull(name));
				insertStmt.setString(3, blankNull(proCode));
				insertStmt.setString(4, blankNull(cityCode));
				insertStmt.setString(5, blankNull(telephone));
				insertStmt.setString(6, blankNull(address));
				insertStmt.setString(7, blankNull(chairman));
				insertStmt.setString(8, blankNull(url));
				insertStmt.setInt(9, srcID);
				insertStmt.addBatch();
				batchCount++;
				
				//改动新数据处理状态和日期
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String date = df.format(new Date());		
				String sqlrecord = "UPDATE mart_name_detail SET ProcessStatus='1',ProcessDate='"+date+"',DesID="+desID+" WHERE id="+srcID;
				stmt2.addBatch(sqlrecord);
				batchCount++;
				pmdao.incCount();
			}
			insertStmt.executeBatch();
			stmt2.executeBatch();
			conn.commit();
			rs.close();
			stmt.close();
			insertStmt.close();
			stmt2.close();
			System.out.println("thread"+threadID+" finished!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

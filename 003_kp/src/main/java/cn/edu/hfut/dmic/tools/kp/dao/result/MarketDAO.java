/*
 * Reads, adds, updates and deletes rows of the market_name table over the web connection from
 * SQLInit. Market holds province and city names, while the table stores codes, so RegionInfo
 * converts between the two in both directions. Each method opens the web connection, runs its
 * statements and, on success, closes it again; the methods share no state. Adding a market also
 * writes its name into market_name_alias under the new MartCode, and deleting removes both the
 * market row and its alias rows.
 */
package cn.edu.hfut.dmic.tools.kp.dao.result;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.Market;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class MarketDAO {
	public MarketDAO(){

	}
	
	/**
	 * Builds one Market per row, turning ProvinceCode into a province name and the
	 * ProvinceCode/CityCode pair into a city name. If any read fails, it returns null rather than
	 * a partial list, so callers must handle null.
	 */
	public ArrayList<Market> getMarkets(){
		ArrayList<Market> markets=new ArrayList<Market>();
		String sql="Select * from market_name";
		try {
			Statement stmt=SQLInit.createWebConnect().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ResultSet rs=stmt.executeQuery(sql);
			while(rs.next()){
				String pro=RegionInfo.getRegion().getProvinceName(rs.getString("ProvinceCode"));
				String city=RegionInfo.getRegion().getCityName(rs.getString("ProvinceCode"),rs.getString("CityCode"));
				Market m=new Market(rs.getInt("MartCode"),rs.getString("MartName"),
						rs.getString("Address"),rs.getString("Telephone"),rs.getString("ChairMan"),pro,city);
				markets.add(m);
			}
			stmt.close();
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			System.out.println("read market failed!");
			markets=null;
		}
		return markets;
	}
	
	/**
	 * Insert new market and return the id
	 * @param m
	 * @return
	 */
	public int insertMarket(Market m){
		// Names are turned into codes first, because the ProvinceCode and CityCode columns hold
		// codes, not names.
		String proCode=RegionInfo.getRegion().getProvinceID(m.getProvince());
		String cityCode=RegionInfo.getRegion().getCityID(m.getCity());
		String sql="insert into market_name (MartName,Address,Telephone,ChairMan,ProvinceCode,CityCode) values(?,?,?,?,?,?)";
		System.out.println(sql);
		try {
			Connection connection=SQLInit.createWebConnect();
			// MartCode is not in the column list, so RETURN_GENERATED_KEYS asks the driver to hand
			// back the key the database assigns; it is read through getGeneratedKeys below.
			PreparedStatement statement=connection.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);
			statement.setString(1,m.getName());
			statement.setString(2,m.getAddress());
			statement.setString(3,m.getTelephone());
			statement.setString(4,m.getChairman());
			statement.setString(5,proCode);
			statement.setString(6,cityCode);
			statement.executeUpdate();
			ResultSet rs=statement.getGeneratedKeys();
			int id;
			// The alias row is written only when a key came back, linking the market's own name to
			// its new MartCode. With no key, or on any exception, the method returns 0, so callers
			// treat 0 as failure.
			if (rs.next()){
				id=rs.getInt(1);
				//添加到市场别名
				sql="insert into market_name_alias(MartName,MartStandardCode) values (?,?)";
				PreparedStatement statement1=connection.prepareStatement(sql);
				statement1.setString(1,m.getName());
				statement1.setInt(2,id);
				statement1.executeUpdate();
				rs.close();
				statement.close();
				statement1.close();
				SQLInit.closeWebConnect();
				return id;
			}
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void modify(Market m) {
		String proCode=RegionInfo.getRegion().getProvinceID(m.getProvince());
		String cityCode=RegionInfo.getRegion().getCityID(m.getCity());
		// MartCode comes from the Market and is put straight into the WHERE clause; the other six
		// values are bound. All six columns are overwritten, so every field of m must hold the
		// value that is meant to be stored.
		String sql="update market_name set MartName=?"+
				",Address=?,Telephone=?"
				+",ChairMan=?"+
				",ProvinceCode=?,CityCode=?"+
				" where MartCode="+m.getCode();
		try {
			PreparedStatement statement=SQLInit.createWebConnect().prepareStatement(sql);
			statement.setString(1,m.getName());
			statement.setString(2,m.getAddress());
			statement.setString(3,m.getTelephone());
			statement.setString(4,m.getChairman());
			statement.setString(5,proCode);
			statement.setString(6,cityCode);
			statement.executeUpdate();
			statement.close();
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(Market m) {
		try {
			// Both deletes run on the same Statement, market row first; if the first delete
			// throws, the alias delete is skipped.
			String sql="delete from market_name where MartCode="+m.getCode();
			Statement statement=SQLInit.createWebConnect().createStatement();
			statement.executeUpdate(sql);
			//删除别名
			sql="delete from market_name_alias where MartStandardCode="+m.getCode();
			statement.executeUpdate(sql);
			statement.close();
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Predicts the next code as MAX(MartCode)+1. On an empty table MAX is SQL NULL and getInt
	 * reads it as 0, which gives 1; if the query fails, id stays -1, which gives 0.
	 */
	public int getNewMarketID() {
		int id=-1;
		try {
			String sql = "SELECT MAX(MartCode) FROM market_name;";
			Statement statement=SQLInit.createWebConnect().createStatement();
			ResultSet rs=statement.executeQuery(sql);
			if (rs.next()){
				id=rs.getInt(1);
			}
			statement.close();
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id+1;
	}
}

/*
 * Reads and edits the province table region_province in the web database reached through SQLInit.
 * When a province id changes or a province is removed, it also updates or deletes the ProID column
 * of region_city and region_district. Each method opens the web connection, runs its statements
 * one after another on it and then calls SQLInit.closeWebConnect. On failure a method shows an
 * alert dialog and prints a message instead of throwing, so callers learn of errors only through
 * the UI or, for the read, a null result.
 */
package cn.edu.hfut.dmic.tools.kp.dao.base;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.Province;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * 省份读取映射类，从数据库读取所有省份信息
 *
 */
public class ProvinceDAO {
	/**
	 * 读取所有省份id和省份名
	 * @return 返回所有Province对象的Vector数组
	 */
	public  Vector<Province> getAllProvinces(){
		// Rows are appended in the order the result set returns them; the query has no ORDER BY,
		// so that order is whatever the database yields.
		Vector<Province> provinces = new Vector<Province>();
		String sql = "select ProID,ProName from region_province";
		try {
			Statement stmt = SQLInit.createWebConnect().createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()){
				Province province = new Province(rs.getString("ProID"), rs.getString("ProName"));
				provinces.add(province);
			}
			rs.close();
			stmt.close();
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			SQLInit.closeWebConnect();
			alertDialog.showAlertDialog("省份信息读取失败！");
			System.out.println("read province failed!");
			// Null rather than an empty Vector signals a failed read, so callers must test for
			// null before iterating.
			return null;
		}
		return provinces;
	}

    /**
     * 修改省份id,同时修改region_city和region_district相应的id
     * @param ProIDOld 修改前的省份id
     * @param ProIDNew 修改后的省份id
     * @param ProNameNew 修改后的省份名称
     */
    public void modifyProID(String ProIDOld, String ProIDNew, String ProNameNew) {
        // Child tables are re-pointed to the new id first. The province row is then replaced by
        // deleting the old id and inserting the new id with ProNameNew, so the name changes in the
        // same step. The statements run one by one and nothing here undoes those already executed
        // if a later one throws.
        try {
            Connection conn = SQLInit.createWebConnect();
            String sqlString = "UPDATE region_city SET ";
            sqlString += "ProID=? where ProID=?";
            PreparedStatement stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProIDNew);
            stmt.setString(2, ProIDOld);
            stmt.executeUpdate();
            stmt.close();
            sqlString = "UPDATE region_district SET ";
            sqlString += "ProID=? where ProID=?";
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProIDNew);
            stmt.setString(2, ProIDOld);
            stmt.executeUpdate();
            stmt.close();


            sqlString = "delete from region_province where ProID=?";
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProIDOld);
            stmt.executeUpdate();
            stmt.close();

            // The insert names no columns, so it relies on region_province's column order being id
            // then name; when ProIDOld equals ProIDNew the row is simply deleted and re-created.
            sqlString = "INSERT INTO region_province VALUES(?,?)";
            stmt = conn.prepareStatement(sqlString);
            stmt.setString(1, ProIDNew);
            stmt.setString(2, ProNameNew);
            stmt.executeUpdate();

            stmt.close();
            SQLInit.closeWebConnect();
        } catch (Exception e) {
            SQLInit.closeWebConnect();
            alertDialog.showAlertDialog("省份信息修改失败！");
            System.out.println("modify ProID failed!");
            e.printStackTrace();
        }
    }
	
	/**
	 * 修改省份名称
	 * @param ProID 省份id
	 * @param ProNameNew 修改的省份名称
	 */
	public void modifyProName(String ProNameNew, String ProID) {
		// The name comes first and the id second, the reverse of the order listed above; swapped
		// arguments would match no ProID and update zero rows.
		try {
			Connection conn = SQLInit.createWebConnect();
			String sqlString = "";
			sqlString = "UPDATE region_province SET ";
			sqlString += "ProName=?";
			sqlString += " WHERE ProID=?";
			PreparedStatement stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, ProNameNew);
			stmt.setString(2, ProID);
			stmt.executeUpdate();
			stmt.close();
			SQLInit.closeWebConnect();
		} catch (Exception e) {
			alertDialog.showAlertDialog("省份信息修改失败！");
			System.out.println("modify ProName failed!");
			e.printStackTrace();
		}
	}
	/**
	 * 插入省份信息
	 * @param p 插入的省份的Province对象
	 */
	public void insertProvince(Province p) {
		// p must be non-null because both getters run before the try. Only SQLException is caught,
		// so any other runtime error reaches the caller.
		String proCode = p.getProvinceCode();
		String proName = p.getProvinceName();
		try {
			Connection conn = SQLInit.createWebConnect();
			String sqlString = "";
			// This is the same positional insert as in modifyProID: the code goes into the first
			// column and the name into the second.
			sqlString = "INSERT INTO region_province VALUES(?,?)";
			PreparedStatement stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, proCode);
			stmt.setString(2, proName);
			stmt.execute();
			stmt.close();
			SQLInit.closeWebConnect();
		} catch (SQLException e) {
			alertDialog.showAlertDialog("省份信息插入失败！");
			System.out.println("modify province failed!");
			e.printStackTrace();
		}
	}

	/**
	 * 删除同时删除region_city和region_district对应的id
	 * @param ProID 需要删除的省份id
	 */
	public void deleteProvince(String ProID) {
		// The province row is deleted first, then every city and district row carrying the same
		// ProID; an id with no rows deletes nothing and raises no error.
		try {
			Connection conn = SQLInit.createWebConnect();
			String sqlString = "";
			
			sqlString = "DELETE from region_province ";
			sqlString += " WHERE ProID=?";
			PreparedStatement stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, ProID);
			stmt.execute();
			stmt.close();

			sqlString = "DELETE from region_city ";
			sqlString += " WHERE ProID=?";
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, ProID);
			stmt.execute();
			stmt.close();

			sqlString = "DELETE from region_district ";
			sqlString += " WHERE ProID=?";
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, ProID);
			stmt.execute();
			stmt.close();
			SQLInit.closeWebConnect();
		} catch (SQLException e) {
			alertDialog.showAlertDialog("省份信息删除失败！");
			System.out.println("delete province failed");
			e.printStackTrace();
		}
		
		
	}
}

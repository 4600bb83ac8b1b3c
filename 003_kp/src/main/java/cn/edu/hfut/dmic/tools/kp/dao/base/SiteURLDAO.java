/*
 * Reads and edits the site_url table, where each row pairs a URL regular expression with a site
 * name, using the connection from SQLInit.createConnect. The regex column acts as the row key:
 * modify and delete match on the old regex alone, so every row sharing that regex is affected.
 * Errors are printed and shown in an alert dialog rather than thrown.
 */
package cn.edu.hfut.dmic.tools.kp.dao.base;

import cn.edu.hfut.dmic.tools.kp.controller.alertDialog;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.model.SiteURL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 站点URL读取映射类
 */
public class SiteURLDAO {
	
	/**
	 * 读取站点正则表达式
	 * @return 返回站点对象的数组列表
	 */
	public ArrayList<SiteURL> readURL(){
		// The list is created before the try, so a failed read still returns a list, empty or
		// partly filled, and never null.
		ArrayList<SiteURL> arrayList = new ArrayList<SiteURL>();
		try {
			String sql = "select * from site_url";
			Statement stmt = SQLInit.createConnect().createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()){
				// The SiteURL constructor takes the regex first and the site name second.
				SiteURL siteURL = new SiteURL(rs.getString("urlRegex"), rs.getString("siteName"));
				arrayList.add(siteURL);
			}
			stmt.close();
			SQLInit.closeConnect();
		} catch (Exception e) {
			e.printStackTrace();
			SQLInit.closeConnect();
			alertDialog.showAlertDialog("信息读取失败！");
		}
		return arrayList;
	}
	
	/**
	 * 添加新站点
	 * @param siteURL 新添加的站点对象
	 */
	public void addSite(SiteURL siteURL){
		try {
			String sql = "insert into site_url (urlRegex,siteName) values (?,?)";
			PreparedStatement stmt = SQLInit.createConnect().prepareStatement(sql);
			stmt.setString(1, siteURL.getUrl());
			stmt.setString(2, siteURL.getSiteName());
			stmt.executeUpdate();
			stmt.close();
			SQLInit.closeConnect();
		} catch (Exception e) {
			e.printStackTrace();
			alertDialog.showAlertDialog("信息新增失败！");
		}
	}
	
	/**
	 * 修改站点信息
	 * @param oldSite 原站点对象
	 * @param newSite 修改后新站点对象
	 */
	public void modifySite(SiteURL oldSite,SiteURL newSite){
		try {
			// New values fill the first two placeholders and the old regex fills the third; to
			// change only the name, newSite must still carry the unchanged regex or the stored
			// regex is overwritten.
			String sql = "update site_url set urlRegex=?,siteName=?"+
						" where urlRegex=?";
			PreparedStatement stmt = SQLInit.createConnect().prepareStatement(sql);
			stmt.setString(1, newSite.getUrl());
			stmt.setString(2, newSite.getSiteName());
			stmt.setString(3, oldSite.getUrl());
			stmt.executeUpdate();
			stmt.close();
			SQLInit.closeConnect();
		} catch (Exception e) {
			e.printStackTrace();
			alertDialog.showAlertDialog("信息修改失败！");
		}
	}
	
	/**
	 * 删除站点信息
	 * @param siteURL 待删除的站点对象
	 */
	public void delSite(SiteURL siteURL){
		try {
			// Deletion matches on the regex only, so the site name in siteURL plays no part.
			String sql = "delete from site_url where urlRegex=?";
			PreparedStatement stmt = SQLInit.createConnect().prepareStatement(sql);
			stmt.setString(1, siteURL.getUrl());
			stmt.executeUpdate();
			stmt.close();
			SQLInit.closeConnect();
		} catch (Exception e) {
			e.printStackTrace();
			alertDialog.showAlertDialog("信息删除失败！");
		}
	}
}

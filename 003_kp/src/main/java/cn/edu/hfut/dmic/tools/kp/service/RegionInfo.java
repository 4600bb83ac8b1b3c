/*
 * Builds a shared administrative Region by loading provinces, then cities, then districts from
 * their DAOs and inserting each in that order. Callers read the result through getRegion after
 * Init returns true.
 */
package cn.edu.hfut.dmic.tools.kp.service;

import cn.edu.hfut.dmic.tools.kp.dao.base.CityDAO;
import cn.edu.hfut.dmic.tools.kp.dao.base.DistrictDAO;
import cn.edu.hfut.dmic.tools.kp.dao.base.ProvinceDAO;
import cn.edu.hfut.dmic.tools.kp.model.City;
import cn.edu.hfut.dmic.tools.kp.model.District;
import cn.edu.hfut.dmic.tools.kp.model.Province;
import cn.edu.hfut.dmic.tools.kp.model.Region;

import java.util.Vector;

public class RegionInfo {
	private static Region region = new Region();//行政区域信息
	public static boolean Init(){
		// Starts from a fresh Region, so a repeated Init does not insert rows twice.
		region = new Region();
		ProvinceDAO pdao = new ProvinceDAO();
		Vector<Province> vprovinces = pdao.getAllProvinces();
		// Any empty table ends Init with false, leaving the levels already inserted in place.
		if(vprovinces.size()==0)
			return false;
		for (Province p : vprovinces) {
			region.insertProvince(p);
		}
		CityDAO cdao = new CityDAO();
		Vector<City> vcities = cdao.getAllCities();
		if(vcities.size()==0)
			return false;
		for (City c : vcities) {
			region.insertCity(c);
		}
		DistrictDAO ddao = new DistrictDAO();
		Vector<District> vdistricts = ddao.getAllDistrict();
		if(vdistricts.size()==0)
			return false;
		for (District d : vdistricts) {
			region.insertDistrcit(d);
		}
	return true;	
	}
	public static Region getRegion() {
		return region;
	}
	public static void setRegion(Region region) {
		RegionInfo.region = region;
	}
	
}

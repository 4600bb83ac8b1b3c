/*
 * Loads a province table and a city table from the tab-separated classpath resources "/province"
 * and "/city" when constructed, then answers lookups by scanning those in-memory lists in load
 * order. Provinces must be read first, because each city line is attached to the province whose
 * code equals the first two characters of the city code. Text extraction matches names by
 * substring, phone lookups match area codes, and telephoneFormat inserts a hyphen after a known
 * area code.
 */
package cn.edu.hfut.dmic.tools.df;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 
 * 地域格式化
 *
 */
public class RegionFormat {
	private ArrayList<Province> provinces = new ArrayList<>();
	
	public ArrayList<Province> getProvinces() {
		return provinces;
	}
	
	public RegionFormat(){
		try {
			InputStream is = this.getClass().getResourceAsStream("/province");
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
			String s;
			while((s=br.readLine())!=null){
				String[] ss = s.split("\t");
				// Province lines hold the code in column 0 and the name in column 1; the
				// constructor takes name first.
				Province p = new Province(ss[1], ss[0]);
				provinces.add(p);
			}
			br.close();
			is.close();
			is = this.getClass().getResourceAsStream("/city");
			br = new BufferedReader(new InputStreamReader(is,"utf-8"));
			while((s=br.readLine())!=null){
				String[] ss = s.split("\t");
				// City lines hold name, code and area code; a city code such as "1234" is filed
				// under province "12", which must already be loaded.
				Province p = getProvince(ss[1].substring(0,2));
				City city = new City(ss[1], ss[0], ss[2], p);
				p.getCities().add(city);
			}
			br.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Non-static inner classes, so each instance belongs to a RegionFormat; the city list is
	 * filled in place through getCities() during loading.
	 */
	public class Province {
		//省份代码
		private String proCode;
		//省份名称
		private String proName;
		//城市
		private ArrayList<City> cities;
		public Province(String proName,String proCode){
			this.proName = proName;
			this.proCode = proCode;
			cities = new ArrayList<>();
		}
		public String getProCode() {
			return proCode;
		}
		public String getProName() {
			return proName;
		}
		public ArrayList<City> getCities() {
			return cities;
		}
	}
	public class City {
		private String cityCode;
		private String cityName;
		private String telCode;
		private Province province;
		public City(String cityCode,String cityName,String telCode,Province province){
			this.cityCode = cityCode;
			this.cityName = cityName;
			this.telCode = telCode;
			this.province = province;
		}
		public String getCityCode() {
			return cityCode;
		}
		public String getCityName() {
			return cityName;
		}
		public String getTelCode() {
			return telCode;
		}
		public Province getProvince() {
			return province;
		}
	}
	private Province getProvince(String proCode){
		for(Province p:provinces){
			if(p.getProCode().equalsIgnoreCase(proCode)){
				return p;
			}
		}
		return null;
	}
	public String extractProvince(String s){
		for(Province p:provinces){
			if(s.contains(p.getProName())){
				return p.getProName();
			}
		}
		return "";
	} 
	/**
	 * Once a province name appears in the text, the answer is decided inside that province: its
	 * first city whose name also appears, or "" if none does. Cities of provinces not named are
	 * remembered, the last match winning, and returned only when no province name occurs at all.
	 */
	public String extractCity(String s){
		String proName = "";
		String cityName = "";
		for(Province p:provinces){
			if(s.contains(p.getProName())){
				proName = p.getProName();
				for(City c:p.getCities()){
					if(s.contains(c.getCityName())){
						return c.getCityName();
					}
				}
				if(!proName.equalsIgnoreCase("")){
					return "";
				}
			}else{
				for(City c:p.getCities()){
					if(s.contains(c.getCityName())){
						cityName = c.getCityName();
					}
				}
			}
		}
		return cityName;
	}
	/**
	 * 根据电话号码提取城市代码
	 * @param tel 电话号码
	 * @return 城市代码
	 */
	public String extractCitybyTel(String tel){
		// With a hyphen, the text before the first hyphen must equal an area code exactly, e.g.
		// "0551-1234567" looks up "0551". Without one, the first city whose code is a prefix wins,
		// so list order settles overlapping codes.
		if(tel.contains("-")){
			String code = tel.substring(0, tel.indexOf("-"));
			for(Province p:provinces){
				for(City c:p.getCities()){
					if(c.getTelCode().equalsIgnoreCase(code)){
						return c.getCityCode();
					}
				}
			}
		}else if(tel.startsWith("0")){//纯数字电话
			for(Province p:provinces){
				for(City c:p.getCities()){
					if(tel.startsWith(c.getTelCode())){
						return c.getCityCode();
					}
				}
			}
		}
		return "";
	}
	
	public String telephoneFormat(String number,String cityName){
		if(number==null){
			return "";
		}
		if(cityName.equalsIgnoreCase("")){
			//无法格式化没有城市信息的号码
			return number;
		}
		if(number.contains("-")){
			return number;
		}
		String cityTelCode = "";
		// The inner break only leaves the city loop; the check below stops the province scan once
		// a code is found.
		for(Province p:provinces){
			for(City c:p.getCities()){
				if(c.cityName.equalsIgnoreCase(cityName)){
					cityTelCode = c.telCode;
					break;
				}
			}
			if(!cityTelCode.equalsIgnoreCase("")){
				break;
			}
		}
		if(cityTelCode.equalsIgnoreCase("")){
			return number;
		}
		// Example with area code "0551": "1234567" (all digits, at most 8) becomes "0551-1234567";
		// "05511234567" starts with the code and also becomes "0551-1234567".
		if(number.length()<=8){
			Pattern pattern = Pattern.compile("[0-9]*");
			if(pattern.matcher(number).matches()){
				return cityTelCode+"-"+number;//格式化为城市区号-号码
			}else{
				return number;
			}
		}else{
			// Longer numbers that already start with the code only get the hyphen inserted after it.
			if(number.startsWith(cityTelCode)){
				return cityTelCode+"-"+number.substring(cityTelCode.length());
			}else{
				return number;
			}
		}
	}
	
	/**
	 * Exact case-insensitive name match; the first hit is returned, "" when none.
	 */
	public String getProCode(String proName){
		for(Province p:provinces){
			if(proName.equalsIgnoreCase(p.getProName())){
				return p.proCode;
			}
		}
		return "";
	}
	
	public String getCityCode(String cityName){
		for(Province p:provinces){
			for(City c:p.getCities()){
				if(c.getCityName().equalsIgnoreCase(cityName)){
					return c.getCityCode();
				}
			}
		}
		return "";
	}
	
	public static void main(String[] args) {
		RegionFormat regionFormat = new RegionFormat();
		System.out.println("++++++++++++++++++++++++++++++");
		System.out.println(regionFormat.extractProvince("浙江嘉善浙北果蔬菜批发交易"));
	}
}

/*
 * Holds one city of the region tree: its code and name, the name of its province, a back-reference
 * to the Province object, and the districts under it. Renaming the city or its province pushes the
 * new name down into each district, so the names stored in the districts stay in step with the
 * city.
 */
package cn.edu.hfut.dmic.tools.kp.model;

import java.util.ArrayList;

public class City {
    private String cityCode;
    private String cityName;
    private String provinceName;
    /**
     * Created empty in the constructor; insertDistrict appends to it, and setDistricts replaces
     * the whole list.
     */
    private ArrayList<District> districts;
    private Province province;

    public City(String cityCode, String cityName, String province) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.provinceName = province;
        districts = new ArrayList<District>();
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        for (int i = 0; i < this.getDistricts().size(); i++) {
            District district = this.getDistricts().get(i);
            district.setCityName(cityName);
        }
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        for (District d : districts) {
            d.setProvinceName(provinceName);
        }
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }

    /**
     * Appends without checking for duplicates and always returns true. Region.insertDistrcit calls
     * this only after matching both the province name and the city name.
     */
    public boolean insertDistrict(District district) {
        this.districts.add(district);
        return true;
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

}

package cn.edu.hfut.dmic.tools.kp.model;

import java.util.ArrayList;

/**
 * A province of a Region, owning its city list; cities keep the province name as text, so a new
 * name is copied down to them.
 */
public class Province {
    private String provinceCode;
    private String provinceName;
    /**
     * Created in the constructor, so never null; getCities hands out this list itself.
     */
    private ArrayList<City> cities;
    private Region region;

    public Province(String provinceCode, String provinceName) {
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        cities = new ArrayList<City>();
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        // Only cities already in the list are renamed.
        for (City c : cities) {
            c.setProvinceName(provinceName);
        }
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    /**
     * Always returns true; duplicates are allowed and the city's province name is not set.
     */
    public boolean insertCity(City city) {
        this.cities.add(city);
        return true;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

}

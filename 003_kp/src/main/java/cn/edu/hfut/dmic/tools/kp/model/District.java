/*
 * Holds one district's code, its name, the names of its province and city, and an optional link to
 * a City object. Every field has a getter and a setter, and none checks or derives another.
 */
package cn.edu.hfut.dmic.tools.kp.model;

/**
 * A district within a city; the province and city names are stored as text and the City link is
 * set separately.
 */
public class District {
    private String districtCode;
    private String districtName;
    private String provinceName;
    private String cityName;
    /**
     * Null until setCity is called; the constructor never sets it.
     */
    private City city;

    public District(String districtCode, String districtName, String provinceName, String cityName) {
        this.districtCode = districtCode;
        this.districtName = districtName;
        this.provinceName = provinceName;
        this.cityName = cityName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public City getCity() {
        return city;
    }

    /**
     * Setting the link leaves cityName and provinceName as they were, so the names and the link
     * can disagree.
     */
    public void setCity(City city) {
        this.city = city;
    }

}

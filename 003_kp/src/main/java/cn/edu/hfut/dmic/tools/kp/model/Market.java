/*
 * Holds one wholesale market's code, name, address, telephone, chairman and location as plain
 * fields with getters and setters; nothing is checked or derived.
 */
package cn.edu.hfut.dmic.tools.kp.model;

/**
 * A wholesale market; province and city hold codes or names, as the caller fills them.
 */
public class Market {
    /**
     * An int, so a market built with the empty constructor has code 0 until setCode is called.
     */
    private int code;
    private String name;
    private String address;
    private String telephone;
    private String chairman;
    private String province;
    private String city;

    /**
     * Leaves every string field null; fill them with the setters.
     */
    public Market() {
    }

    /**
     * The argument order is code, name, address, telephone, chairman, province, city. This differs
     * from the column order of the market_name rows in FuseTest: code, name, province, city,
     * telephone, address, chairman.
     */
    public Market(int code, String name, String address, String telephone, String chairman,
                  String province, String city) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.telephone = telephone;
        this.chairman = chairman;
        this.province = province;
        this.city = city;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}

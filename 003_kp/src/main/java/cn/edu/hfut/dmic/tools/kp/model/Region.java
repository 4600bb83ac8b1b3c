/*
 * Keeps a three-level tree of provinces, cities and districts, and answers lookups, inserts,
 * removals and renames on it. Each search walks the provinces list and descends through
 * Province.getCities and City.getDistricts. Most methods match names or codes ignoring case, but
 * the is...Exsits checks use exact equals, except for district codes. Inserts attach a city or
 * district under the parent whose name matches the name stored in the child, then set the child's
 * back-reference. The rename methods reset a flag in regionController to 0, then set it to 1 for
 * an in-place edit or 2 when the item is re-inserted under a parent.
 */
package cn.edu.hfut.dmic.tools.kp.model;

import cn.edu.hfut.dmic.tools.kp.controller.regionController;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.util.ArrayList;

public class Region {
    private ArrayList<Province> provinces = new ArrayList<>();

    private ArrayList<City> cities = new ArrayList<>();

    private ArrayList<District> districts = new ArrayList<>();

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    /**
     * Returns the code of the first province whose name matches, ignoring case. A name that
     * matches no province gives "00".
     */
    public String getProvinceID(String provinceName) {
        for (Province p : this.provinces) {
            if (p.getProvinceName().equalsIgnoreCase(provinceName)) {
                return p.getProvinceCode();
            }
        }
        return "00";
    }

    /**
     * Searches the cities of every province, so when two provinces hold a city with the same name,
     * the first in list order wins. A name that matches no city gives "00".
     */
    public String getCityID(String cityName) {
        for (Province p : this.provinces) {
            for (City c : p.getCities()) {
                if (c.getCityName().equalsIgnoreCase(cityName)) {
                    return c.getCityCode();
                }
            }
        }
        return "00";
    }

    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
    }

    /**
     * Appends without a duplicate check, links the province back to this Region, and always
     * returns true.
     */
    public boolean insertProvince(Province p) {

        this.getProvinces().add(p);// 添加省份
        p.setRegion(this);// 设置该省份属于哪个Region
        return true;
    }


    /**
     * 将新节点添加到树中
     */
    public boolean insertCity(City city) {
        // The city is attached only under the province whose name equals the city's stored
        // provinceName. A false result means no such province exists, and the city is then left
        // unattached.
        for (Province p : this.provinces) {
            if (p.getProvinceName().equalsIgnoreCase(city.getProvinceName())) {
                p.insertCity(city);
                city.setProvince(p);
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both the district's province name and its city name to match an existing path. The
     * first matching city receives the district and becomes its parent.
     */
    public boolean insertDistrcit(District district) {
        for (Province p : this.provinces) {
            if (p.getProvinceName().equalsIgnoreCase(district.getProvinceName())) {
                for (City c : p.getCities()) {
                    if (c.getCityName().equalsIgnoreCase(district.getCityName())) {
                        c.insertDistrict(district);
                        district.setCity(c);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns "" rather than null when no province has the code.
     */
    public String getProvinceName(String ID) {

        for (Province p : this.provinces) {
            if (p.getProvinceCode().equalsIgnoreCase(ID)) {
                return p.getProvinceName();
            }
        }
        return "";
    }

    public ArrayList<String> getAllProvinceNames() {
        ArrayList<String> provinceList = new ArrayList<>();
        for (Province p : this.provinces) {
            provinceList.add(p.getProvinceName());
        }
        return provinceList;
    }

    /**
     * Flattens the city names in province order, then in city order within each province.
     */
    public ArrayList<String> getALLCityNames() {
        ArrayList<String> cities = new ArrayList<>();
        for (Province p : provinces) {
            for (City c : p.getCities()) {
                cities.add(c.getCityName());
            }
        }
        return cities;
    }

    /**
     * The city code is looked up only inside the province with the given code.
     */
    public String getCityName(String proID, String cityID) {
        for (Province p : this.provinces) {
            if (p.getProvinceCode().equalsIgnoreCase(proID)) {
                for (City c : p.getCities()) {
                    if (c.getCityCode().equalsIgnoreCase(cityID)) {
                        return c.getCityName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reads the given Province directly, whether or not it belongs to this Region.
     */
    public ArrayList<String> getCityNames(Province p) {
        ArrayList<String> cities = new ArrayList<String>();
        for (City c : p.getCities()) {
            cities.add(c.getCityName());
        }
        return cities;
    }

    /**
     * Stops at the first province with the name. An unknown name gives a new empty list.
     */
    public ArrayList<String> getCityNames(String provinceName) {
        ArrayList<String> cities = new ArrayList<String>();
        for (Province p : this.provinces) {
            if (p.getProvinceName().equalsIgnoreCase(provinceName)) {
                for (City c : p.getCities()) {
                    cities.add(c.getCityName());
                }
                return cities;
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Walks every province and every city, collecting district names in tree order.
     */
    public ArrayList<String> getALLDistrictNames() {
        ArrayList<String> districts = new ArrayList<>();
        for (Province p : this.provinces) {
            for (City c : p.getCities()) {
                for (District d : c.getDistricts()) {
                    districts.add(d.getDistrictName());
                }
            }
        }
        return districts;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the tree.
     */
    public ArrayList<Province> getAllProvinces() {
        return this.provinces;
    }

    /**
     * Collects the cities into a fresh list, in province order.
     */
    public ArrayList<City> getALLCities() {
        ArrayList<City> cities = new ArrayList<>();
        for (Province p : this.provinces) {
            cities.addAll(p.getCities());
        }
        return cities;
    }

    public ArrayList<District> getALLDistricts() {
        ArrayList<District> districts = new ArrayList<>();
        for (Province p : this.provinces) {
            for (City c : p.getCities()) {
                districts.addAll(c.getDistricts());
            }
        }
        return districts;
    }

    public boolean removeProvince(Province province) {
        // Taking the province out of the list also takes every city and district below it out of
        // the tree walks, since they are reached only through it.
        this.provinces.remove(province);
        for (City c : province.getCities()) {
            for (District d : c.getDistricts()) {
                RegionInfo.getRegion().getALLDistricts().remove(d);// 删除所在省份的所有信息
                RegionInfo.getRegion().getALLCities().remove(c);
            }
        }
        return true;
    }


    /**
     * Matches each city by equals and removes it from the province that holds it. Returning right
     * after the remove keeps the for-each loop from continuing over the changed list.
     */
    public boolean removeCity(City city) {
        for (Province p : this.provinces) {
            for (City c : p.getCities()) {
                if (c.equals(city)) {
                    p.getCities().remove(city);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same pattern as removeCity, one level down: return at once after removing from the city's
     * district list.
     */
    public boolean removeDis(District district) {
        for (Province p : this.provinces) {
            for (City c : p.getCities()) {
                for (District d : c.getDistricts()) {
                    if (d.equals(district)) {
                        c.getDistricts().remove(d);
                        System.out.println("删除县区信息");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 重命名省份以及省份编码
     */
    public boolean renameProvince(String provinceCode, String provinceName, String old_ProCode) {

        // Three cases, decided by the code. A new code that another province already has fails. An
        // unchanged code renames the province in place (mark 1). A changed, free code updates the
        // province found by old_ProCode and moves it to the end of the list (mark 2). In both edit
        // cases the new name must not belong to another province, and the name is then copied into
        // each city and district.
        regionController.setMark(0);// 初始化

        boolean old = false;
        // 初始化标志位

        if (!provinceCode.equalsIgnoreCase(old_ProCode)) {
            // Example: changing code 34 to 35 fails here if some province already has 35.
            for (Province p : this.provinces) {
                if (p.getProvinceCode().equalsIgnoreCase(provinceCode)) {
                    System.out.println("修改冲突");
                    return false;
                }
            }

            for (Province p : this.provinces) {
                if (p.getProvinceName().equalsIgnoreCase(provinceName) && !p.getProvinceCode().equalsIgnoreCase(old_ProCode)) {
                    System.out.println("修改省份名称冲突");
                    return false;
                }

            }
        }

        // 修改前后的省份编码是一样的
        if (provinceCode.equalsIgnoreCase(old_ProCode)) {
            for (Province p : this.provinces) {
                if (p.getProvinceCode().equalsIgnoreCase(provinceCode)) {
                    // 重命名新的省份名称
                    for (Province pp : provinces) {
                        if (pp.getProvinceName().equalsIgnoreCase(provinceName)
                                && !pp.getProvinceCode().equalsIgnoreCase(old_ProCode)) {
                            System.out.println("修改省份名称冲突");
                            return false;
                        }
                    }
                    // Cities and districts keep the province name as a string, and inserts and
                    // renames look them up by it, so every copy must change along with the
                    // province.
                    old = true;
                    p.setProvinceCode(provinceCode);
                    p.setProvinceName(provinceName);

                    // for循环修改下属的信息
                    for (City c : p.getCities()) {
                        c.setProvinceName(provinceName);// 下属城市信息
                        for (District d : c.getDistricts()) {
                            d.setProvinceName(provinceName);// 修改下属区域信息
                        }
                    }
                    regionController.setMark(1);
                    return true;
                }
            }
        }

        if (!old) {
            for (Province p : provinces) {
                if (p.getProvinceCode().equalsIgnoreCase(old_ProCode)) {
                    // Removing and then adding places the edited province last in the list. The
                    // break right after the add stops the for-each before it advances over the
                    // modified list.
                    provinces.remove(p);
                    p.setProvinceCode(provinceCode);
                    p.setProvinceName(provinceName);
                    for (City c : p.getCities()) {
                        c.setProvinceName(provinceName);// 下属所有城市名称
                        for (District d : c.getDistricts()) {
                            d.setProvinceName(provinceName);// 下属所有区域名称
                        }
                    }
                    provinces.add(p);
                    regionController.setMark(2);
                    break;
                }
            }
        }
        return true;
    }

    public boolean renameCity(String cityCode, String cityName,
                              String proName, String old_CityCode, String old_ProName) {

        // Two paths. When the province and code are kept, only the name is edited in place (mark
        // 1). Otherwise the code must be free in the target province and the name unused anywhere;
        // the city is then moved from its old province to every province named proName (mark 2),
        // and its districts are updated. City names must be unique across all provinces.
        regionController.setMark(0);// 初始化
        if (proName.equalsIgnoreCase(old_ProName)&&cityCode.equalsIgnoreCase(old_CityCode)) {
            // 不需要修改所属省份信息，只需要修改同一省份下的城市信息即可
            for (Province p : provinces) {
                if (p.getProvinceName().equalsIgnoreCase(proName)) {
                    for (City c : p.getCities()) {
                        // 判断修改的新城市名称是否存在(导致冲突)
                        if (c.getCityCode().equalsIgnoreCase(cityCode)) {
                            for (Province pp : provinces) {
                                for (City cc : pp.getCities()) {
                                    // The name clashes with any other city, in this province or
                                    // another.
                                    if (cc.getCityName().equalsIgnoreCase(cityName) && cc != c) {
                                        System.out.println("修改城市名称冲突");
                                        return false;
                                    }
                                }
                            }

                            // City.setCityName also pushes the new name into each of the city's
                            // districts.
                            c.setCityName(cityName);// 直接修改对应城市名称
                            System.out.println("修改了原有数据");
                            regionController.setMark(1);
                            for (District d : c.getDistricts()) {
                                d.setCityName(cityName);// 修改对应下属的区域数据
                            }
                        }
                    }
                }
            }
            return false;
        }

        // 起码不是重命名
        // 判断前后城市编码是否冲突
        for (Province p : provinces) {
            // Example: moving city 01 into a province that already has a city 01 fails here.
            if (p.getProvinceName().equalsIgnoreCase(proName)) {
                for (City c : p.getCities()) {
                    if (c.getCityCode().equalsIgnoreCase(cityCode)) {
                        System.out.println("修改城市编码冲突");
                        return false;//冲突
                    }
                }
            }
        }

        for (Province pp : provinces) {
            for (City cc : pp.getCities()) {
                // Skips the city being edited, identified by its old province name and old code,
                // so a city may keep its own name.
                if (cc.getCityName().equalsIgnoreCase(cityName) && !(pp.getProvinceName().equalsIgnoreCase(old_ProName) && cc.getCityCode().equalsIgnoreCase(old_CityCode))) {
                    System.out.println("修改城市名称冲突");
                    return false;
                }
            }
        }

        // 确定能够修改省份信息
        for (Province p : provinces) {
            if (p.getProvinceName().equalsIgnoreCase(old_ProName)) {
                for (City c : p.getCities()) {
                    if (c.getCityCode().equalsIgnoreCase(old_CityCode)) {
                        System.out.println("进行修改省份信息处理");
                        // The city is removed before its fields change, and the break after the
                        // re-add keeps the scan from advancing over the changed city list.
                        p.getCities().remove(c);// 首先对原有的数据进行删除
                        c.setCityCode(cityCode);
                        c.setCityName(cityName);
                        c.setProvinceName(proName);
                        // 同时对需要修改下属的信息
                        for (District d : c.getDistricts()) {
                            d.setCityName(cityName);
                            d.setProvinceName(proName);
                        }
                        // 在新的省份下添加城市对象
                        for (Province pp : provinces) {
                            if (pp.getProvinceName().equalsIgnoreCase(proName)) {
                                System.out.println("添加信息");
                                regionController.setMark(2);
                                pp.getCities().add(c);// 添加一个city对象
                            }
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    public boolean renameDis(String disCode, String disName, String proName,
                             String cityName, String old_DisCode, String old_ProName, String old_CityName) {

        // Same shape as renameCity, one level down. With the province, city and code all kept, the
        // name is edited in place (mark 1), unless another district in that city already has the
        // name. Otherwise a code clash or a name clash inside the target city refuses the change.
        // The district is then moved from its old city to each matching target city with its new
        // fields (mark 2). District names need to be unique only within one city.
        regionController.setMark(0);// 初始化标志位
        boolean old = false;

        // 修改编码名称等都没有进行修改
        if (proName.equalsIgnoreCase(old_ProName) && cityName.equalsIgnoreCase(old_CityName) && disCode.equalsIgnoreCase(old_DisCode)) {
            // 直接修改对应下属县区的信息
            for (Province p : provinces) {
                if (p.getProvinceName().equalsIgnoreCase(proName)) {
                    for (City c : p.getCities()) {
                        if (c.getCityName().equalsIgnoreCase(cityName)) {
                            for (District d : c.getDistricts()) {
                                if (d.getDistrictCode().equalsIgnoreCase(disCode)) {
                                    for (District dd : c.getDistricts()) {
                                        if (dd.getDistrictName().equalsIgnoreCase(disName) && !dd.getDistrictCode().
                                                equalsIgnoreCase(old_DisCode)) {
                                            // 修改的新县区名称冲突
                                            System.out.println("修改县区名称冲突");
                                            return false;
                                        }
                                    }
                                    d.setDistrictName(disName);// 修改县区名称
                                    System.out.println("修改了原有的县区数据");
                                    regionController.setMark(1);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 首先判断前后县区编码修改的冲突问题
            for (Province p : provinces) {
                if (p.getProvinceName().equalsIgnoreCase(proName)) {
                    for (City c : p.getCities()) {
                        if (c.getCityName().equalsIgnoreCase(cityName)) {
                            for (District d : c.getDistricts()) {
                                // Example: moving district 03 into a city that already lists a
                                // district 03 returns false here.
                                if (d.getDistrictCode().equalsIgnoreCase(disCode)) {
                                    System.out.println("冲突");// 要修改的县区编码
                                    // 冲突
                                    return false;
                                }
                            }
                        }
                    }
                }
            }

            for (Province p : provinces) {
                if (p.getProvinceName().equalsIgnoreCase(proName)) {
                    for (City c : p.getCities()) {
                        if (c.getCityName().equalsIgnoreCase(cityName)) {
                            for (District dd : c.getDistricts()) {
                                // Any other district in the target city already having the new
                                // name blocks the change; the district itself, when it stays in
                                // its city, does not.
                                if (dd.getDistrictName().equalsIgnoreCase(disName)
                                        && !(dd.getDistrictCode().equalsIgnoreCase(old_DisCode)
                                        && cityName.equalsIgnoreCase(old_CityName) && proName.equalsIgnoreCase(old_ProName))) {
                                    System.out.println("修改县区名称冲突");
                                    // 修改的新县区名称冲突
                                    return false;
                                }
                            }
                        }
                    }
                }
            }

            // 确认可以进行添加操作
            for (Province p : provinces) {
                if (p.getProvinceName().equalsIgnoreCase(old_ProName)) {
                    for (City c : p.getCities()) {
                        if (c.getCityName().equalsIgnoreCase(old_CityName)) {
                            for (District d : c.getDistricts()) {
                                if (d.getDistrictCode().equalsIgnoreCase(old_DisCode)) {
                                    System.out.println("进行修改县区信息处理");
                                    // The district is taken out of the old city before its names
                                    // change. Once it is re-added under the target city, the break
                                    // ends the scan of the old list.
                                    c.getDistricts().remove(d);//从原有城市辖区信息中删除
                                    d.setDistrictName(disName);
                                    d.setDistrictCode(disCode);
                                    d.setCityName(cityName);
                                    d.setProvinceName(proName);

                                    for (Province pp : provinces) {
                                        if (pp.getProvinceName().equalsIgnoreCase(proName)) {
                                            for (City cc : pp.getCities()) {
                                                if (cc.getCityName().equalsIgnoreCase(cityName)) {
                                                    System.out.println("往城市中添加区域信息");
                                                    regionController.setMark(2);
                                                    cc.getDistricts().add(d);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * Exact, case-sensitive comparison, unlike the lookups above.
     */
    public boolean isProCodeExsits(String ProCode) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceCode().equals(ProCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isProNameExsits(String ProName) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceName().equals(ProName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A city code counts as taken only within the named province; the same code in another
     * province is not a match.
     */
    public boolean isCityCodeExsits(String ProName, String CityID) {
        for (int i = 0; i < provinces.size(); i++) {
            Province p = provinces.get(i);
            if (p.getProvinceName().equals(ProName)) {
                for (City c : p.getCities()) {
                    if (c.getCityCode().equals(CityID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCityNameExsits(String ProName, String CityName) {
        for (int i = 0; i < provinces.size(); i++) {
            Province p = provinces.get(i);
            if (p.getProvinceName().equals(ProName)) {
                for (City c : p.getCities()) {
                    if (c.getCityName().equals(CityName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Province and city names compare exactly, but the district code ignores case.
     */
    public boolean isDisCodeExsits(String ProName, String CityName, String DisCode) {
        for (int i = 0; i < provinces.size(); i++) {
            Province p = provinces.get(i);
            if (p.getProvinceName().equals(ProName)) {
                for (City c : p.getCities()) {
                    if (c.getCityName().equals(CityName)) {
                        for (District d : c.getDistricts()) {
                            if (d.getDistrictCode().equalsIgnoreCase(DisCode)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first city with that name in any province, ignoring case, or null when none
     * matches.
     */
    public City getCity(String city) {
        for (Province p : this.provinces) {
            for (int i = 0; i < p.getCities().size(); i++) {
                if (p.getCities().get(i).getCityName().equalsIgnoreCase(city)) {
                    return p.getCities().get(i);
                }
            }
        }
        return null;
    }
}

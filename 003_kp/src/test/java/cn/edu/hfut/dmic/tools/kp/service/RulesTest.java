/*
 * Checks the category tree held by CategoryInfo and the Region model directly, with no database or
 * window. The tree is built in memory and installed with setRoot, and regions are filled through
 * their insert methods.
 */
package cn.edu.hfut.dmic.tools.kp.service;

import cn.edu.hfut.dmic.tools.kp.model.Category;
import cn.edu.hfut.dmic.tools.kp.model.City;
import cn.edu.hfut.dmic.tools.kp.model.District;
import cn.edu.hfut.dmic.tools.kp.model.Province;
import cn.edu.hfut.dmic.tools.kp.model.Region;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The category and region rules the management windows rest on. */
class RulesTest {

    /**
     * Links a new category to its parent both ways, setting father and adding it to the parent's
     * children. It returns the new category so that calls can nest.
     */
    private static Category node(Category father, String id, String name) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.father = father;
        father.children.add(c);
        return c;
    }

    @Test
    void categoryIdsMustBeNewAndUnderAnExistingParent() {
        Category root = new Category();
        // Builds a single branch, 01, then 01001, then 0100101, under an unnamed root.
        node(node(node(root, "01", "蔬菜"), "01001", "叶菜类"), "0100101", "白菜");
        CategoryInfo.setRoot(root);
        // A new two-digit id is legal. A five- or seven-digit id also needs its parent, the id
        // minus its last three or two digits, to exist: 02001 fails without 02, 0100201 fails
        // without 01002, and 123 fits no level.
        assertTrue(CategoryInfo.isIDLegal("02"));
        assertFalse(CategoryInfo.isIDLegal("01"));
        assertTrue(CategoryInfo.isIDLegal("01002"));
        assertFalse(CategoryInfo.isIDLegal("02001"));
        assertTrue(CategoryInfo.isIDLegal("0100102"));
        assertFalse(CategoryInfo.isIDLegal("0100101"));
        assertFalse(CategoryInfo.isIDLegal("0100201"));
        assertFalse(CategoryInfo.isIDLegal("123"));

        assertEquals("01001", CategoryInfo.getCategoryID("叶菜类"));
        // Unknown names and unknown ids both give an empty string.
        assertEquals("", CategoryInfo.getCategoryID("水果"));
        assertEquals("白菜", CategoryInfo.getCategoryName("0100101"));
        assertEquals("", CategoryInfo.getCategoryName("9"));
        assertEquals("01", CategoryInfo.isExsitName("蔬菜"));
        // getChildren takes a path of names and lists the names of the children under the last
        // one.
        assertEquals(List.of("叶菜类"), CategoryInfo.getChildren("蔬菜"));
        assertEquals(List.of("白菜"), CategoryInfo.getChildren("蔬菜", "叶菜类"));

        assertTrue(CategoryInfo.modifyCategory("0100101", "大白菜"));
        assertEquals("大白菜", CategoryInfo.getCategoryName("0100101"));
        // Deleting 01001 drops its child 0100101 as well.
        assertTrue(CategoryInfo.deleteCategory("01001"));
        assertFalse(CategoryInfo.isExsitID("0100101"));
        assertEquals(List.of(), CategoryInfo.getChildren("蔬菜"));
    }

    @Test
    void regionInsertsNeedTheirParentAndExistsChecksMatchWithinIt() {
        Region region = new Region();
        Province anhui = new Province("34", "安徽");
        region.insertProvince(anhui);
        // A city is inserted only under a province already present, and a district only under its
        // province and city when both are present.
        assertTrue(region.insertCity(new City("01", "合肥", "安徽")));
        assertFalse(region.insertCity(new City("01", "杭州", "浙江")));
        District shushan = new District("04", "蜀山", "安徽", "合肥");
        assertTrue(region.insertDistrcit(shushan));
        assertFalse(region.insertDistrcit(new District("02", "上城", "浙江", "杭州")));
        assertFalse(region.insertDistrcit(new District("02", "镜湖", "安徽", "芜湖")));

        // Code and name checks for cities and districts look only inside the given parents.
        assertTrue(region.isProCodeExsits("34"));
        assertFalse(region.isProNameExsits("浙江"));
        assertTrue(region.isCityCodeExsits("安徽", "01"));
        assertFalse(region.isCityCodeExsits("浙江", "01"));
        assertTrue(region.isCityNameExsits("安徽", "合肥"));
        assertTrue(region.isDisCodeExsits("安徽", "合肥", "04"));
        assertFalse(region.isDisCodeExsits("安徽", "合肥", "05"));
        // An unknown province name gives 00.
        assertEquals("00", region.getProvinceID("浙江"));
        assertEquals("合肥", region.getCityName("34", "01"));
        // Only the code changes here, from 04 to 05, and the same District object held by the test
        // is updated.
        assertTrue(region.renameDis("05", "蜀山", "安徽", "合肥", "04", "安徽", "合肥"));
        assertEquals("05", shushan.getDistrictCode());

        // Renaming the Province object is seen through the city and the district, with no call on
        // region.
        anhui.setProvinceName("皖");
        assertEquals("皖", region.getCity("合肥").getProvinceName());
        assertEquals("皖", shushan.getProvinceName());
        // Removing the city removes its districts with it.
        assertTrue(region.removeCity(region.getCity("合肥")));
        assertEquals(List.of(), region.getALLDistricts());
    }
}

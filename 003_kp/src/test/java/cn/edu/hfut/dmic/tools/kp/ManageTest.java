/*
 * Drives each management window through its add, save, edit and delete buttons, then checks both
 * the database rows and the in-memory region or category state. Fields are filled with type and
 * choose, which set values on the FX thread instead of pressing keys. Rows are picked with
 * clickRow, and each refusal is read from the alert the window raises; alert() closes that alert
 * before the test goes on. Each test starts on the freshly loaded schema from the base class and
 * seeds its own rows with sql before opening the view, so the window shows them once it opens.
 */
package cn.edu.hfut.dmic.tools.kp;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.dao.base.CityDAO;
import cn.edu.hfut.dmic.tools.kp.dao.base.DistrictDAO;
import cn.edu.hfut.dmic.tools.kp.dao.result.PriceDAO;
import cn.edu.hfut.dmic.tools.kp.model.City;
import cn.edu.hfut.dmic.tools.kp.model.District;
import cn.edu.hfut.dmic.tools.kp.model.Market;
import cn.edu.hfut.dmic.tools.kp.model.Price;
import cn.edu.hfut.dmic.tools.kp.model.Product;
import cn.edu.hfut.dmic.tools.kp.model.Province;
import cn.edu.hfut.dmic.tools.kp.model.SiteURL;
import cn.edu.hfut.dmic.tools.kp.service.RegionInfo;

import java.util.Calendar;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The region, market, price, product, category and URL windows. */
class ManageTest extends ViewTest {
    /**
     * The current year as text. Prices are kept in a per-year table named product_price_ plus this
     * value, and the price test expects the window to read this year's table.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    /**
     * Replaces the field's whole text on the FX thread, so no key events fire and any earlier text
     * is gone. This lets a refused save be retried by setting just the corrected value.
     */
    private void type(String field, String text) {
        TextField f = lookup(field).queryAs(TextField.class);
        interact(() -> f.setText(text));
    }

    /**
     * The combo is cast without a check, so T must match the combo's item type; selection goes
     * through the selection model on the FX thread.
     */
    private <T> void choose(String combo, T value) {
        ComboBox<T> c = lookup(combo).queryAs(ComboBox.class);
        interact(() -> c.getSelectionModel().select(value));
    }

    @Test
    void regionsAreAddedEditedAndDeletedOnEachTab() throws Exception {
        open("/view/region.fxml");
        TabPane tabs = lookup("#AllTab").queryAs(TabPane.class);

        clickOn("#btnProAdd");
        type("#text_ProCode", "90");
        // 安徽 is already a province name, so this first save is refused and the form stays open.
        type("#text_ProName", "安徽");
        clickOn("#btnSave");
        assertEquals("省份名称已被占用，请先删除旧数据！", alert());
        // The form keeps code 90 after the refusal, so only the name is changed before saving
        // again.
        type("#text_ProName", "测试省");
        clickOn("#btnSave");
        assertEquals(List.of("测试省"), rows("huinongweb", "SELECT ProName FROM region_province WHERE ProID='90'"));

        // Editing the selected row rewrites province 34 in place rather than inserting, and the
        // region cache then shows the new name on the province's cities and on their districts.
        clickRow("#table_Pro", (Province p) -> p.getProvinceName().equals("安徽"));
        type("#text_ProName", "皖");
        clickOn("#btnSave");
        assertEquals(List.of("皖"), rows("huinongweb", "SELECT ProName FROM region_province WHERE ProID='34'"));
        assertEquals("皖", RegionInfo.getRegion().getCity("合肥").getProvinceName());
        assertEquals("皖", RegionInfo.getRegion().getCity("合肥").getDistricts().get(0).getProvinceName());

        // Deletion acts on the selected table row, here the province just added.
        clickRow("#table_Pro", (Province p) -> p.getProvinceName().equals("测试省"));
        clickOn("#btnDel");
        assertEquals(List.of(), rows("huinongweb", "SELECT * FROM region_province WHERE ProID='90'"));

        // Tab index 1 holds the city form. The province is chosen by its current name 皖, and the
        // new city is stored under ProID 34.
        interact(() -> tabs.getSelectionModel().select(1));
        clickOn("#btnCityAdd");
        choose("#combo_CityPro", "皖");
        type("#text_CityCode", "90");
        type("#text_CityName", "测试市");
        clickOn("#btnSave");
        assertEquals(List.of("测试市"), rows("huinongweb", "SELECT CityName FROM region_city WHERE ProID='34' AND CityID='90'"));
        // Renaming 合肥 keeps CityID 01, and the cached districts of the renamed city report the new
        // city name.
        clickRow("#table_City", (City c) -> c.getCityName().equals("合肥"));
        type("#text_CityName", "庐州");
        clickOn("#btnSave");
        assertEquals(List.of("庐州"), rows("huinongweb", "SELECT CityName FROM region_city WHERE ProID='34' AND CityID='01'"));
        assertEquals("庐州", RegionInfo.getRegion().getCity("庐州").getDistricts().get(0).getCityName());
        clickRow("#table_City", (City c) -> c.getCityName().equals("芜湖"));
        clickOn("#btnDel");
        assertEquals(List.of(), rows("huinongweb", "SELECT * FROM region_city WHERE ProID='34' AND CityID='02'"));
        // After 芜湖 is deleted the cache no longer knows it, so getCityID gives 00, the value these
        // lookups return for an unknown name.
        assertEquals("00", RegionInfo.getRegion().getCityID("芜湖"));

        // Tab index 2 is the district form. The saved row holds code, name, ProID 34 and CityID
        // 01, which is the code of 庐州.
        interact(() -> tabs.getSelectionModel().select(2));
        clickOn("#btnDisAdd");
        choose("#combo_DisPro", "皖");
        choose("#combo_DisCity", "庐州");
        type("#text_DisCode", "90");
        type("#text_DisName", "测试区");
        clickOn("#btnSave");
        assertEquals(List.of("90|测试区|34|01"), rows("huinongweb", "SELECT * FROM region_district WHERE DisID='90'"));
        clickRow("#table_Dis", (District d) -> d.getDistrictName().equals("蜀山"));
        type("#text_DisName", "蜀山区");
        clickOn("#btnSave");
        assertEquals(List.of("蜀山区"), rows("huinongweb", "SELECT DisName FROM region_district WHERE DisID='04'"));

        // Reloading region data from the database must succeed, and the count of 10 districts
        // under 庐州 includes the 测试区 row saved above.
        assertTrue(RegionInfo.Init());
        assertEquals(10, RegionInfo.getRegion().getCity("庐州").getDistricts().size());

        // The DAO is called directly, with a SET fragment and a WHERE fragment passed as raw SQL
        // text.
        new DistrictDAO().modifyDistrict("DisName='瑶海区'", "ProID='34' AND CityID='01' AND DisID='02'");
        assertEquals(List.of("瑶海区"), rows("huinongweb", "SELECT DisName FROM region_district WHERE ProID='34' AND CityID='01' AND DisID='02'"));
        // Moving city 01 to code 03, which 蚌埠 holds in province 34, fails with an alert. The
        // checks below show both city rows and the ten districts of city 01 left as they were.
        new CityDAO().modifyAll("34", "34", "01", "03", "庐州");
        assertEquals("城市信息修改失败！", alert());
        assertEquals(List.of("01|庐州", "03|蚌埠"), rows("huinongweb", "SELECT CityID, CityName FROM region_city WHERE ProID='34' AND CityID IN ('01', '03')"));
        assertEquals(List.of("10"), rows("huinongweb", "SELECT COUNT(*) FROM region_district WHERE ProID='34' AND CityID='01'"));
    }

    @Test
    void marketsAreAddedEditedAndDeletedAndBadNamesRefused() throws Exception {
        sql("huinongweb", "INSERT INTO market_name VALUES (1, '周谷堆', '34', '01', '0551-1', 'A路', '张三'), (2, '勾庄', '33', '01', '', '', '')");
        // Two alias names point at market 1, and deleting that market must remove both.
        sql("huinongweb", "INSERT INTO market_name_alias VALUES ('周谷堆', 1), ('周谷堆市场', 1)");
        open("/view/result/market.fxml");
        assertEquals(2, lookup("#TableMarket").queryAs(TableView.class).getItems().size());

        clickOn("#btnAdd");
        // With codes 1 and 2 present, Add proposes 3 as the new code.
        assertEquals("3", lookup("#txtID").queryAs(TextField.class).getText());
        // Saving with no name is refused first. Then 勾庄, the name of another market, is refused as
        // a duplicate.
        clickOn("#btnSave");
        assertEquals("市场名不能为空！请重新输入！", alert());
        type("#txtName", "勾庄");
        clickOn("#btnSave");
        assertEquals("市场名重复！请重新输入！", alert());
        type("#txtName", "新市场");
        type("#txtAddress", "B路");
        choose("#comboPro", "安徽");
        choose("#comboCity", "芜湖");
        clickOn("#btnSave");
        // The province and city combos are stored as their codes, 34 and 02, and the fields left
        // blank are saved as empty strings.
        assertEquals(List.of("3|新市场|34|02||B路|"), rows("huinongweb", "SELECT * FROM market_name WHERE MartCode=3"));
        // Each new market also gets an alias row holding its own name.
        assertEquals(List.of("新市场|3"), rows("huinongweb", "SELECT * FROM market_name_alias WHERE MartStandardCode=3"));

        // Changing 勾庄's telephone leaves its province and city codes as seeded.
        clickRow("#TableMarket", (Market m) -> m.getName().equals("勾庄"));
        type("#txtTelephone", "0571-2");
        clickOn("#btnSave");
        assertEquals(List.of("0571-2|33|01"), rows("huinongweb", "SELECT Telephone, ProvinceCode, CityCode FROM market_name WHERE MartCode=2"));

        clickRow("#TableMarket", (Market m) -> m.getName().equals("周谷堆"));
        // Ctrl+Down in the focused window moves the table's focus on, while the form keeps 周谷堆.
        Node table = lookup("#TableMarket").query();
        // The window itself is focused first so that the key presses reach the table.
        interact(() -> table.getScene().getWindow().requestFocus());
        press(KeyCode.CONTROL).type(KeyCode.DOWN).release(KeyCode.CONTROL);
        type("#txtAddress", "C路");
        clickOn("#btnSave");
        // Only 周谷堆 gets C路 and 勾庄 keeps an empty address. So the save used the market shown in the
        // form, not the row that had focus.
        assertEquals(List.of("1|周谷堆|C路", "2|勾庄|"), rows("huinongweb", "SELECT MartCode, MartName, Address FROM market_name WHERE MartCode<3 ORDER BY MartCode"));

        clickRow("#TableMarket", (Market m) -> m.getName().equals("周谷堆"));
        // Deleting market 1 leaves codes 2 and 3 and takes its two alias rows with it.
        clickOn("#btnDel");
        assertEquals(List.of("2", "3"), rows("huinongweb", "SELECT MartCode FROM market_name ORDER BY MartCode"));
        assertEquals(List.of(), rows("huinongweb", "SELECT * FROM market_name_alias WHERE MartStandardCode=1"));
    }

    @Test
    void pricesAreSearchedPagedEditedInTheCellAndDeleted() throws Exception {
        // Two products and two markets, 周谷堆 in province 34 and 勾庄 in province 33, supply the names
        // and regions the price rows point to.
        sql("huinongweb", "INSERT INTO product_name VALUES (1, '白菜', '', '', ''), (2, '菠菜', '', '', '')");
        sql("huinongweb", "INSERT INTO market_name VALUES (1, '周谷堆', '34', '01', '', '', ''), (2, '勾庄', '33', '01', '', '', '')");
        StringBuilder values = new StringBuilder();
        // Builds 150 白菜 rows at market 1. Each has ID and price both equal to i and a January day
        // of 10 + i % 10, so days run from 10 to 19; i = 3 is the only one priced 3.
        for (int i = 1; i <= 150; i++) {
            values.append(i > 1 ? "," : "").append("(").append(i).append(", 1, '白菜', ").append(i)
                    .append(", 1, '").append(YEAR).append("-01-").append(10 + i % 10).append("', '')");
        }
        // Row 151 is the only 菠菜: it is at 勾庄, priced 3 and dated 1 February, and it is the one
        // row that differs in product, market and month.
        values.append(",(151, 2, '菠菜', 3, 2, '").append(YEAR).append("-02-01', '')");
        sql("huinongweb", "INSERT INTO product_price_" + YEAR + " (ID, ProID, ProName, Price, MartCode, ReleaseDate, ReleaseTime) VALUES " + values);
        open("/view/result/price.fxml");
        TableView<Price> table = lookup("#TablePrice").queryAs(TableView.class);
        // The first page holds 100 of the 151 rows, and the February row is expected at the top.
        assertEquals(100, table.getItems().size());
        assertEquals("菠菜", table.getItems().get(0).getName());

        // The name part 白 matches the 150 白菜 rows. That is 100 on the first page and 50 on the
        // second, where the next-page label becomes disabled.
        type("#txtName", "白");
        clickOn("#BtnSearch");
        assertEquals(100, table.getItems().size());
        assertFalse(lookup("#labNextPage").queryAs(Label.class).isDisable());
        clickOn("#labNextPage");
        assertEquals(50, table.getItems().size());
        assertTrue(lookup("#labNextPage").queryAs(Label.class).isDisable());
        clickOn("#labPrePage");
        assertEquals(100, table.getItems().size());

        type("#txtName", "");
        // With the name cleared and 浙江 chosen, only the 菠菜 row remains, since only its market 勾庄
        // lies in province 33.
        choose("#comboPro", "浙江");
        clickOn("#BtnSearch");
        assertEquals(List.of("菠菜"), table.getItems().stream().map(Price::getName).toList());
        // With 浙江 still chosen, month 1 finds nothing because 菠菜 is dated in February; month 2,
        // day 1 finds it again.
        choose("#comboMonth", "1");
        clickOn("#BtnSearch");
        assertEquals(0, table.getItems().size());
        choose("#comboMonth", "2");
        choose("#comboDay", "1");
        clickOn("#BtnSearch");
        assertEquals(1, table.getItems().size());

        // PriceDAO.search is given all six keys, where an empty value means no condition on that
        // key. The test then narrows the search one key at a time.
        java.util.Hashtable<String, String> filter = new java.util.Hashtable<>();
        for (String key : new String[]{"name", "price", "market", "releaseDate", "province", "city"}) {
            filter.put(key, "");
        }
        filter.put("releaseDate", YEAR);
        // Year plus price 3 matches rows 3 and 151. The ids are sorted because the order of
        // results is not asserted.
        filter.put("price", "3");
        assertEquals(List.of(3, 151), new PriceDAO().search(filter, 0).stream().map(Price::getId).sorted().toList());
        // Adding market 勾庄 and city 杭州 keeps only 151. City 芜湖 does not match 勾庄, so that search
        // returns an empty list.
        filter.put("market", "勾庄");
        filter.put("city", "杭州");
        assertEquals(List.of(151), new PriceDAO().search(filter, 0).stream().map(Price::getId).toList());
        filter.put("city", "芜湖");
        assertEquals(List.of(), new PriceDAO().search(filter, 0));
        // With city and year cleared again, market and price alone still give 151.
        filter.put("city", "");
        filter.put("releaseDate", "");
        assertEquals(List.of(151), new PriceDAO().search(filter, 0).stream().map(Price::getId).toList());

        // Finds the price-column cell at index 0. That is the 菠菜 row, since the last window search
        // left only that row in the table.
        Node cell = from(table).lookup(".table-cell").match((javafx.scene.control.TableCell<Price, ?> c) ->
                c.getTableColumn().getId().equals("ColProPrice") && c.getIndex() == 0).query();
        doubleClickOn(cell);
        write("7.5");
        // Enter commits the cell edit, and the new price reaches row 151 of this year's table.
        type(KeyCode.ENTER);
        assertEquals(List.of("7.5"), rows("huinongweb", "SELECT Price FROM product_price_" + YEAR + " WHERE ID=151"));

        // After the two delete clicks one row is gone, leaving 150 of the 151 seeded rows.
        clickRow("#TablePrice", (Price p) -> p.getId() == 151);
        clickOn("#BtnDelete");
        clickOn("#BtnDelete");
        assertEquals(List.of("150"), rows("huinongweb", "SELECT COUNT(*) FROM product_price_" + YEAR));
    }

    @Test
    void productsAreAddedWithThreeCategoriesEditedAndDeleted() throws Exception {
        // Category ids nest by prefix: a level-1 id has two digits, a level-2 id adds three and a
        // level-3 id adds two more, as 01, 01001 and 0100101 show.
        sql("huinongweb", "INSERT INTO category1 VALUES ('01', '蔬菜')");
        sql("huinongweb", "INSERT INTO category2 VALUES ('01001', '叶菜类', '01'), ('01002', '根茎类', '01')");
        sql("huinongweb", "INSERT INTO category3 VALUES ('0100101', '白菜', '01001'), ('0100201', '萝卜', '01002')");
        sql("huinongweb", "INSERT INTO product_name VALUES (1, '大白菜', '01', '01001', '0100101')");
        // The settings step runs again here because the before-each call ran before these
        // categories were inserted.
        assertTrue(SQLInit.initConnect());
        open("/view/result/product.fxml");

        clickOn("#btnAdd");
        // An empty name is refused first, then 大白菜, the name already stored for product 1.
        clickOn("#btnSave");
        assertEquals("请输入农产品名！", alert());
        type("#txtProName", "大白菜");
        clickOn("#btnSave");
        assertEquals("农产品名已存在！", alert());
        type("#txtProName", "白萝卜");
        // Only level 2 is chosen, yet the saved row holds 01, 01002 and 0100201: the parent of 根茎类
        // and its only level-3 child, under the next product id, 2.
        choose("#ComboCategory2", "根茎类");
        clickOn("#btnSave");
        assertEquals(List.of("2|白萝卜|01|01002|0100201"), rows("huinongweb", "SELECT * FROM product_name WHERE ProID=2"));

        // Renaming product 1 keeps its three category codes.
        clickRow("#TableProduct", (Product p) -> p.getName().equals("大白菜"));
        type("#txtProName", "黄芽白");
        clickOn("#btnSave");
        assertEquals(List.of("1|黄芽白|01|01001|0100101"), rows("huinongweb", "SELECT * FROM product_name WHERE ProID=1"));

        clickRow("#TableProduct", (Product p) -> p.getName().equals("白萝卜"));
        clickOn("#btnDel");
        assertEquals(List.of("1"), rows("huinongweb", "SELECT ProID FROM product_name"));
    }

    /**
     * Expands every ancestor of the item first, since a collapsed branch has no tree cell to
     * click. The item must exist in the tree, because find gives null otherwise.
     */
    private void clickTree(String value) {
        TreeView<String> tree = lookup("#treeView").queryAs(TreeView.class);
        interact(() -> {
            for (TreeItem<String> p = find(tree.getRoot(), value).getParent(); p != null; p = p.getParent()) {
                p.setExpanded(true);
            }
        });
        // Tree items hold text such as 苹果,0200101, so the whole string is matched against each
        // cell's item.
        clickOn(from(tree).lookup(".tree-cell").match((TreeCell<String> c) -> value.equals(c.getItem())).<Node>query());
    }

    /**
     * Searches depth-first from item, checking each node before its children and returning the
     * first match. It gives null when no node in the subtree holds the value.
     */
    private static TreeItem<String> find(TreeItem<String> item, String value) {
        if (value.equals(item.getValue())) {
            return item;
        }
        for (TreeItem<String> child : item.getChildren()) {
            TreeItem<String> found = find(child, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fills the form for a new category and saves. A refusal text means an alert is expected and
     * compared to it; null means no alert is awaited.
     */
    private void addCategory(String id, String name, String refusal) throws Exception {
        clickOn("#btnAdd");
        type("#CategoryID", id);
        type("#CategoryName", name);
        clickOn("#btnSave");
        if (refusal != null) {
            assertEquals(refusal, alert());
        }
    }

    @Test
    void categoriesAreAddedAtEachLevelRenamedAndDeletedWithChildren() throws Exception {
        sql("huinongweb", "INSERT INTO category1 VALUES ('01', '蔬菜')");
        assertTrue(SQLInit.initConnect());
        open("/view/category.fxml");
        // Refused cases, each typed into a fresh Add: an empty id, 03001 whose parent 03 does not
        // exist, the taken id 01, an empty name, and the taken name 蔬菜.
        addCategory("", "水果", "编码不能为空！请重新输入！");
        addCategory("03001", "仁果类", "编码错误或已存在！请重新输入！");
        addCategory("01", "水果", "编码错误或已存在！请重新输入！");
        addCategory("02", "", "名称不能为空！请重新输入！");
        addCategory("02", "蔬菜", "名称已存在！请重新输入！");
        // Ids 02, 02001 and 0200101 are then accepted in that order, each under the one just
        // added, and the tables below show the level follows from the id length.
        addCategory("02", "水果", null);
        addCategory("02001", "仁果类", null);
        addCategory("0200101", "苹果", null);
        assertEquals(List.of("02|水果"), rows("huinongweb", "SELECT * FROM category1 WHERE CategoryID='02'"));
        assertEquals(List.of("02001|仁果类|02"), rows("huinongweb", "SELECT * FROM category2"));
        assertEquals(List.of("0200101|苹果|02001"), rows("huinongweb", "SELECT * FROM category3"));

        // Selecting the level-3 item fills the level-2 name field with its parent, 仁果类, and saving
        // a new name updates category3.
        clickTree("苹果,0200101");
        assertEquals("仁果类", lookup("#Category2Name").queryAs(TextField.class).getText());
        type("#CategoryName", "红苹果");
        clickOn("#btnSave");
        assertEquals(List.of("红苹果"), rows("huinongweb", "SELECT CategoryName FROM category3"));

        // Deleting level-1 水果 removes its level-2 and level-3 children too, leaving only 01 in
        // category1.
        clickTree("水果,02");
        clickOn("#btnDel");
        assertEquals(List.of("01"), rows("huinongweb", "SELECT CategoryID FROM category1"));
        assertEquals(List.of("0", "0"), rows("huinongweb", "SELECT COUNT(*) FROM category2 UNION ALL SELECT COUNT(*) FROM category3"));
    }

    @Test
    void urlsAreAddedEditedAndDeletedAndDuplicatesRefused() throws Exception {
        // Site URLs are kept in the huinong database, not in huinongweb like the other tables
        // here.
        sql("huinong", "INSERT INTO site_url VALUES ('http://a/.*', '站点甲'), ('http://b/.*', '站点乙')");
        open("/view/url.fxml");
        clickOn("#btnAdd");
        type("#txtURL", "http://a/.*");
        type("#txtSiteName", "站点甲");
        clickOn("#btnSave");
        // A URL and name pair equal to a stored row is refused.
        assertEquals("输入信息重复！请重新输入！", alert());
        type("#txtURL", "http://c/.*");
        type("#txtSiteName", "站点丙");
        clickOn("#btnSave");
        clickRow("#tableview", (SiteURL u) -> u.getSiteName().equals("站点乙"));
        type("#txtSiteName", "站点乙二");
        clickOn("#btnSave");
        clickRow("#tableview", (SiteURL u) -> u.getSiteName().equals("站点甲"));
        clickOn("#btnDel");
        // The final rows show 站点乙 renamed in place, 站点甲 deleted and 站点丙 added, read back ordered
        // by urlRegex.
        assertEquals(List.of("http://b/.*|站点乙二", "http://c/.*|站点丙"), rows("huinong", "SELECT * FROM site_url ORDER BY urlRegex"));
    }
}

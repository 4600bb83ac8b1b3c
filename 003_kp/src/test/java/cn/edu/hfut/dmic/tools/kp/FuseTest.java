/*
 * Runs each fusion from its window against two databases: huinong holds the source rows and
 * huinongweb the fused result. The helpers come from ViewTest: sql seeds a table, run works the
 * window at the given fxml and returns text such as 2(100%), and rows reads a query as pipe-joined
 * rows. Each test seeds rows and fuses once. It then checks the result tables and each source
 * row's MixStatus and DesID, which record whether and where that row went.
 */
package cn.edu.hfut.dmic.tools.kp;

import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.dao.mix.market.mMarketDAO;
import cn.edu.hfut.dmic.tools.kp.dao.mix.market.mMarketThread;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Market, price and supply fusion, each run from its window. */
class FuseTest extends ViewTest {

    /**
     * Seeds one category at each level, 蔬菜 over 叶菜类 over 白菜 and 菠菜, and calls SQLInit.initConnect
     * after the inserts so that it runs with them present.
     */
    private static void categories() throws Exception {
        sql("huinongweb", "INSERT INTO category1 VALUES ('01', '蔬菜')");
        sql("huinongweb", "INSERT INTO category2 VALUES ('01001', '叶菜类', '01')");
        sql("huinongweb", "INSERT INTO category3 VALUES ('0100101', '白菜', '01001'), ('0100102', '菠菜', '01001')");
        assertTrue(SQLInit.initConnect());
    }

    @Test
    void similarMarketFusesFieldByFieldByVoteAndOtherBecomesNew() throws Exception {
        sql("huinongweb", "INSERT INTO market_name VALUES (1, '周谷堆农产品批发市场', '34', '01', '0551-111', 'A路', '')");
        sql("huinongweb", "INSERT INTO market_name_alias VALUES ('周谷堆农产品批发市场', 1)");
        // Rows 10 and 11 are already fused into market 1 (MixStatus 1, DesID 1), so only rows 1
        // and 2 are new, hence the count 2.
        sql("huinong", "INSERT INTO mart_name_info (ID, MartName, ProvinceCode, CityCode, Telephone, Address, Chairman, MixStatus, DesID) VALUES "
                + "(10, '周谷堆农产品批发市场', '34', '01', '0551-111', 'A路', '', '1', 1),"
                + "(11, '周谷堆农产品批发市场', '34', '01', '0551-111', 'A路', '', '1', 1),"
                + "(1, '合肥周谷堆市场', '34', '01', '0551-222', 'B路', '李四', '0', NULL),"
                + "(2, '勾庄农副产品物流中心', '33', '01', '0571-333', 'C路', '王五', '0', NULL)");
        assertEquals("2(100%)", run("/view/mix/mmarket.fxml", "2", "融合完毕！"));
        // Row 1 joins market 1, and each field takes the vote of rows 10, 11 and 1. Telephone
        // 0551-111 and address A路 win two to one, and the chairman becomes 李四 because an empty
        // value never wins. Row 2 matches nothing and becomes market 2 with its own fields.
        assertEquals(List.of("1|周谷堆农产品批发市场|34|01|0551-111|A路|李四", "2|勾庄农副产品物流中心|33|01|0571-333|C路|王五"),
                rows("huinongweb", "SELECT * FROM market_name ORDER BY MartCode"));
        assertEquals(List.of("勾庄农副产品物流中心|2", "合肥周谷堆市场|1", "周谷堆农产品批发市场|1"),
                rows("huinongweb", "SELECT * FROM market_name_alias ORDER BY MartName"));
        // Both new source rows are marked fused, each with a DesID naming its market code and an
        // alias under its own name.
        assertEquals(List.of("1|1|1", "2|1|2"), rows("huinong", "SELECT ID, MixStatus, DesID FROM mart_name_info WHERE ID < 10 ORDER BY ID"));

        // A market added in the market window while the fusion runs takes the code the fusion
        // meant for its new market; that source row is left for the next run.
        mMarketDAO fusion = new mMarketDAO();
        // The fusion object at the line above exists before this insert, the order the comment
        // above describes.
        sql("huinongweb", "INSERT INTO market_name (MartName) VALUES ('新加市场')");
        sql("huinong", "INSERT INTO mart_name_info (ID, MartName, ProvinceCode, CityCode, Telephone, Address, Chairman) VALUES (3, '嘉兴水果市场', '33', '04', '', '', '')");
        mMarketThread worker = new mMarketThread();
        worker.init(fusion, "33");
        try (Connection src = connect("huinong"); Connection web = connect("huinongweb")) {
            worker.init(0, src, web);
            worker.run();
        }
        assertEquals(List.of("3|0|null"), rows("huinong", "SELECT ID, MixStatus, DesID FROM mart_name_info WHERE ID = 3"));
    }

    @Test
    void pricesMapToProductAndMarketAndEqualKeysFuseByVote() throws Exception {
        categories();
        sql("huinongweb", "INSERT INTO product_name VALUES (1, '大白菜', '01', '01001', '0100101')");
        sql("huinongweb", "INSERT INTO market_name_alias VALUES ('周谷堆', 1)");
        // Source rows 1 and 2 already point at this row, stored with price 9 (DesTable 2015).
        sql("huinongweb", "INSERT INTO product_price_2015 (ID, ProID, ProName, Price, MartCode, ReleaseDate) VALUES (1, 1, '大白菜', 9, 1, '2015-03-01')");
        sql("huinong", "INSERT INTO product_price_info (ID, ProductName, Price, MartName, ReleaseDate, ReleaseTime, MixStatus, DesID, DesTable) VALUES "
                + "(1, '大白菜', 2, '周谷堆', '2015-03-01', '', '1', 1, '2015'),"
                + "(2, '大白菜', 2, '周谷堆', '2015-03-01', '', '1', 1, '2015'),"
                + "(3, '大白菜', 2, '周谷堆', '2015-03-01', '', '0', NULL, NULL),"
                + "(4, '大白菜', 5, '勾庄', '2015-03-01', '', '0', NULL, NULL),"
                + "(5, '菠菜叶', 4, '周谷堆', '2016-01-02', '08:00', '0', NULL, NULL)");
        // Only rows 3, 4 and 5 are unfused, hence 3.
        assertEquals("3(100%)", run("/view/mix/mprice.fxml", "3", "融合完毕！"));
        // Row 3 shares the product, market and date of ID 1, so it fuses there, and the vote, led
        // by 2, replaces the stored 9.
        assertEquals(List.of("1|1|大白菜|2|1|2015-03-01"), rows("huinongweb", "SELECT ID, ProID, ProName, Price, MartCode, ReleaseDate FROM product_price_2015"));
        // Row 5 is dated 2016, so it goes to product_price_2016. Its unknown product 菠菜叶 becomes
        // product 2 under 菠菜's category 0100102.
        assertEquals(List.of("1|2|菠菜叶|4|1|2016-01-02|08:00"), rows("huinongweb", "SELECT ID, ProID, ProName, Price, MartCode, ReleaseDate, ReleaseTime FROM product_price_2016"));
        assertEquals(List.of("2|菠菜叶|01|01001|0100102"), rows("huinongweb", "SELECT * FROM product_name WHERE ProID = 2"));
        // 勾庄 has no market alias, so row 4 is marked 2 and gets no DesID or table.
        assertEquals(List.of("3|1|1|2015", "4|2|null|null", "5|1|1|2016"),
                rows("huinong", "SELECT ID, MixStatus, DesID, DesTable FROM product_price_info WHERE ID > 2 ORDER BY ID"));
    }

    @Test
    void aNewProductTakesTheCategoryItsCharactersWeighMost() throws Exception {
        categories();
        sql("huinongweb", "INSERT INTO category3 VALUES ('0100103', '大白菜', '01001'), ('0100104', '小白菜', '01001')");
        sql("huinongweb", "INSERT INTO market_name_alias VALUES ('周谷堆', 1)");
        sql("huinong", "INSERT INTO product_price_info (ID, ProductName, Price, MartName, ReleaseDate, ReleaseTime) VALUES (1, '白菜心', 3, '周谷堆', '2015-03-01', '')");
        assertEquals("1(100%)", run("/view/mix/mprice.fxml", "1", "融合完毕！"));
        // By character cosine, 白菜心 scores 2/√6 ≈ 0.82 against 白菜, 2/3 against 大白菜 and 小白菜, and
        // 1/√6 against 菠菜. The expected category is 白菜's 0100101.
        assertEquals(List.of("白菜心|0100101"), rows("huinongweb", "SELECT ProName, Category3ID FROM product_name"));
        assertEquals(List.of("1|1"), rows("huinong", "SELECT MixStatus, DesID FROM product_price_info"));
    }

    @Test
    void supplyGetsTitleAndCategoryAndAnUnknownKindIsLeftInOneRun() throws Exception {
        categories();
        sql("huinong", "INSERT INTO supply_info (ID, Product, Saler, Type, Num, Price, Kind, Province, Telephone, Mobilephone, Address, Detail) VALUES "
                + "(1, '白菜', '老王', '供应', '10吨', '2元', '叶菜类', '安徽', '', '13800000000', '合肥', '新鲜'),"
                + "(2, '苹果', '老张', '供应', '', '', '水果', '山东', '', '', '', ''),"
                + IntStream.rangeClosed(3, 45).mapToObj(id -> "(" + id + ", '菠菜', '老李', '求购', '1吨', '', '菠菜', '浙江', '', '', '', '')")
                        .collect(Collectors.joining(",")));
        assertEquals("45(100%)", run("/view/mix/msupply.fxml", "45", "融合完毕！"));
        // The title is Type, a space and Product. Kind 叶菜类, a level-2 name, gives 0100100, which
        // is its code 01001 followed by 00, and kind 菠菜 gives its level-3 code 0100102.
        assertEquals(List.of("1|白菜|供应 白菜||老王|供应|10吨|2元|0100100|安徽|13800000000|新鲜", "3|菠菜|求购 菠菜||老李|求购|1吨||0100102|浙江||"),
                rows("huinong", "SELECT i.ID, s.Product, s.Title, s.UserName, s.Saler, s.Type, s.Num, s.Price, s.Category, s.Province, s.Mobilephone, s.Detail "
                        + "FROM supply_info i JOIN huinongweb.supply s ON s.ID = i.DesID WHERE i.ID IN (1, 3) ORDER BY i.ID"));
        // Row 2's kind 水果 matches no category, so it alone stays at MixStatus 0. The other 44 each
        // get their own supply row, numbered 1 to 44, even the 43 identical 菠菜 rows.
        assertEquals(List.of("0|2|1|0", "1|1|44|44"), rows("huinong", "SELECT MixStatus, MIN(ID), COUNT(*), COUNT(DISTINCT DesID) FROM supply_info GROUP BY MixStatus"));
        assertEquals(List.of("44|1|44"), rows("huinongweb", "SELECT COUNT(*), MIN(ID), MAX(ID) FROM supply"));
    }
}

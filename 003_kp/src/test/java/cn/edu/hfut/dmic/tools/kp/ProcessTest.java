package cn.edu.hfut.dmic.tools.kp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Price, average price, market and supply processing, each run from its window. */
class ProcessTest extends ViewTest {
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    void priceRowsAreCleanedRoundedAndNumberedAfterTheMaximum() throws Exception {
        sql("huinong", "INSERT INTO product_price_info (ID, ProductName) VALUES (7, '旧')");
        sql("huinong", "INSERT INTO product_price_detail (ProductName, Price, MartName, ReleaseDate, ReleaseTime, ReleaseOrgan, SourceURL) VALUES "
                + "('大白菜（新）', '1.256', '合肥·周谷堆', '2014-05-01', '10:00', '《农业部》', 'http://a'),"
                + "('土豆', '3', '周谷堆', '2014-05-02', '', '', 'http://b')");
        run("/view/process/pprice.fxml", "2", "加工完毕！");
        assertEquals(List.of("7|旧|null|null|null|null|null", "8|大白菜新|1.26|合肥周谷堆|2014-05-01|1000|农业部", "9|土豆|3|周谷堆|2014-05-02||"),
                rows("huinong", "SELECT ID, ProductName, Price, MartName, ReleaseDate, ReleaseTime, ReleaseOrgan FROM product_price_info ORDER BY ID"));
        assertEquals(List.of("1|" + TODAY + "|8", "1|" + TODAY + "|9"),
                rows("huinong", "SELECT ProcessStatus, ProcessDate, DesID FROM product_price_detail ORDER BY ID"));
    }

    @Test
    void averagesAreGroupedByProvinceAndMergedByWeight() throws Exception {
        sql("huinongweb", "INSERT INTO market_name (MartCode, MartName, ProvinceCode) VALUES (1, '周谷堆', '34'), (2, '勾庄', '33')");
        sql("huinongweb", "INSERT INTO product_price_2014 (ID, ProID, ProName, Price, MartCode, ReleaseDate) VALUES "
                + "(1, 1, '白菜', 2, 1, '2014-05-01'), (2, 1, '白菜', 4, 1, '2014-05-01'), (3, 1, '白菜', 5, 2, '2014-05-01')");
        sql("huinongweb", "INSERT INTO average_price (ProvinceName, ProductName, Price, Date, Counts) VALUES ('浙江', '白菜', 10, '2014-05-01', 4)");
        run("/view/process/pavgprice.fxml", "3", "加工完毕！");
        assertEquals(List.of("安徽|白菜|3|2014-05-01|2", "浙江|白菜|9|2014-05-01|5"),
                rows("huinongweb", "SELECT ProvinceName, ProductName, Price, Date, Counts FROM average_price ORDER BY ProvinceName"));
        assertEquals(List.of("1", "1", "1"), rows("huinongweb", "SELECT PAvgpriStatus FROM product_price_2014"));
    }

    @Test
    void marketCodesComeFromColumnsThenNameThenTelephone() throws Exception {
        sql("huinong", "INSERT INTO mart_name_detail (MartName, Address, Province, City, Telephone, Chairman, SourceURL) VALUES "
                + "('周谷堆农产品批发市场', '合肥市', '安徽省', '合肥市', '0551-1234567', '张三', 'http://a'),"
                + "('浙江嘉兴水果市场', '', '', '', '', '', 'http://b'),"
                + "('某某蔬菜批发市场', '', '', '', '0571-88888888', '', 'http://c')");
        run("/view/process/pmarket.fxml", "3", "加工完毕！");
        assertEquals(List.of("1|周谷堆农产品批发市场|34|01|05511234567|1", "2|浙江嘉兴水果市场|33|04||2", "3|某某蔬菜批发市场|33|01|057188888888|3"),
                rows("huinong", "SELECT ID, MartName, ProvinceCode, CityCode, Telephone, SourceID FROM mart_name_info ORDER BY SourceID"));
        assertEquals(List.of("1|1", "1|2", "1|3"), rows("huinong", "SELECT ProcessStatus, DesID FROM mart_name_detail ORDER BY DesID"));
    }

    @Test
    void supplyRowsKeepChineseProductTypeProvinceAndOneMobile() throws Exception {
        sql("huinong", "INSERT INTO supply_detail (Product, Saler, Type, Num, Price, Kind, StartTime, EndTime, Province, Telephone, Mobilephone, Address, Detail, SourceURL) VALUES "
                + "('供应新鲜苹果abc', '老王A', '我要供应', '10吨', '3元', '水果', '2014-01-01', '2014-02-01', '山东省烟台市', '0535-1234567', '13800000000;13900000000', '烟台', '好苹果', 'http://a'),"
                + "('大蒜', '老李', '求购信息', '1吨', '', '蔬菜', '', '', '江苏', '', '13700000000', '', 'it''s', 'http://b')");
        run("/view/process/psupply.fxml", "2", "加工完毕！");
        assertEquals(List.of("1|新鲜苹果|老王|供应|山东|13800000000|好苹果", "2|大蒜|老李|求购|江苏|13700000000|"),
                rows("huinong", "SELECT ID, Product, Saler, Type, Province, Mobilephone, Detail FROM supply_info ORDER BY ID"));
        assertEquals(List.of("1|1", "1|2"), rows("huinong", "SELECT ProcessStatus, DesID FROM supply_detail ORDER BY ID"));
    }

    @Test
    void theLastThreadTakesTheRowsLeftOverBySplitting() throws Exception {
        sql("huinong", "INSERT INTO mart_name_detail (MartName, Address, Province, City, Telephone, Chairman, SourceURL) VALUES "
                + "('市场甲', '', '安徽', '合肥', '', '', ''), ('市场乙', '', '安徽', '合肥', '', '', ''), ('市场丙', '', '安徽', '合肥', '', '', '')");
        run("/view/process/pmarket.fxml", "3", "加工完毕！");
        assertEquals(List.of("3|3|1|3"), rows("huinong", "SELECT COUNT(*), COUNT(DISTINCT SourceID), MIN(ID), MAX(ID) FROM mart_name_info"));
        assertEquals(List.of("0"), rows("huinong", "SELECT COUNT(*) FROM mart_name_detail WHERE ProcessStatus='0'"));
    }
}

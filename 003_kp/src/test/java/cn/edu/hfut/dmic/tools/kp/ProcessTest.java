/*
 * Seeds raw rows and runs one processing window through the base class's run, which checks the
 * total count label, starts the work and waits for the completion alert. Each test then checks the
 * cleaned rows that were written and the status left on the source rows. TODAY is the date the
 * price run is expected to stamp on the rows it processed.
 */
package cn.edu.hfut.dmic.tools.kp;

import cn.edu.hfut.dmic.tools.kp.dao.process.avgprice.pAvgPriceDAO;
import cn.edu.hfut.dmic.tools.kp.dao.process.avgprice.pAvgPriceThread;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Price, average price, market and supply processing, each run from its window. */
class ProcessTest extends ViewTest {
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    void priceRowsAreCleanedRoundedAndNumberedAfterTheMaximumInOneRun() throws Exception {
        // An existing info row with ID 7 makes the new rows get numbers after it.
        sql("huinong", "INSERT INTO product_price_info (ID, ProductName) VALUES (7, '旧')");
        // One row with marks to clean plus 63 plain copies gives 64 rows to process.
        sql("huinong", "INSERT INTO product_price_detail (ProductName, Price, MartName, ReleaseDate, ReleaseTime, ReleaseOrgan, SourceURL) VALUES "
                + "('大白菜（新）', '1.256', '合肥·周谷堆', '2014-05-01', '10:00', '《农业部》', 'http://a'),"
                + String.join(",", Collections.nCopies(63, "('土豆', '3', '周谷堆', '2014-05-02', '', '', 'http://b')")));
        assertEquals("64(100%)", run("/view/process/pprice.fxml", "64", "加工完毕！"));
        // As asserted, full-width brackets, the ·, the colon and 《》 are dropped and 1.256 is
        // rounded to 1.26. The plain 土豆 row is copied as it is.
        assertEquals(List.of("大白菜新|1.26|合肥周谷堆|2014-05-01|1000|农业部", "土豆|3|周谷堆|2014-05-02||"),
                rows("huinong", "SELECT i.ProductName, i.Price, i.MartName, i.ReleaseDate, i.ReleaseTime, i.ReleaseOrgan "
                        + "FROM product_price_detail d JOIN product_price_info i ON i.ID = d.DesID WHERE d.ID <= 2 ORDER BY d.ID"));
        // There are 65 distinct ids from 7 to 71, so the 64 new rows took 8 to 71.
        assertEquals(List.of("65|65|7|71"), rows("huinong", "SELECT COUNT(*), COUNT(DISTINCT ID), MIN(ID), MAX(ID) FROM product_price_info"));
        // Every detail row is marked 1 with today's date and points at its own info row, the 63
        // equal copies included.
        assertEquals(List.of("1|" + TODAY + "|64|64"),
                rows("huinong", "SELECT ProcessStatus, ProcessDate, COUNT(*), COUNT(DISTINCT DesID) FROM product_price_detail GROUP BY ProcessStatus, ProcessDate"));
    }

    @Test
    void averagesAreGroupedByProvinceAndMergedByWeight() throws Exception {
        // Market 1 lies in province 34, 安徽, and market 2 in province 33, 浙江.
        sql("huinongweb", "INSERT INTO market_name (MartCode, MartName, ProvinceCode) VALUES (1, '周谷堆', '34'), (2, '勾庄', '33')");
        sql("huinongweb", "INSERT INTO product_price_2014 (ID, ProID, ProName, Price, MartCode, ReleaseDate) VALUES "
                + "(1, 1, '白菜', 2, 1, '2014-05-01'), (2, 1, '白菜', 4, 1, '2014-05-01'), (3, 1, '白菜', 5, 2, '2014-05-01')");
        sql("huinongweb", "INSERT INTO average_price (ProvinceName, ProductName, Price, Date, Counts) VALUES ('浙江', '白菜', 10, '2014-05-01', 4)");
        assertEquals("3(100%)", run("/view/process/pavgprice.fxml", "3", "加工完毕！"));
        // 安徽 averages 2 and 4 into 3 over 2 rows. 浙江 merges its stored 10 over 4 rows with the new
        // 5: (10×4+5)/5 = 9 over 5 rows.
        assertEquals(List.of("安徽|白菜|3|2014-05-01|2", "浙江|白菜|9|2014-05-01|5"),
                rows("huinongweb", "SELECT ProvinceName, ProductName, Price, Date, Counts FROM average_price ORDER BY ProvinceName"));
        // All three source rows are marked as averaged.
        assertEquals(List.of("1", "1", "1"), rows("huinongweb", "SELECT PAvgpriStatus FROM product_price_2014"));

        // A group that its worker has begun is folded whole though the run is stopped meanwhile.
        sql("huinongweb", "INSERT INTO product_price_2014 (ID, ProID, ProName, Price, MartCode, ReleaseDate) VALUES "
                + "(4, 1, '白菜', 6, 1, '2014-05-02'), (5, 1, '白菜', 8, 1, '2014-05-02')");
        pAvgPriceThread worker = new pAvgPriceThread();
        // incCount is replaced so that the first count cancels the worker instead of counting.
        pAvgPriceDAO stopped = new pAvgPriceDAO() {
            @Override
            public synchronized void incCount() {
                worker.cancel();
            }
        };
        // The worker is bound to this DAO, province 34, 白菜 and 2014-05-02. It is given the test's
        // own connection and run on this thread.
        worker.init(stopped, "34", "白菜", "2014-05-02");
        try (Connection web = connect("huinongweb")) {
            worker.init(0, null, web);
            worker.run();
        }
        // Both new rows, priced 6 and 8, are folded: (6+8)/2 = 7 over 2 rows.
        assertEquals(List.of("7|2"), rows("huinongweb", "SELECT Price, Counts FROM average_price WHERE Date='2014-05-02'"));
    }

    @Test
    void marketCodesComeFromColumnsThenNameThenTelephone() throws Exception {
        // The first row has region columns, the second only a place in its name, and the third
        // only a telephone.
        sql("huinong", "INSERT INTO mart_name_detail (MartName, Address, Province, City, Telephone, Chairman, SourceURL) VALUES "
                + "('周谷堆农产品批发市场', '合肥市', '安徽省', '合肥市', '0551-1234567', '张三', 'http://a'),"
                + "('浙江嘉兴水果市场', '', '', '', '', '', 'http://b'),"
                + "('某某蔬菜批发市场', '', '', '', '0571-88888888', '', 'http://c')");
        assertEquals("3(100%)", run("/view/process/pmarket.fxml", "3", "加工完毕！"));
        // Codes come out as 34/01, 33/04 and 33/01, telephones lose the dash, and ids 1 to 3
        // follow the source order.
        assertEquals(List.of("1|周谷堆农产品批发市场|34|01|05511234567|1", "2|浙江嘉兴水果市场|33|04||2", "3|某某蔬菜批发市场|33|01|057188888888|3"),
                rows("huinong", "SELECT ID, MartName, ProvinceCode, CityCode, Telephone, SourceID FROM mart_name_info ORDER BY SourceID"));
        // Each source row is marked 1 and linked to its info row.
        assertEquals(List.of("1|1", "1|2", "1|3"), rows("huinong", "SELECT ProcessStatus, DesID FROM mart_name_detail ORDER BY DesID"));
    }

    @Test
    void supplyRowsKeepChineseProductTypeProvinceAndOneMobileInOneRun() throws Exception {
        // One row with mixed text, 44 equal 求购 rows, and one row with NULL telephone, mobile and
        // detail make 46 in all.
        sql("huinong", "INSERT INTO supply_detail (Product, Saler, Type, Num, Price, Kind, StartTime, EndTime, Province, Telephone, Mobilephone, Address, Detail, SourceURL) VALUES "
                + "('供应新鲜苹果abc', '老王A', '我要供应', '10吨', '3元', '水果', '2014-01-01', '2014-02-01', '山东省烟台市', '0535-1234567', '13800000000;13900000000', '烟台', '好苹果', 'http://a'),"
                + String.join(",", Collections.nCopies(44, "('大蒜', '老李', '求购信息', '1吨', '', '蔬菜', '', '', '江苏', '', '13700000000', '', 'it''s', 'http://b')"))
                + ",('白菜', '老赵', '供应', '', '', '蔬菜', '', '', '安徽', NULL, NULL, '', NULL, 'http://c')");
        assertEquals("46(100%)", run("/view/process/psupply.fxml", "46", "加工完毕！"));
        // Latin letters and the leading 供应 are stripped, 我要供应 becomes 供应 and 求购信息 becomes 求购. The
        // province loses 省 and the city, only the first of two mobiles is kept, and the English
        // detail becomes empty. NULL values stay null, which rows prints as null.
        assertEquals(List.of("新鲜苹果|老王|供应|山东|13800000000|好苹果", "大蒜|老李|求购|江苏|13700000000|", "白菜|老赵|供应|安徽|null|null"),
                rows("huinong", "SELECT i.Product, i.Saler, i.Type, i.Province, i.Mobilephone, i.Detail "
                        + "FROM supply_detail d JOIN supply_info i ON i.ID = d.DesID WHERE d.ID IN (1, 2, 46) ORDER BY d.ID"));
        // All 46 source rows are marked 1, each with its own info id from 1 to 46.
        assertEquals(List.of("1|46|46|1|46"), rows("huinong", "SELECT d.ProcessStatus, COUNT(*), COUNT(DISTINCT i.ID), MIN(i.ID), MAX(i.ID) "
                + "FROM supply_detail d JOIN supply_info i ON i.ID = d.DesID GROUP BY d.ProcessStatus"));
    }
}

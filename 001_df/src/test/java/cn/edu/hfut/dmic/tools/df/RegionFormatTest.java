/*
 * Tests RegionFormat against its shipped province and city data. It covers code lookup by name,
 * finding a province or city inside a market name, finding a city from a telephone area code, and
 * prefixing local numbers with their area code. A lookup that finds nothing gives an empty string,
 * not null.
 */
package cn.edu.hfut.dmic.tools.df;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RegionFormatTest {
    private final RegionFormat rf = new RegionFormat();

    @Test
    void shippedDataHoldsEveryProvinceAndItsCities() {
        // Province codes are two digits and city codes four, the province code followed by the
        // city part: 合肥 3401 lies in 安徽 34.
        assertEquals(34, rf.getProvinces().size());
        assertEquals("34", rf.getProCode("安徽"));
        assertEquals("3401", rf.getCityCode("合肥"));
        assertEquals("3301", rf.getCityCode("杭州"));
        assertEquals("", rf.getCityCode("不存在"));
    }

    @Test
    void findsProvinceAndCityInAMarketName() {
        assertEquals("浙江", rf.extractProvince("浙江嘉善浙北果蔬菜批发交易"));
        assertEquals("嘉兴", rf.extractCity("浙江嘉兴水果批发市场"));
        assertEquals("合肥", rf.extractCity("合肥周谷堆农产品批发市场"));
        // 合肥 appears in the name, but after the province 浙江 the expected city is empty.
        assertEquals("", rf.extractCity("浙江合肥路市场"));
        assertEquals("", rf.extractProvince("某某蔬菜批发市场"));
        assertEquals("", rf.extractCity("某某蔬菜批发市场"));
    }

    @Test
    void findsTheCityByTelephone() {
        // Dashed and undashed numbers both work, and the three-digit code 010 gives 1101; a mobile
        // number or an unknown code gives an empty string.
        assertEquals("3401", rf.extractCitybyTel("0551-1234567"));
        assertEquals("3301", rf.extractCitybyTel("057188888888"));
        assertEquals("1101", rf.extractCitybyTel("01012345678"));
        assertEquals("", rf.extractCitybyTel("9999-123"));
        assertEquals("", rf.extractCitybyTel("13800000000"));
    }

    @Test
    void formatsLocalNumbersWithTheCityCode() {
        assertEquals("0551-1234567", rf.telephoneFormat("1234567", "合肥"));
        // A number already starting with the city's area code only gains the dash; one starting
        // with another code, as 0571 below, is left unchanged.
        assertEquals("0551-12345678", rf.telephoneFormat("055112345678", "合肥"));
        assertEquals("010-88010123", rf.telephoneFormat("01088010123", "北京"));
        assertEquals("0571-1234567", rf.telephoneFormat("0571-1234567", "合肥"));
        // Text that is not all digits, an empty or unknown city, and null are never prefixed; null
        // comes back as an empty string.
        assertEquals("12ab", rf.telephoneFormat("12ab", "合肥"));
        assertEquals("1234567", rf.telephoneFormat("1234567", ""));
        assertEquals("1234567", rf.telephoneFormat("1234567", "不存在"));
        assertEquals("", rf.telephoneFormat(null, "合肥"));
    }
}

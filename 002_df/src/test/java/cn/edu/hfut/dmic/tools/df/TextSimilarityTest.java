/*
 * Tests both cosSimilarity forms with worked values: over texts after stop-word removal, and over
 * given character weights.
 */
package cn.edu.hfut.dmic.tools.df;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TextSimilarityTest {
    private static final String[] STOP = {"批发", "市场"};

    @Test
    void comparesCharactersOnceStopWordsAreOut() {
        assertEquals(1.0, TextSimilarity.cosSimilarity("周谷堆市场", "周谷堆批发市场", STOP), 1e-9);
        assertEquals(0.0, TextSimilarity.cosSimilarity("周谷堆", "勾庄", STOP), 1e-9);
        // Five distinct characters against three, all three shared: dot 3, norms √5 and √3, so
        // 3/√15.
        assertEquals(3 / Math.sqrt(15), TextSimilarity.cosSimilarity("合肥周谷堆", "周谷堆", STOP), 1e-9);
        // Removing the stop words leaves 批发市场 empty, and an empty side gives 0 rather than NaN, as
        // two empty texts do.
        assertEquals(0.0, TextSimilarity.cosSimilarity("批发市场", "周谷堆", STOP), 1e-9);
        assertEquals(0.0, TextSimilarity.cosSimilarity("", "", new String[0]), 1e-9);
    }

    @Test
    void weightsCountInTheCosine() {
        Map<Character, Double> a = Map.of('白', 1.0, '菜', 2.0);
        Map<Character, Double> b = Map.of('白', 3.0, '萝', 4.0);
        // Only 白 is shared: dot 1·3 = 3, norms √(1+4) = √5 and √(9+16) = 5.
        assertEquals(3 / (Math.sqrt(5) * 5), TextSimilarity.cosSimilarity(a, b), 1e-9);
        assertEquals(1.0, TextSimilarity.cosSimilarity(a, Map.of('白', 2.0, '菜', 4.0)), 1e-9);
        assertEquals(0.0, TextSimilarity.cosSimilarity(a, Map.of('白', 0.0)), 1e-9);
        assertEquals(0.0, TextSimilarity.cosSimilarity(Map.of(), b), 1e-9);
    }
}

/*
 * Tests DataFusion.fusionVote. It picks the most frequent string by exact equality, picks an empty
 * string only when nothing else is present, and gives an empty string for an empty list.
 */
package cn.edu.hfut.dmic.tools.df;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataFusionTest {

    private static String vote(String... values) {
        return DataFusion.fusionVote(new ArrayList<>(List.of(values)));
    }

    @Test
    void theMostFrequentValueWins() {
        assertEquals("12.0", vote("12.0", "13.0", "12.0"));
        assertEquals("周谷堆", vote("周谷堆", "周谷堆", "周谷堆市场"));
        assertEquals("", vote());
    }

    @Test
    void emptyValuesNeverWinAndTiesGoToOneOfTheLeaders() {
        assertEquals("a", vote("", "", "", "a"));
        assertEquals("", vote("", ""));
        // x and z both appear twice, so either may win.
        String tie = vote("x", "y", "z", "z", "x");
        assertTrue(tie.equals("x") || tie.equals("z"), tie);
    }
}

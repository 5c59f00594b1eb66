/*
 * A single test checks that AdLoader.pickUnit chooses units in proportion to their rate and never
 * chooses units with no weight.
 */
package com.android.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void unitsArePickedByRate() throws Exception {
        // Rates are a 3, b 1, c 0 and d with none, so a should take about 3/4 of 4000 picks, about
        // 3000, accepted between 2800 and 3200; c and d must never appear.
        AdLoader loader = new AdLoader(new AdPlace(new JSONObject("{name: w, type: reward, pids: [{sdk: df, pid: a, rate: 3},"
                + " {sdk: df, pid: b, rate: 1}, {sdk: df, pid: c, rate: 0}, {sdk: df, pid: d}]}"), null));
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < 4000; i++) {
            String pid = loader.pickUnit().pid;
            counts.put(pid, counts.containsKey(pid) ? counts.get(pid) + 1 : 1);
        }
        assertEquals(2, counts.size());
        assertTrue(counts.toString(), counts.get("a") > 2800 && counts.get("a") < 3200);
        // A place whose only unit has rate 0 yields null rather than that unit.
        assertNull(new AdLoader(new AdPlace(new JSONObject("{name: n, type: reward, pids: [{sdk: df, pid: c, rate: 0}]}"), null)).pickUnit());
    }
}

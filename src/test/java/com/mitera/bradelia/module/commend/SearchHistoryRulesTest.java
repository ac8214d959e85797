/*
 * Adds words through one store and reads them back through fresh stores, so the ordering,
 * de-duplication and cap must hold in persisted state, not only in the instance.
 */
package com.mitera.bradelia.module.commend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SearchHistoryStore: newest first, no duplicates, at most 10, kept across stores. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryRulesTest {

    @Test
    public void historyKeepsTenNewestWithoutDuplicates() {
        SearchHistoryStore store = new SearchHistoryStore();
        store.load();
        for (int i = 1; i <= 11; i++) store.add("word" + i);
        store.add("word5");

        List<String> kept = new SearchHistoryStore().load();
        // Eleven adds leave word11 down to word2, with the oldest, word1, dropped at the cap of
        // ten; adding word5 again moves it to the front without a second copy, so the list still
        // holds ten.
        assertEquals(Arrays.asList("word5", "word11", "word10", "word9", "word8", "word7", "word6", "word4", "word3", "word2"), kept);

        store.clear();
        assertTrue(new SearchHistoryStore().load().isEmpty());
    }
}

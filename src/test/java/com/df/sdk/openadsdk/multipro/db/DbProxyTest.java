/*
 * Runs DbProxy's static execSql, insert, update, delete and query under Robolectric, always with
 * null as the first argument, on tables created with CREATE TABLE IF NOT EXISTS. One test follows
 * rows through a full round trip and checks each returned count. The other checks that null
 * values, an empty table name or a missing table give 0 or null instead of throwing.
 */
package com.df.sdk.openadsdk.multipro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbProxyTest {

    private static ContentValues row(String name, int score) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("score", score);
        return values;
    }

    @Test
    public void roundTripThroughTheProvider() {
        DbProxy.execSql(null, "CREATE TABLE IF NOT EXISTS scores (name TEXT, score INTEGER)");
        DbProxy.insert(null, "scores", row("a", 1));
        DbProxy.insert(null, "scores", row("b", 2));
        DbProxy.insert(null, "scores", row("c", 3));
        DbProxy.execSql(null, "INSERT INTO scores VALUES ('100% #1 a%41b', 4)"); // as written, % and # too
        // The name is bound as an argument and matches the raw-inserted row exactly, so delete
        // reports 1.
        assertEquals(1, DbProxy.delete(null, "scores", "name = ?", new String[] {"100% #1 a%41b"}));

        // With a=1, b=2 and c=3 left, score < 3 matches a and b, so both become name b with score
        // 5, and update returns 2.
        assertEquals(2, DbProxy.update(null, "scores", row("b", 5), "score < ?", new String[] {"3"}));
        assertEquals(1, DbProxy.delete(null, "scores", "name = ?", new String[] {"c"}));

        // Both remaining rows are b with score 5, so the first-row checks hold however ties in the
        // score order fall.
        Cursor cursor = DbProxy.query(null, "scores", new String[] {"name", "score"}, null, null, null, null,
                "score");
        try {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("b", cursor.getString(0));
            assertEquals(5, cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void badInputDoesNothing() {
        DbProxy.execSql(null, "CREATE TABLE IF NOT EXISTS names (name TEXT)");
        DbProxy.insert(null, "names", null);
        DbProxy.insert(null, "", row("a", 1));
        assertEquals(0, DbProxy.update(null, "names", null, null, null));
        assertEquals(0, DbProxy.update(null, "", row("a", 1), null, null));
        assertEquals(0, DbProxy.delete(null, "", null, null));
        assertNull(DbProxy.query(null, "", null, null, null, null, null, null));
        // A table that doesn't exist fails in the provider, which DbProxy turns into 0 and null.
        assertEquals(0, DbProxy.delete(null, "missing", null, null));
        assertNull(DbProxy.query(null, "missing", null, null, null, null, null, null));

        // An empty cursor here shows that the insert of null values into names added no row.
        Cursor cursor = DbProxy.query(null, "names", null, null, null, null, null, null);
        try {
            assertEquals(0, cursor.getCount());
        } finally {
            cursor.close();
        }
    }
}

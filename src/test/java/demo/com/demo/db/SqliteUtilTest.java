/*
 * Runs SqliteUtil's static table and row helpers against demo.db in the Robolectric app context.
 * It is one ordered test because each step reads the rows the step before left behind. The
 * singleton is cleared first, then the database is closed and reopened mid-test to show that the
 * rows persist; the table is dropped at the end.
 */
package demo.com.demo.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteUtilTest {

    private static ContentValues row(int id, String name) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        return v;
    }

    private static String rows(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(c.getString(0)).append(c.getString(1)).append(' ');
        c.close();
        return s.toString().trim();
    }

    @Test
    public void tablesAndRowsFollowTheirSql() {
        Context ctx = RuntimeEnvironment.getApplication();
        SqliteUtil.sql_util = null; // the singleton outlives each test's database
        SqliteUtil.getInstanse(ctx);
        assertTrue(ctx.getDatabasePath("demo.db").exists());

        assertTrue(SqliteUtil.createTable("CREATE TABLE t(id INTEGER, name TEXT)"));
        // A second CREATE for an existing name returns false instead of throwing.
        assertFalse(SqliteUtil.createTable("CREATE TABLE t(id INTEGER)"));
        // The lookup tolerates spaces around the name.
        assertTrue(SqliteUtil.tabbleIsExist(" t "));
        assertFalse(SqliteUtil.tabbleIsExist("u"));

        SqliteUtil.AddData("t", row(1, "a"));
        SqliteUtil.AddData("t", row(2, "b"));
        // The two extra arguments do not stop Insert from adding row 3b.
        SqliteUtil.Insert("t", row(3, "b"), "x", "y");
        assertEquals("1a 2b 3b", rows(SqliteUtil.queryAlldate("t", null)));
        assertEquals("2b 1a", rows(SqliteUtil.queryAlldate("t", null, "id<3", "id DESC", null)));
        // Grouping by name over id>1 gives one group, count 2 for b, printed as 2b.
        assertEquals("2b", rows(SqliteUtil.queryAlldate("t", new String[]{"count(*)", "name"}, "id>1", null, "name")));
        assertEquals("2b 3b", rows(SqliteUtil.queryAlldate("t", null, "name='b'")));

        // DeleteData takes the value as SQL text with quotes and DeleteData1 takes a bare value;
        // after both calls only 3b remains, and then 4c is added.
        SqliteUtil.DeleteData("t", "name", "'a'");
        SqliteUtil.DeleteData1("t", "id", "2");
        SqliteUtil.AddData("t", row(4, "c"));
        // Every row whose name is b is rewritten, so 3b becomes 9z, leaving 9z 4c in rowid order.
        SqliteUtil.UpData("t", row(9, "z"), "b", "name");
        assertEquals("9z 4c", rows(SqliteUtil.queryAlldate("t", null)));

        SqliteUtil.close_DB();
        SqliteUtil.getInstanse(ctx);
        assertEquals("9z 4c", rows(SqliteUtil.queryAlldate("t", null)));

        SqliteUtil.DeleteTable("t");
        assertFalse(SqliteUtil.tabbleIsExist("t"));
    }
}

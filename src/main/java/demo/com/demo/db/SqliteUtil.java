package demo.com.demo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Static holder around one shared SQLiteDatabase. Every method uses mSQLiteDatabase, so
 * getInstanse must run first, or the calls throw NullPointerException.
 */
public class SqliteUtil {

	//单例sql_util
	public static SqliteUtil sql_util;
	//单例mSQLiteDatabase
	public static SQLiteDatabase mSQLiteDatabase = null;
	//上下文
	public static Context context = null;
	//数据库名称
	public static final String DATABASE_NAME = "demo.db";
	private static final String TAG = SqliteUtil.class.getSimpleName();


	//获取数据库操作对象
	public static  SqliteUtil getInstanse(Context c) {
		// Only the first call opens the database and keeps its context; later contexts are
		// ignored.
		if (sql_util == null) {
			sql_util = new SqliteUtil();
			// 指定程序的默认路径
			mSQLiteDatabase = c.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			context=c;
		}
		return sql_util;
	}

	//关闭数据库
	public static void close_DB(){
		// sql_util is reset here, so a later getInstanse call opens the database again.
		if(mSQLiteDatabase!=null){
			mSQLiteDatabase.close();
		}
		sql_util = null;
	}
	/**
	 * 判断表是否存在
	 *
	 * @param tabbleNames
	 * @return
	 */
	public static boolean tabbleIsExist(String tabbleNames) {
		boolean result = false;
		if (tabbleNames == null) {
			return false;
		}
		try {
			// The name is bound as a parameter and trimmed first, so " user " matches table
			// "user".
			String sq =  "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			Cursor cur =  mSQLiteDatabase.rawQuery(sq,new String[]{tabbleNames.trim()});
			// count(*) always yields one row, so the result is true only when the count is above
			// 0.
			if(cur.moveToNext()){
				int count = cur.getInt(0);
				if(count>0){
					result = true;
				}
			}
			cur.close();
		} catch (Exception e) {
			Log.e(TAG, "tabbleIsExist", e);
		}
		return result;
	}

	/**
	 * 创建表格
	 * @param table_name
	 * @return
	 */
	public static boolean createTable(String table_name) {		//创建表
		boolean result = false;
		try {
			// The argument is a whole statement such as "CREATE TABLE t(id INTEGER)", not a bare
			// name. The result is false only when execSQL throws, for example when the table
			// already exists.
			mSQLiteDatabase.execSQL(table_name);
			result = true;
		} catch (Exception e) {
			Log.e("Sql Util","create table faile",e);
		}
		return result;
	}

	/**
	 * 删除表格
	 * @param table_name
	 */
	public static void DeleteTable(String table_name) {
		// There is no IF EXISTS, so a missing table makes execSQL throw.
		mSQLiteDatabase.execSQL("DROP TABLE " + table_name);
	}

	/**
	 * 向数据库中添加数据date 是设置好的需要添入的特定数据表
	 *
	 * @param table_name
	 * @param
	 */
	public static void AddData(String table_name, ContentValues date) {		//添加数据
		mSQLiteDatabase.insert(table_name, null, date);
	}

	/**
	 * 删除数据库中特定字段的参数
	 *
	 * @param table_name
	 * @param key
	 * @param value
	 */
	public static void DeleteData(String table_name, String key, String value) {
		// value is placed into the SQL as written, so a text value must carry its own quotes, as
		// in "'abc'".
		mSQLiteDatabase.execSQL("DELETE FROM " + table_name + " WHERE " + key + "=" + value);		//删除数据
	}
	/**
	 * 删除数据库中ue 是类似字符串的参数
	 *
	 * @param table_name
	 * @param key
	 * @param value
	 */
	public static void DeleteData1(String table_name, String key, String value) {
		// value is bound as a parameter, so it needs no quotes.
		mSQLiteDatabase.execSQL("DELETE FROM " + table_name + " WHERE " + key + "=?", new Object[]{value});		//删除数据
	}

	/**
	 * 返回创建的数据库query
	 *
	 * @param tabel_name
	 * @param
	 * @param
	 * @return
	 */
	public static Cursor queryAlldate(String tabel_name,String[] col) {
		// A null selection returns every row and null col returns every column. The caller owns
		// the cursor and must close it.
		Cursor cur = mSQLiteDatabase.query(tabel_name, col, null, null, null,null, null);
		return cur;
	}

	/**
	 * 按条件查询数据
	 * @param tabel_name
	 * @param col
	 * @param where
	 * @param orderby
	 * @return
	 */
	public static Cursor queryAlldate(String tabel_name,String[] col,String where,String orderby,String groupby) {
		// where is raw SQL with no bound arguments. having is always null.
		Cursor cur = mSQLiteDatabase.query(tabel_name, col, where, null, groupby,null, orderby);
		return cur;
	}

	/**
	 * 查询数据表的集合
	 * @param tabel_name
	 * @param col
	 * @return
	 */
	public static Cursor queryAlldate(String tabel_name,String[] col,String data) {
		Cursor cur = mSQLiteDatabase.query(tabel_name, col, data, null, null,null, null);
		return cur;
	}

	/**
	 * 构造查询数据
	 * @param tabel_name
	 * @param col
	 * @param data
	 * @return
	 */
	public static String queryOnedate(String tabel_name,String[] col,String data,String onedata) {
		mSQLiteDatabase.query(tabel_name, col, data, null, null,null, null);
		return  onedata;
	}

	/**
	 * 更改数据
	 * @param tablename
	 * @param mContentValues
	 * @param newinfo
	 * @param name
	 */
	public static void  UpData(String tablename,ContentValues mContentValues,String newinfo,String name){
		mSQLiteDatabase.update(tablename, mContentValues, name + "=?", new String[]{newinfo});

	}

	/**
	 * 插入数据
	 * @param tablename
	 * @param mContentValues
	 * @param newinfo
	 * @param name
	 */
	public static void  Insert(String tablename,ContentValues mContentValues,String newinfo,String name){
		mSQLiteDatabase.insert(tablename, null,mContentValues);

	}
}

/*
 * Keeps login records in one SQLite table in wnuser.db, which onCreate creates on first open.
 * Every write and lookup matches rows by name or sid through bound parameters. Name has no unique
 * constraint, so an update by name changes every matching row. The Cursor getters leave their
 * cursor open for the caller. The List getters read all rows, then close the cursor and the
 * database.
 */
package com.tellanor.facepay.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellanor.facepay.bean.Login_user;

import java.util.ArrayList;
import java.util.List;

public class Login_DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "Login_DBHelper";
	
	public static final String DB_NAME = "wnuser.db";
	public static final int VERSION = 1;
	public static final String TABLE = "wnlogin_table";
	
	
	
	public Login_DBHelper(Context context){
		super(context, DB_NAME, null, VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Apart from the generated _id, every column rejects null.
		String sql = "create table if not exists " + TABLE + " (_id integer primary key autoincrement, " +
				"sid text not null, name text not null, pwd text not null, bs integer not null, isck integer not null)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	//插入
	public  long insert (String sid,String name,String pwd,int bs,int isck){
		ContentValues cv = new ContentValues();
		cv.put("sid", sid);
		cv.put("name", name);
		cv.put("pwd", pwd);
		cv.put("bs", bs);
		cv.put("isck", isck);
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails, e.g. with a null sid, name or pwd.
		return db.insert(TABLE, null, cv);
	}
	
	//更新
	public  long update(String name,int bs){
		ContentValues cv = new ContentValues();
		
		cv.put("bs", bs);
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		// Returns how many rows changed, zero when no row has this name.
		return db.update(TABLE, cv, " name=?", new String[] { name });
	}
	//更新
	public  long updateIsCk(String name,int isck,String pwd,int bs){
		ContentValues cv = new ContentValues();
		cv.put("isck", isck);
		cv.put("pwd", pwd);
		cv.put("bs", bs);
		// Overwrites isck, pwd and bs together on each row with this name.
		return this.getWritableDatabase().update(TABLE, cv, " name=?", new String[] { name });
	}
	
	//查询
	public Cursor getId(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sid, pwd from " + TABLE + " where name=?";
		// The caller must close the returned cursor, as with the single-column getters below.
		return db.rawQuery(sql, new String[] { name });
	}
	
	//按isck查询
		public List<Login_user> getIsCk(int isck) {
			List<Login_user> list =new ArrayList<Login_user>();
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select name , pwd from " + TABLE + " where isck=?";
			// isck is bound as text, and SQLite's integer affinity on the column converts it, so
			// stored numbers still match.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(isck)}, null);
			
			while(cursor.moveToNext()){
				Login_user wnuser=new Login_user();
				wnuser.setUser_name(cursor.getString(cursor.getColumnIndex("name")));
				wnuser.setUser_pwd(cursor.getString(cursor.getColumnIndex("pwd")));
				list.add(wnuser);
			}
			cursor.close();
			// This closes the helper's shared connection, and the next getReadableDatabase or
			// getWritableDatabase call reopens it.
			db.close();
			return list;
		}
			
	
	public Cursor getPwd(String name){  
		
		SQLiteDatabase db = this.getReadableDatabase();
		String sql="select pwd from " + TABLE +" where name=?";
			return db.rawQuery(sql, new String[]{name});
	}
	
	public Cursor getSid(String name){  
		SQLiteDatabase db = this.getReadableDatabase();
		String sql="select sid from " + TABLE + " where name=?";
		
			return db.rawQuery(sql, new String[]{name});
	}
	public Cursor getbs(String name){  
		SQLiteDatabase db = this.getReadableDatabase();
		String sql="select bs from " + TABLE +" where name=?";
		
		return db.rawQuery(sql, new String[]{name});
}
	public Cursor getCk(String name){  
		
		SQLiteDatabase db = this.getReadableDatabase();
		String sql="select isck from " + TABLE +" where name=?";
		
			return db.rawQuery(sql, new String[]{name});			
			
	}
	
	//取出所有数据
			public List<Login_user> getAll() {
				List<Login_user> list =new ArrayList<Login_user>();
				SQLiteDatabase db = this.getReadableDatabase();
				String sql = "select * from " + TABLE ;
				// Although every column is selected, only name and pwd are copied into each
				// Login_user.
				Cursor cursor = db.rawQuery(sql, null);
				
				while(cursor.moveToNext()){
					Login_user wnuser=new Login_user();
					wnuser.setUser_name(cursor.getString(cursor.getColumnIndex("name")));
					wnuser.setUser_pwd(cursor.getString(cursor.getColumnIndex("pwd")));
					list.add(wnuser);
				}
				cursor.close();
				db.close();
				return list;
			}
			
	//删除数据
	public int delete(String sid){
		SQLiteDatabase db = this.getWritableDatabase();
	// Returns how many rows with this sid were removed, zero if none.
	return db.delete(TABLE, " sid=?", new String[]{sid});
	}
}

/*
 * Stores lights and light groups in a SQLite database named lightdb: the grouplight table holds
 * group names, and the light table holds each light's name, Bluetooth address, group id and an
 * mvalue number. getInstance creates the single helper and opens the writable database into the
 * static sqliteDatabase, which every query method uses, so getInstance must run before any of
 * them. Lights are looked up by address and groups by id or name, and rows come back as LightData
 * and GroupData records that LightDevice entries hold.
 */
package com.sydator.tintlink.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{
	public static final String GroupTable = "grouplight";
	public static final String LightTable = "light";
	private static final int VERSION = 1;
	private static DatabaseHelper dbHelper;
	public static SQLiteDatabase sqliteDatabase;
	
	/**
	 * Inner (non-static) class, so instances are created through a DatabaseHelper, as the methods
	 * below do.
	 */
	public class LightData {
		public int id ;
		public String name ;
		public String address ;
		public int groupid ;
	}
	public class GroupData {
		public int id;
		public String groupname;
	}
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
		db.execSQL("create table "+GroupTable+"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"groupname varchar(50))");
		// addLight never sets mvalue, so it stays NULL until updateLightMValue writes it.
		db.execSQL("create table "+LightTable+"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name varchar(50),address varchar(50),groupid int, mvalue int)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public static DatabaseHelper getInstance(Context context) {
		if(dbHelper == null) {
			// Only the first call builds the helper, so a later call with another Context gets the
			// same instance and database.
			dbHelper = new DatabaseHelper(context, "lightdb");
			sqliteDatabase = dbHelper.getWritableDatabase();
		}
		return dbHelper;
	}
	
	public LightData searchLight(String address) {
		// The first row with this address is returned, or null when none matches; address is
		// copied from the argument rather than read back.
		LightData ld = null;
		Cursor cursor = sqliteDatabase.query(LightTable, new String[]{"_id","name","address","groupid"}, 
				"address=?", new String[]{address}, null, null, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				ld = new LightData();
				ld.id = cursor.getInt(cursor.getColumnIndex("_id"));
				ld.name = cursor.getString(cursor.getColumnIndex("name"));
				ld.address = address;
				ld.groupid = cursor.getInt(cursor.getColumnIndex("groupid"));
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return ld;
	}
	
	public int searchLightMValue(String address) {
		// -1 comes back when no light row has this address.
		int mValue = -1;
		Cursor cursor = sqliteDatabase.query(LightTable, new String[]{"mvalue"}, 
				"address=?", new String[]{address}, null, null, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				mValue = cursor.getInt(cursor.getColumnIndex("mvalue"));
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return mValue;
	}
	
	public void updateLightMValue(String address,int mvalue) {
		ContentValues values = new ContentValues();
		
		values.put("mvalue", mvalue);
		// Updates every row with this address; when none exists nothing is written or inserted.
		sqliteDatabase.update(LightTable, values, "address=?", new String[]{address});
	}
	
	public GroupData searchGroup(int id) {
		GroupData gd = null;
		Cursor cursor = sqliteDatabase.query(GroupTable, new String[]{"_id","groupname"}, 
				"_id=?", new String[]{String.valueOf(id)}, null, null, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				gd = new GroupData();
				gd.id = cursor.getInt(cursor.getColumnIndex("_id"));
				gd.groupname = cursor.getString(cursor.getColumnIndex("groupname"));
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return gd;
	}
	
	// Returns null when a group with this name already exists.
	public GroupData addGroup(String groupName) {
		GroupData gd=null;
		Cursor cursor = sqliteDatabase.query(GroupTable, new String[]{"_id","groupname"}, 
				"groupname=?", new String[]{groupName}, null, null, null);
		if(cursor == null || cursor.getCount() <= 0) {
			if(cursor != null) cursor.close();
			ContentValues values = new ContentValues();
			values.put("groupname", groupName);
			// Inserting and then querying by name again is how the generated _id reaches the
			// returned GroupData.
			sqliteDatabase.insert(GroupTable, null, values);
			cursor = sqliteDatabase.query(GroupTable, new String[]{"_id","groupname"}, 
					"groupname=?", new String[]{groupName}, null, null, null);
			if(cursor != null) {
				if(cursor.moveToNext()) {
					gd = new GroupData();
					gd.id = cursor.getInt(cursor.getColumnIndex("_id"));
					gd.groupname = cursor.getString(cursor.getColumnIndex("groupname"));
					cursor.close();
				} else {
					cursor.close();
				}
			}
		} else {
			cursor.close();
		}
		return gd;
	}
	
	/**
	 * An empty table gives an empty list; null comes back only when the query yields no cursor.
	 */
	public List<GroupData> getAllGroupData() {
		Cursor cursor = sqliteDatabase.query(GroupTable, new String[]{"_id","groupname"}, 
				null, null, null, null, null);
		List<GroupData> lgd = new ArrayList<GroupData>();
		if(cursor != null) {
			while(cursor.moveToNext()) {
				GroupData gd = new GroupData();
				gd.id = cursor.getInt(cursor.getColumnIndex("_id"));
				gd.groupname = cursor.getString(cursor.getColumnIndex("groupname"));
				lgd.add(gd);
			}
			cursor.close();
			return lgd;
		}
		return null;
	}
	
	public void updateLightGroupId(LightDevice ldv) {
		ContentValues values = new ContentValues();
		// The row is found through ldv.ld.address, so ldv.ld must be set and must already hold the
		// new groupid.
		values.put("groupid", ldv.ld.groupid);
		sqliteDatabase.update(LightTable, values, "address=?", new String[]{ldv.ld.address});
	}
	
	public void updateLightName(LightDevice ldvLongClick,String newName){
		Cursor cursor = sqliteDatabase.query(LightTable, new String[]{"_id","name"}, 
				"address=?", new String[]{ldvLongClick.ld.address}, null, null, null);
		// The count check makes an unknown address a no-op; the update then renames every row with
		// that address.
		if(cursor != null && cursor.getCount()>0) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("name", newName);
			sqliteDatabase.update(LightTable, values, "address=?", new String[]{ldvLongClick.ld.address});
		} else {
			if(cursor != null) cursor.close();
		}
		
	}
	
	public void updateGroupName(LightDevice ldvLongClick,String newName) {
		// Groups are matched by their current name, not by id, so ldvLongClick.gd.groupname must
		// still hold the old name when this runs.
		Cursor cursor = sqliteDatabase.query(GroupTable, new String[]{"_id","groupname"}, 
				"groupname=?", new String[]{ldvLongClick.gd.groupname}, null, null, null);
		if(cursor != null && cursor.getCount()>0) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("groupname", newName);
			sqliteDatabase.update(GroupTable, values, "groupname=?", new String[]{ldvLongClick.gd.groupname});
		} else {
			if(cursor != null) cursor.close();
		}
	}
	
	public LightData  addLight(LightDevice ldv) {
		LightData ld = null;
		ContentValues values = new ContentValues();
		String name = ldv.btDevice.getName();
		// Three advertised names are stored under display names; any other name, null included, is
		// stored as it is.
		if("SimpleBLEPeripheral".equals(name)) {
			values.put("name", "ledergb");
		} else if("B730".equals(name)){
			values.put("name", "Bulbo");
		} 
		else if("K4".equals(name)){
			values.put("name", "GU10");
		} 
		else {
			values.put("name", name);
		}
		values.put("address",ldv.btDevice.getAddress());
		// The column is declared int, so SQLite's integer affinity stores the text "-1" as the
		// integer -1, which marks a light with no group.
		values.put("groupid", "-1");
		sqliteDatabase.insert(LightTable, null, values);
		// Reading back by address is how the generated _id is obtained; if the address was stored
		// before, the first matching row may be the older one.
		Cursor cursor = sqliteDatabase.query(LightTable, new String[]{"_id","name","address","groupid"}, 
				"address=?", new String[]{ldv.btDevice.getAddress()}, null, null, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				ld = new LightData();
				ld.id = cursor.getInt(cursor.getColumnIndex("_id"));
				ld.name = cursor.getString(cursor.getColumnIndex("name"));
				ld.address = cursor.getString(cursor.getColumnIndex("address"));
				ld.groupid = cursor.getInt(cursor.getColumnIndex("groupid"));
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return ld;
	}
	
	public void deleteGroup(String groupName) {
		// Only the group row is removed; light rows keep their groupid value.
		sqliteDatabase.delete(GroupTable, "groupname=?", new String[]{groupName});
	}
}

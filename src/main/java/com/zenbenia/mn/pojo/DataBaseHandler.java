/*
 * Caches category and area rows of MainPojo in two SQLite tables and stores each icon as a PNG
 * blob. The read methods take columns by index, so the column order in onCreate fixes them:
 * category has id, name, flow and icon at 0 to 3, and area has id, name and icon at 0 to 2. The
 * save methods insert every row they are given, and the delete methods empty a whole table. Each
 * method opens its own database handle and closes it on its normal path. A change of version drops
 * both tables and builds them again.
 */
package com.zenbenia.mn.pojo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenbenia.mn.MainActivity;
import com.zenbenia.mn.services.AreaLoader;
import com.zenbenia.mynagpur.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHandler extends SQLiteOpenHelper{
	
	public Context context;
	/**
	 * Raising this value makes onUpgrade run, which discards every cached category and area row.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String TABLE_NAME_CAT = "category";
	private static final String TABLE_NAME_AREA = "area";
	private static final String DATABASE_NAME = "MyNagpur";
	
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_IMAGE_ICON = "icon";
	private static final String KEY_FLOW = "flow";
	
	public DataBaseHandler(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// No column is a key, so saving the same ids again stores duplicate rows.
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_NAME_CAT + "(" + KEY_ID +" TEXT,"+ KEY_NAME + " TEXT,"+ KEY_FLOW + " TEXT,"+ KEY_IMAGE_ICON +" BLOB" + " )";
		// The area table has no flow column, so its icon is read at index 2 instead of 3.
		String CREATE_AREA_TABLE = "CREATE TABLE " + TABLE_NAME_AREA + "(" + KEY_ID+ " TEXT," + KEY_NAME+ " TEXT," + KEY_IMAGE_ICON +" BLOB" + " )";
		db.execSQL(CREATE_CATEGORY_TABLE);
		Log.e("MY RECIEVER","successfull ");
		db.execSQL(CREATE_AREA_TABLE);
		Log.e("MY RECIEVER","successfull ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olderVersion, int newVersion) {
		// No data is migrated; both tables start empty after an upgrade.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_CAT);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_AREA);
		onCreate(db);
	}
	
	/******************************************************* Operations with Categories *************************************************/
	
	public boolean saveCategories(List<MainPojo> dataList){
		
		int size = dataList.size();
		SQLiteDatabase db = this.getWritableDatabase();
		// Rows are inserted one at a time with no transaction, so the rows before a failed insert
		// stay stored.
		for (int i=0; i<size;i++)
		{
			ContentValues values = new ContentValues();
			values.put(KEY_ID, dataList.get(i).getId());
			values.put(KEY_NAME, dataList.get(i).getName());
			values.put(KEY_FLOW, dataList.get(i).getFlow());
			// If the bitmap is null, compress throws inside the try, and the row is stored without
			// an icon. getCategories then gives that row the launcher icon.
			Bitmap bmp =dataList.get(i).getIcon();
			try{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the bytes.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				values.put(KEY_IMAGE_ICON,byteArray );
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// insert rows
			long success = db.insert(TABLE_NAME_CAT, null, values);
			// insert returns -1 on failure, and the method stops at the first such row and returns
			// false.
			if(success==-1){
				return false;
				}
		}
		db.close(); // Closing database connection
		Log.v("MY RECIEVER","successfull");
		return true;
	}
	/**
	 * Rebuilds one MainPojo per category row, decoding the stored PNG back into a bitmap.
	 */
	public List<MainPojo> getCategories(){
		
		List<MainPojo> resultList = new ArrayList<MainPojo>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME_CAT;
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.i("category cursor", cursor.getCount()+"");
		try {
			if (cursor.moveToFirst()) {
		        do {
		        	MainPojo pojo = new MainPojo();
		        	pojo.setId(cursor.getString(0));
		        	pojo.setName(cursor.getString(1));
		        	pojo.setFlow(cursor.getString(2));		        
		        	byte[] icon = cursor.getBlob(3);
		        	// A null or empty blob falls back to the launcher icon, so each category
		        	// returned here carries a bitmap.
		        	if(icon != null && icon.length!=0){
		        		Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		        		pojo.setIcon(bitmap);		        		
		        	}	        	
		        	else{
		        		pojo.setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		        	}
		        	resultList.add(pojo);
		        } while (cursor.moveToNext());
		        
		    }
			cursor.close();
		    db.close();
		    Log.v("dbHandler ", "get name called");
		}
		catch(NullPointerException e){
			Log.e("Categories","NullPointerException");
			this.deleteCategories();
			Intent intent = new Intent(context,MainActivity.class);
			// NEW_TASK lets the start work from a context that is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return resultList;	
	}
	
	/**
	 * Returns a list, not one row, because duplicate ids can exist; an unknown id gives an empty
	 * list.
	 */
	public List<MainPojo> getCategory(String id){
		
		List<MainPojo> resultList = new ArrayList<MainPojo>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME_CAT + " WHERE id =?";
		// an unbound parameter is NULL, so a null id matches no row
		Cursor cursor = db.rawQuery(selectQuery, id == null ? null : new String[]{id});
		Log.i("category cursor", cursor.getCount()+"");
		if (cursor.moveToFirst()) {
	        do {
	        	MainPojo pojo = new MainPojo();
	        	pojo.setId(cursor.getString(0));
	        	pojo.setName(cursor.getString(1));
	        	pojo.setFlow(cursor.getString(2));
	        	byte[] icon = cursor.getBlob(3);
	        	if(icon != null && icon.length!=0){
	        		Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
	        		pojo.setIcon(bitmap);
	        	}
	        	else{
	        		pojo.setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	        	}
	        	resultList.add(pojo);
	        } while (cursor.moveToNext());
	    }
		cursor.close();
        db.close();
       	Log.v("dbHandler ", "get name called");
		return resultList;
	}
	/**
	 * Empties the category table by running DELETE through rawQuery, and returns the resulting
	 * cursor's row count rather than a count of removed rows.
	 */
	public int deleteCategories(){
		SQLiteDatabase db = this.getWritableDatabase();		
		String selectQuery = "DELETE FROM "+TABLE_NAME_CAT;
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.v("dbHandler ", "delete name called");
		int st=cursor.getCount();
		cursor.close();
		db.close();
		return st;

	}
	
	/**
	 * Works like saveCategories but writes no flow; a null bitmap likewise stores the row without
	 * an icon.
	 */
	public boolean saveAreas(List<MainPojo> dataList){
		
		int size = dataList.size();
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i=0; i<size;i++)
		{
			ContentValues values = new ContentValues();
			values.put(KEY_ID, dataList.get(i).getId());
			values.put(KEY_NAME, dataList.get(i).getName());
			Bitmap bmp =dataList.get(i).getIcon(); 
			try{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				values.put(KEY_IMAGE_ICON,byteArray );
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// insert rows
			long success = db.insert(TABLE_NAME_AREA, null, values);
			if(success==-1){
				return false;
				}
		}
		db.close(); // Closing database connection
		Log.v("DB HANDLER","aREA SUCCESSFULLY ADDED");
		return true;
	}
	/**
	 * Unlike getCategories and getArea, this method sets no fallback icon, so an area saved
	 * without one comes back with a null icon.
	 */
	public List<MainPojo> getAreas(){
		
		List<MainPojo> resultList = new ArrayList<MainPojo>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME_AREA;
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.i("category cursor", cursor.getCount()+"");
		try{
			if (cursor.moveToFirst()) {
		        do {
		        	MainPojo pojo = new MainPojo();
		        	pojo.setId(cursor.getString(0));
		        	pojo.setName(cursor.getString(1));	        	        
		        	byte[] icon = cursor.getBlob(2);
		        	if(icon != null && icon.length!=0){
		        		Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		        		pojo.setIcon(bitmap);		        		
		        	}	        	
		        	resultList.add(pojo);
		        } while (cursor.moveToNext());
		        
		    }
		}
		catch(NullPointerException e){
			Log.e("Area","NullPointerException");
			Intent intent = new Intent(context,AreaLoader.class);
			context.startService(intent);
		}
		cursor.close();
	    db.close();
	    Log.v("dbHandler ", "get name called");
		return resultList;	
	}
	
	/**
	 * Same as deleteCategories, but for the area table.
	 */
	public int deleteArea(){
		SQLiteDatabase db = this.getWritableDatabase();		
		String selectQuery = "DELETE FROM "+TABLE_NAME_AREA;
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.v("dbHandler ", "delete name called");
		int st=cursor.getCount();
		cursor.close();
		db.close();
		return st;
	}
	
	/**
	 * Matches by id like getCategory and, unlike getAreas, gives a row with no icon the launcher
	 * icon.
	 */
	public List<MainPojo> getArea(String id){
		
		List<MainPojo> resultList = new ArrayList<MainPojo>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME_AREA + " WHERE id =?";
		// an unbound parameter is NULL, so a null id matches no row
		Cursor cursor = db.rawQuery(selectQuery, id == null ? null : new String[]{id});
		if (cursor.moveToFirst()) {
	        do {
	        	MainPojo pojo = new MainPojo();
	        	pojo.setId(cursor.getString(0));
	        	pojo.setName(cursor.getString(1));	        	        
	        	byte[] icon = cursor.getBlob(2);
	        	if(icon != null && icon.length!=0){
	        		Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
	        		pojo.setIcon(bitmap);
	        	}
	        	else{
	        		pojo.setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	        	}
	        	resultList.add(pojo);
	        } while (cursor.moveToNext());
	    }
		cursor.close();
        db.close();
       	Log.v("dbHandler ", "get name called");
		return resultList;
	}
	
}

/*
 * SQLiteOpenHelper that builds its schema by reflection. Each declared field of the schema class
 * whose type carries @DBTable becomes a table named after that type. Its @DBField fields,
 * including inherited ones, become columns. The static helpers convert objects to ContentValues
 * and read cursor rows back into them, using matching encodings: Boolean as 0/1, Calendar as
 * seconds since the epoch, Double as text, and Bundle as a serialized HashMap blob.
 */
package com.htc.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.orm.exception.ORMReflectionException;
import com.htc.orm.util.ReflectionHelper;
import com.htc.task.Constants;
import com.htc.task.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ORMHelper extends SQLiteOpenHelper{
	private static final boolean _DEBUG = Constants._DEBUG;
	private static final String TAG = "ORMLib";
	/**
	 * Only the types of this class's fields are used, never their values.
	 */
	Class<?> mDBSchema;
	
	public ORMHelper(Class<?> dbCls, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mDBSchema = dbCls;
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		CreateTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Opening an existing database with a higher version therefore fails with this exception.
		throw new SQLiteException("NOT IMPL");
	}
	
	protected void CreateTables(SQLiteDatabase db) throws SQLiteException {
		List<Class<?>> tables = GetTables();
		// All CREATE TABLE statements share one transaction, so a failing statement is rethrown
		// before setTransactionSuccessful and no table is committed.
		db.beginTransaction();
		try{
			for(Class<?> clazz:tables){
				String sql = getCreateTableSQL(clazz);
				if(_DEBUG){
					Log.d(TAG, "SQL: " + sql);
				}
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		}catch(SQLiteException e){
			Log.e(TAG, e.getMessage());
			throw e;
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * @return a list of class of tables. 
	 * @throws SQLiteException
	 */
	public List<Class<?>> GetTables() throws SQLiteException {
		List<Class<?>> tables = new ArrayList<Class<?>>();
		try {
			// getDeclaredFields skips inherited fields and returns them in no guaranteed order, so
			// the table creation order is not fixed.
			Field[] typeFields = mDBSchema.getDeclaredFields();
			for(Field typeField: typeFields){
				boolean tableAnnotated = typeField.getType().isAnnotationPresent(DBTable.class);
				if(tableAnnotated){
					tables.add(typeField.getType());
				}
			}
			return tables;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only after a SecurityException or IllegalArgumentException was caught above.
		throw new SQLiteException("SQLite Table declaration is incorrect.");
	}
	
	/**
	 * For example, a type Task with a String field annotated name "title" yields "CREATE TABLE
	 * Task(_id INTEGER PRIMARY KEY AUTOINCREMENT,last_update INTEGER,title TEXT);" when it
	 * inherits Model, with columns in the order getInheritedFields returns.
	 */
	protected String getCreateTableSQL(Class<?> tableType) throws SQLiteException{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		StringBuilder fkSql = new StringBuilder();
		// The table name is the type's simple name, not anything a getTableName method returns.
		sql.append(tableType.getSimpleName());
		sql.append("(");
		List<Field> columns = ReflectionHelper.getInheritedFields(tableType);
		//define columns;
		for(Field columnField: columns){
			DBField define = columnField.getAnnotation(DBField.class);
			if(define != null){
				String colName = define.name();
				String colType = mapNativeTypeToSQLType(columnField.getType());
				String extra = define.extra();
				sql.append(colName);	sql.append(" ");
				sql.append(colType);
				if(extra.length() != 0){
					sql.append(" ");
					sql.append(extra);
				}
				sql.append(",");	
				if(define.fk_table().length() != 0){
					// Foreign key clauses are collected apart and appended after every column,
					// since SQLite wants table constraints after the column definitions.
					fkSql.append(String.format("FOREIGN KEY(%s) REFERENCES %s(%s)", colName, define.fk_table(), define.fk_column()));
					String fk_delete = define.fk_delete();
					if(fk_delete.length() > 0){
						fkSql.append(" ON DELETE ");	fkSql.append(fk_delete);
					}
					String fk_update = define.fk_update();
					if(fk_update.length() > 0){
						fkSql.append(" ON UPDATE ");	fkSql.append(fk_update);
					}
					fkSql.append(",");
				}
			}
		}
		sql.append(fkSql);
		// Drops the trailing comma left by the last column or foreign key clause.
		sql.deleteCharAt(sql.length()-1);
		sql.append(");");
		return sql.toString();
	}
	
	/**
	 * The types here must match getValues and readFromCursor: Double becomes TEXT because it is
	 * written with toString and read with parseDouble. Any unlisted type throws, which aborts the
	 * whole CreateTables transaction.
	 */
	public static String mapNativeTypeToSQLType(Class<?> fieldType) throws SQLiteException{
		String  colType = "";
		if(fieldType == Integer.class){
			colType = "INTEGER";
		}else if (fieldType == Long.class) {
			colType = "INTEGER";
		}else if (fieldType == Double.class) {
			colType = "TEXT";
		}else if (fieldType == Boolean.class) {
			colType = "INTEGER";
		}else if (fieldType == String.class) {
			colType = "TEXT";
		}else if (fieldType == Calendar.class) {
			colType = "INTEGER";
		}else if((fieldType == Uri.class)){
			colType = "TEXT";
		}else if (fieldType == Bundle.class) {
			colType = "BLOB";
		}else{
			throw new SQLiteException("Miss type mapping: "+fieldType.getName());
		}
		return colType;
	}
	
	/**
	 * Fields whose value is null are left out, so an insert gets the column default and an update
	 * leaves that column unchanged.
	 */
	protected static ContentValues getValues(Object obj){
		if (obj == null) {
			throw new InvalidParameterException("Null object");
		}
		ContentValues values = new ContentValues();
		List<Field> fields = ReflectionHelper.getInheritedFields(obj.getClass());
		for(Field field:fields){
			DBField desc = field.getAnnotation(DBField.class);
			if(desc==null) continue;
			String colName = desc.name();
			try {
				// Field.get on a field this class cannot access throws IllegalAccessException,
				// which is rethrown below as ORMReflectionException.
				if(field.get(obj) == null){
					// null fields are left out of the values
				}else{
					if(field.getType() == Boolean.class){
						values.put(colName, (((Boolean)field.get(obj)).booleanValue())?1:0);
					}else if(field.getType() == Calendar.class){
						Calendar cal = (Calendar)field.get(obj);
						if (cal != null){
							// Integer division drops the milliseconds, e.g. 1500 ms is stored as
							// 1.
							values.put(colName, cal.getTimeInMillis()/1000);
						}
					}else if(field.getType() == Bundle.class){
						Bundle originBundle = (Bundle)field.get(obj);
						// The Bundle's entries are copied into a HashMap, which is what gets
						// serialized. A value that is not Serializable makes writeObject throw an
						// IOException.
						HashMap<String, Object> map = new HashMap<String, Object>();
						for(String key : originBundle.keySet()){
							map.put(key, originBundle.get(key));
						}
						// Serialize objects.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ObjectOutputStream oos = new ObjectOutputStream(baos);
						oos.writeObject(map);
						oos.close();
						byte[]data = baos.toByteArray();
						Log.d(TAG, String.format("Write bundle to BLOB. size:%d", data.length));
						values.put(colName, data);
						baos.close();
					}else{
						// Integer, Long, Double, String and Uri are all stored as their toString
						// text.
						values.put(colName, field.get(obj).toString());
					}
				}
			} catch (IllegalAccessException e) {
				MyLog.logException(e);
				throw new ORMReflectionException(e.getMessage());
			} catch (IOException e) {
				MyLog.logException(e);
				throw new ORMReflectionException(e.getMessage());
			}
		}
		return values;
	}
	
	/**
	 * Caches, per class name, pairs of Java field name and column name so reflection runs once per
	 * class. It is guarded by its own lock and entries are never removed.
	 */
	static HashMap<String, Set<String[]>> COLUMN_MAP = new HashMap<String, Set<String[]>>();
  	// CONVERT TYPE
  	public static void readFromCursor(Object obj, Cursor cur){
  		String objName = obj.getClass().getName();
  		Set<String[]> cached;
  		// The lock covers only the lookup and the build; the cached set is not changed after it is
  		// put in the map.
  		synchronized (COLUMN_MAP) {
  		cached =  COLUMN_MAP.get(objName);
  		if(cached == null){
  			cached = new HashSet<String[]>();
  			List<Field> fields = ReflectionHelper.getInheritedFields(obj.getClass());
  		  	for(Field field:fields){
  		  		DBField desc = field.getAnnotation(DBField.class);
  		  		if(desc==null) continue;
  		  		cached.add(new String[]{field.getName(), desc.name()});
  		  	}
  		  	COLUMN_MAP.put(objName, cached);
  		}
  		}
	  	try {
	  	  	for(String[] row:cached){
	  	  		String filedName = row[0];
	  	  		String colName = row[1];
	  	  		// Every mapped column must be present in the cursor's projection.
	  	  		int colIndex = cur.getColumnIndex(colName);
	  	  		// A NULL column leaves the field with whatever value it already had.
	  	  		if(cur.isNull(colIndex)){
	  	  			continue;
	  	  		}
				// getField finds only public fields, inherited or not, so a mapped field that is
				// not public fails with NoSuchFieldException.
				Field field = obj.getClass().getField(filedName);
	  	  		
	  	  		if(field.getType() == String.class){
					field.set(obj, cur.getString(colIndex));
				}else if(field.getType() == Boolean.class){
					// Only the value 1 reads as true; any other number reads as false.
					field.set(obj, (cur.getInt(colIndex) == 1));
				}else if(field.getType() == Uri.class){
					field.set(obj, Uri.parse(cur.getString(colIndex)));
				}else if(field.getType() == Integer.class){
					field.set(obj, cur.getInt(colIndex));
				}else if(field.getType() == Long.class){
					field.set(obj, cur.getLong(colIndex));
				}else if(field.getType() == Double.class){
					field.set(obj, Double.parseDouble(cur.getString(colIndex)));
				}else if (field.getType() == Calendar.class){
					Calendar cal = Calendar.getInstance();
					// Stored seconds become UTC milliseconds, e.g. 42 becomes 42000.
					cal.setTimeZone(TimeZone.getTimeZone("UTC"));
					cal.setTimeInMillis(cur.getLong(colIndex)*1000);
					field.set(obj, cal);
				}else if (field.getType() == Bundle.class){
					byte[] buf = cur.getBlob(colIndex);
					Bundle bundle = readFromBlob(buf);
					field.set(obj, bundle);
				}else{
					throw new ORMReflectionException("Not impl type convert: " + field.getType().getName());
				}
	  	  	}
		} catch (SecurityException e) {
			MyLog.logException(e);
			throw new ORMReflectionException(e.getMessage());
		} catch (NoSuchFieldException e) {
			MyLog.logException(e);
			throw new ORMReflectionException(e.getMessage());
		} catch (IllegalArgumentException e) {
			MyLog.logException(e);
			throw new ORMReflectionException(e.getMessage());
		} catch (IllegalAccessException e) {
			MyLog.logException(e);
			throw new ORMReflectionException(e.getMessage());
		}
    }
	
	/**
	 * Reverses the Bundle encoding of getValues. Each value is put back with putSerializable, and
	 * a stream error or an unknown class is rethrown as ORMReflectionException.
	 */
	public static Bundle readFromBlob(byte[] buf){
		Bundle bundle = new Bundle();
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		ObjectInputStream ois = null;
		try{
			ois = new ObjectInputStream(bais);
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>)ois.readObject();
			for(String key : data.keySet()){
				bundle.putSerializable(key, (Serializable)data.get(key));
			}
		} catch (IOException e) {
			MyLog.logException(e);
			throw new ORMReflectionException(e.getMessage());
		}catch (ClassNotFoundException e) {
			MyLog.logException(e);
			throw new ORMReflectionException(e.getMessage());
		}finally {
			// Closed in finally so the stream is released whether or not reading succeeded.
			if (ois != null){
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bundle;
	}
}

/*
 * Dumps selected tables of an SQLite database into one XML document with a checksum, then writes
 * it to a backup folder on primary or removable storage. export reads sqlite_master to find table
 * names, creates the XmlBuilder held in the xmlBuilder field, and calls exportTable for each
 * wanted table. exportTable appends one element per row through that same builder. After all rows,
 * a checksum built from the column names and values is added, the root is closed, and writeToFile
 * stores the text. The progress dialog advances once per exported row, counted across all tables
 * by a shared field.
 */
package com.htc.task.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.task.Constants;
import com.htc.task.util.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;

public class DataXmlExporter {
    private static final String LOCAL_ACCOUNT_ID = "1";

    static final String TAG = "TodoTaskbackup";

    private static final boolean _DEBUG = Constants._DEBUG;

    private SQLiteDatabase db;

    static final String BACKUP_FOLDER_NAME = "HTC Tasks Backup";

    /**
     * Shared across every exportTable call, so the dialog shows the running number of rows written
     * rather than a per-table count.
     */
    private int progressValue = 0;
    
    private HtcProgressDialog mDialog;

    public DataXmlExporter(SQLiteDatabase db, HtcProgressDialog dialog) {
        this.db = db;
        mDialog = dialog;
    }

    /**
     * Returns without writing anything when either name is empty. Exceptions raised while reading
     * tables are caught and logged. After that the root is still closed and whatever was built so
     * far is written to prefix + ".xml".
     */
    public void export(Context context, String dbName, String exportFileNamePrefix, boolean toSDCard)
            throws IOException {
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(exportFileNamePrefix)) {
            Log.e(TAG, "dbName or exportFileNamePrefix is empty , abort export !");
            return;
        }

        if(_DEBUG) Log.i(TAG, "exporting database - " + dbName + " exportFileNamePrefix=" + exportFileNamePrefix);

        Cursor c = null;
        String sql = "select * from sqlite_master";

        // read sqlite_master and get table names
        c = db.rawQuery(sql, new String[] {});
        if(_DEBUG) Log.d(TAG, "select * from sqlite_master, cur size " + c.getCount());

        try {
            // make an xml start stanza
            xmlBuilder = new XmlBuilder();
            // Writes the XML declaration, opens the root element named after dbName and seeds the
            // checksum source with the version element.
            xmlBuilder.start(dbName);

            // iterate every table
            if (c != null && c.moveToFirst()) {
                do {
                    String tableName = c.getString(c.getColumnIndex("name"));
                    if(_DEBUG) Log.d(TAG, "table name " + tableName);
                    
                    // Only these three tables are exported; every other sqlite_master entry,
                    // including indexes and other tables, is skipped.
                    if (tableName.equals("TodoTask") || tableName.equals("TaskList")  ) {
                    	exportTable(tableName, " where AccountId = " + LOCAL_ACCOUNT_ID);
					} else if (tableName.equals("Place")){
						exportTable(tableName,"");
					}
                } while (c.moveToNext());
                c.close();
            }
            // The checksum is taken after all rows are added and before end(), so the CheckSum
            // element lands as the last child of the root.
            String hashText = xmlBuilder.hashVal();
            xmlBuilder.addHashTag(hashText);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e(TAG, e.getMessage());
        }finally{
            if(c != null && !c.isClosed()){
                c.close();
            }
        }
		String xmlString = xmlBuilder.end(dbName);
		writeToFile(context, xmlString, exportFileNamePrefix + ".xml", toSDCard);

        Log.i(TAG, "exporting database complete");
    }

    /**
     * Created anew by each export call and then used by exportTable, so exportTable only works
     * while an export is in progress.
     */
    private XmlBuilder xmlBuilder;

    /**
     * Builds the XML text in sb while feeding the same names and values, unescaped, into
     * hashBuilder via HashCheckSum. The checksum therefore covers the raw data, not the escaped
     * markup.
     */
    class XmlBuilder {

        private static final String OPEN_XML_STANZA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        private static final String LEFT_TICK = "<";
        private static final String RIGHT_TICK = ">";
        private static final String SLASH = "/";
        private static final String DATABASE_VERSION = "DB_VERSION";
        private static final String CHECK_SUM = "CheckSum";

        HashCheckSum hcs = new HashCheckSum();

        private final StringBuilder sb = new StringBuilder();

        private final StringBuilder hashBuilder;

        public XmlBuilder() throws IOException {
            hashBuilder = new StringBuilder(250);
        }

        void start(String dbName) throws NoSuchAlgorithmException, UnsupportedEncodingException{
            sb.append(OPEN_XML_STANZA);
            sb.append(LEFT_TICK + dbName + RIGHT_TICK);
            sb.append("<" + DATABASE_VERSION + ">" + 67
                    + "</" + DATABASE_VERSION + ">");
            hcs.addHashSrc(DATABASE_VERSION, hashBuilder);
            hcs.addHashSrc(Integer.toString(67), hashBuilder);
        }

        String end(String dbName) {
            sb.append("</" + dbName + ">");
            return sb.toString();
        }

        void openTable(String tableName) {
            sb.append(LEFT_TICK + tableName + RIGHT_TICK);
        }

        void closeTable(String tableName) {
            sb.append("</" + tableName + ">");
        }

        /**
         * An empty value is turned into null, and both the hash source and the element then
         * receive the text "null", because StringBuilder.append and string concatenation render a
         * null String that way. The ampersand is replaced first so entities added by later
         * replacements are not escaped again: a<b becomes a&lt;b, not a&amp;lt;b.
         */
        void addColumn(String name, String val) throws IOException, NoSuchAlgorithmException {
            if (val != null && val.equals("")) {
                val = null;
            }
            String s = null;

            hcs.addHashSrc(name, hashBuilder);
            hcs.addHashSrc(val, hashBuilder);

            s = val != null ? val.replace("&", "&amp;").replace("<", "&lt;")
                             .replace(">", "&gt;").replace("'", "&apos;")
                             .replace("\"", "&quot;") : val;

            sb.append("<" + name + ">" + s + "</" + name + ">");
        }

        void addHashTag(String hashText) {
            sb.append("<" + CHECK_SUM + ">" + hashText + "</" + CHECK_SUM + ">");
        }

        String hashVal() throws UnsupportedEncodingException {
            return hcs.makeHash(hashBuilder.toString());
        }
    };

   
    
    /**
     * condition is appended directly after the table name, so it must be empty or begin with a
     * space, as in " where AccountId = 1".
     */
    private void exportTable(String tableName, final String condition) throws IOException {
        Cursor c = null;
        if(_DEBUG) Log.d(TAG, "exporting table - " + tableName);
        String sql = "select * from " + tableName + condition;

        c = db.rawQuery(sql, new String[] {});

        try {
            if (c != null && c.moveToFirst()) {
                int cols = c.getColumnCount();
                do {
                	mDialog.setProgress(progressValue++);
                	
                	xmlBuilder.openTable(tableName);
                	
                	for (int i = 0; i < cols; i++) {
                		// The Extras column is left out of both the XML and the checksum.
                		if (c.getColumnName(i).equals("Extras")) {
                			continue;
                		} else {
                			xmlBuilder.addColumn(c.getColumnName(i), c.getString(i));
                		}
                	}
                	xmlBuilder.closeTable(tableName);
                } while (c.moveToNext());
                c.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            if (e.getMessage() != null) Log.e(TAG, e.getMessage());
        } finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }
    }

    /**
     * A file already present under the same name is overwritten, since FileOutputStream truncates
     * it. The text is encoded with the platform default charset by getBytes().
     */
    private void writeToFile(Context context, final String xmlString, final String exportFileName,
            boolean toSDCard) throws IOException {
    	File dir = null;
    	
    	// When the removable storage lookup throws, the error is only printed and dir stays null.
    	if (toSDCard) { 
    		try {  
    			dir = new File(StorageHelper.getRemovableStorageDirectory(context), BACKUP_FOLDER_NAME);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}  
    	} else {
    		dir = new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER_NAME);
    	}

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, exportFileName);
        file.createNewFile();
        ByteBuffer buff = ByteBuffer.wrap(xmlString.getBytes());
        FileChannel channel = new FileOutputStream(file).getChannel();
        try {
            channel.write(buff);
        } finally {
            if (channel != null) channel.close();
        }
    }
}

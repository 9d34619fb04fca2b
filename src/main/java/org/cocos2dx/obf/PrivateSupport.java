/*
 * Keeps one persistent string per process, redundantly in four stores: shared preferences, an
 * internal file, a file at the root of external storage and a single-row SQLite table. getData
 * must be called first; it runs loadConfig, which derives a DES key from the hashed key name,
 * registers the stores and picks a value that decrypts and passes its hash check. If none is
 * found, the default or a random 9-digit number is used, and saveConfig writes the encrypted value
 * back to every store.
 */
package org.cocos2dx.obf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PrivateSupport{
	/**
	 * Key passed to getData; it also serves as the SQLite database, table and column name.
	 */
	private static String name;
	private static SecretKey privateKey;
	
    private static void loadConfig(final String key_) {
    	name = key_;
    	// baseKey names the preference file, its key and both files; DESKeySpec uses only its
    	// first 8 bytes as key material.
    	final String baseKey = "." + MD5Hash.hashString(name);
        try {
			DESKeySpec keySpec = new DESKeySpec(baseKey.getBytes());   
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
            privateKey = keyFactory.generateSecret(keySpec);   
		} catch (Exception e1) { 
			e1.printStackTrace();
		}

    	// Store order matters: when no two stores agree, the first store that decodes wins, so
    	// preferences take priority.
    	chanels.add(new DataInterface() {     		
    		public void save(String data){
    			SharedPreferences settings = SigmaActivity.getInstance().getSharedPreferences(baseKey, 0);
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putString(baseKey, data);
    			editor.commit();
    		}
    		public String load(){
    			SharedPreferences settings = SigmaActivity.getInstance().getSharedPreferences(baseKey, 0);
    			return settings.getString(baseKey, "");
    		}
    	});  
    	
    	chanels.add(new DataInterface() {        		
    		public void save(String data){
				try { 
					FileOutputStream fos = SigmaActivity.getInstance().openFileOutput(baseKey ,Context.MODE_PRIVATE);
					fos.write(data.getBytes());
					fos.close();						
				}catch(IOException e) {
					e.printStackTrace();
				}  
    		}
    		public String load(){
    				try {
    					FileInputStream in = SigmaActivity.getInstance().openFileInput(baseKey);
    					InputStreamReader inputStreamReader = new InputStreamReader(in);
    					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    					StringBuilder sb = new StringBuilder();
    					String line;
    					// Lines are joined without separators, dropping the line breaks
    					// Base64.DEFAULT inserts every 76 characters.
    					while ((line = bufferedReader.readLine()) != null) {
    						sb.append(line);
    					}
    					in.close();
    					bufferedReader.close();
    					return sb.toString();
    				}catch(IOException e) {
    					e.printStackTrace();
    				}
    				return "";
    		}
    	}); 
    	
    	chanels.add(new DataInterface() {            		
    		public void save(String data) {
    			 try { 
    			        final File root = Environment.getExternalStorageDirectory(); 
    			        // Nothing is written when external storage is not writable, so this store
    			        // then loads empty.
    			        if (root.canWrite()){
    			            File fileDir = new File(root.getAbsolutePath()); 
    			            // fileDir is the storage root itself, so the file lands directly at
    			            // its top level.
    			            fileDir.mkdirs();
    			            File file = new File(fileDir, baseKey);
    			            FileWriter filewriter = new FileWriter(file); 
    			            BufferedWriter out = new BufferedWriter(filewriter); 
    			            out.write(data); 
    			            out.close(); 
    			        }
    			    } catch(IOException e) { 
    			    	e.printStackTrace();
    			    }
    		}
    		public String load() {
    			File sdcard = Environment.getExternalStorageDirectory();
    			File file = new File(sdcard,baseKey);
    			StringBuilder text = new StringBuilder();
    			try {
    				BufferedReader br = new BufferedReader(new FileReader(file));
    				String line;
    				while ((line = br.readLine()) != null) {
    					text.append(line);
    				}
    				br.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			return text.toString(); 
    		}
    	}); 

    	chanels.add(new DataInterface() {

    		// The helper is created lazily on first save or load, so the activity instance is
    		// needed only then.
    		MySQLiteHelper sqlite;
    		public void save(String data) {
    			try{
    				if(sqlite == null){
    					sqlite = new MySQLiteHelper(SigmaActivity.getInstance());
    				}
    				sqlite.add(data);   
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    		public String load() {
    			 try{
    				 if(sqlite == null){
     					sqlite = new MySQLiteHelper(SigmaActivity.getInstance());
     				}
    				  return sqlite.get();  	  
    			 }catch(Exception e){
    				 e.printStackTrace();
    			 }
    			 return "";
    		}
    	}); 
    	
    	// Each store's content is decrypted and checked; empty, missing or altered entries decode
    	// to "" and are skipped.
    	ArrayList<String> datas = new ArrayList<String>();
    	for(int i = 0;i<chanels.size();i++){
 	    	String str = decodeData(chanels.get(i).load());
 	    	if(str.length()>0){
 	    		datas.add(str);
 	    	}
 	    }

    	if(datas.size()!=0){
    		if(datas.size()>0){
    			// Pairwise scan: the first value held by two stores wins, e.g. decoded values A,
    			// B, B pick B, while A, B with no match picks A, the earliest store.
    			for(int i = 0;i<datas.size()-1;i++){
    				for(int j = i+1;j<datas.size();j++){
    					if(datas.get(i).equals(datas.get(j))){
    						data = datas.get(i);
    	 	    	        return;
    					}
    				}
    			}
    		}
    		data = datas.get(0);
    	}
    }

    private static class MySQLiteHelper extends SQLiteOpenHelper {

        public MySQLiteHelper(Context context) {
            // Database version 1; raising it would run onUpgrade, which drops and recreates the
            // table and loses the stored value.
            super(context, name, null, 1);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            String CREATE_BOOK_TABLE = "CREATE TABLE " + name + " (" +
            		name + " TEXT)";
            db.execSQL(CREATE_BOOK_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + name);
            this.onCreate(db);
        }

        public void add(String value) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(name, value);

            // The table holds a single row, the value saved last.
            db.delete(name, null, null);
            db.insert(name, //table
                    null, //nullColumnHack
                    values); // key/value -> keys = column names/ values = column values
            db.close();
        }

        public String get() {

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = 
            		db.query(name, // a. table
                    new String[]{name}, // b. column names
                    null, // c. selections 
                    null, // d. selections args
                    null, // e. group by
                    null, // f. having
                    null); // g. order by
            try {
                if (cursor != null)
                    cursor.moveToFirst();
                // With an empty table moveToFirst finds no row and getString throws; the store's
                // load catches that and returns "".
                return cursor.getString(0);
            } finally {
                cursor.close();
                db.close();
            }
        }
    }
    private static String encodeData(String data){
  		try{  
  			// The cleartext is the hash of the value followed by the value, which decodeData
  			// splits at character 32 to verify.
  			byte[] cleartext = (MD5Hash.hashString(data)+data).getBytes();  
  			Cipher cipher = Cipher.getInstance("DES"); 
  			cipher.init(Cipher.ENCRYPT_MODE, privateKey); 
  			// If encryption throws, the original plain string is returned and stored unchanged.
  			data = new String(Base64.encode(cipher.doFinal(cleartext),Base64.DEFAULT));  
  		}catch (Exception e){     
  		}  
  		return data;
  	}
  	private static String decodeData(String data){
	  		String retval = "";
	        try{  
	            byte[] encrypedPwdBytes = Base64.decode(data, Base64.DEFAULT);  
	            Cipher cipher = Cipher.getInstance("DES");  
	            cipher.init(Cipher.DECRYPT_MODE, privateKey);  
	            String temp = new String(cipher.doFinal(encrypedPwdBytes));
	            // The first 32 characters are the stored hash; a mismatch, bad Base64, a wrong key
	            // or text shorter than 32 characters all end in "".
	            retval = temp.substring(32);
	            if(!temp.substring(0,32).equals(MD5Hash.hashString(retval))){
	            	throw new Exception("Data edited");
	            }
	        }catch(Exception ex){
	            ex.printStackTrace();
	            retval = "";
	        }        
	        return retval;  
	    }
  	
  	private static void saveConfig() {
  		String str = encodeData(data);
  		// The same ciphertext goes to all four stores, overwriting whatever they held.
  		for(int i = 0; i<chanels.size();i++){
  			chanels.get(i).save(str);
  		}
	}
    /**
     * Filled by loadConfig; getData loads only while data is empty and always leaves it non-empty,
     * so the stores are registered once.
     */
    private static ArrayList<DataInterface> chanels =  new ArrayList<DataInterface>();
    private static String data = "";
    
    public static String getData(String key, String def){
    	if(data.length()==0){
    		loadConfig(key);
    		
 	    	if(data.length()==0) {
 	    		// An empty default falls back to a random number from 0 to 999,999,999 padded to
 	    		// nine digits, e.g. 4213 becomes "000004213".
 	    		data =((def.length()>0)?def:String.format("%09d", new Random().nextInt(1000000000)))  ;   
 	    	} else {
 	    		System.out.println("Found key: " + data);
 	    	}
 	    	// Saving runs even when a value was found, restoring any store that was empty or
 	    	// altered.
 	    	saveConfig();
	    }
		return data;		
    }
}

/*
 * Saves any Serializable object graph to a file path and reads it back with Java object streams.
 * Both methods report failure instead of throwing: putObject returns false and getObject returns
 * null.
 */
package com.dratavo.alarmc21;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {
	/**
	 * 把一个Object对象写入文件。文件可能已经存在，也可能不存在
	 */
	public static boolean putObject(String filePath, Object obj) {
		boolean isSuccess =  false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File file = new File(filePath);
        try {
            // Creates the file if it is missing and truncates it if present, so each save replaces
            // the previous content.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            isSuccess =  true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	try {
	        	// The object stream is closed first so that its buffered bytes are flushed into
	        	// fos before fos is closed.
	        	if(oos != null){
	                oos.close();
	            }
        		
	        	if(fos != null){
	                fos.close();
	            }
            } catch (Exception e) {
            	// The file is deleted only when closing a stream fails, not when the write itself
            	// fails; the save then counts as failed.
            	file.delete();
            	isSuccess = false;
				e.printStackTrace();
			}
        }
        return isSuccess;
	}
	/**
	 * 从一个文件得到Object
	 */ 
	public static Object getObject(String filePath) {
		Object result = null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File file = new File(filePath);
        try {
        	fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Returns the single top-level object that was written; the caller casts it.
            result = ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }finally{
        	try {
        	if(ois != null){
                ois.close();
            }
            
            if(fis != null){
                fis.close();
            }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
        // Null means a missing file, a read error or an unknown class, and it is also returned
        // when the stored object itself was null.
        return result;
	}
}

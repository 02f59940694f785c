/*
 * Saves and loads whole text files in a backup folder on external storage, whose path is the
 * storage root with Constants.SD_BACKUP_DIR appended. Both methods report failure through their
 * result instead of throwing.
 */
package com.mitaria.utils;

import android.os.Environment;

import com.mitaria.dict.enit.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads and writes text files, in UTF-8, in Constants.SD_BACKUP_DIR under the external storage.
 */
public class FileUtil {

	private static File getBackupDir() {
		// The constant is appended to the path string with no separator added.
		return new File(Environment.getExternalStorageDirectory() + Constants.SD_BACKUP_DIR);
	}

	/**
	 * @return true if the whole text was written
	 */
	public static boolean writeInSdCard(String fileName, String text) {
		File dir = getBackupDir();
		// The result is ignored; if the folder can't be made, the FileOutputStream fails and the
		// method returns false.
		dir.mkdirs();
		try {
			OutputStream os = new FileOutputStream(new File(dir, fileName));
			os.write(text.getBytes("UTF-8"));
			os.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return the file's text, or null if it can't be read
	 */
	public static String readFromSdCard(String fileName) {
		File file = new File(getBackupDir(), fileName);
		try {
			// The buffer is sized to the file's length before reading. A missing file makes
			// FileInputStream throw, so the result is null.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Static helpers that find, check, download, read and write small app files. A name is resolved by
 * looking first in the app's internal files directory and then in a package-specific folder on
 * external storage, and the existence and validity checks build on that lookup. Downloads, reads
 * and writes use only internal storage through the Context file streams, and they catch their file
 * exceptions and log or print them rather than throwing.
 */
package com.mimetra.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.mimetra.promotion.filecacher.ResourceCacher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileUtil {
	
	final public static String TAG = FileUtil.class.getSimpleName();
	public static final int NO_AVAILABLE_STORAGE = -1;
	
	/**
	 * 检查可用存储：内部存储大于3M返回1，否则外部存储大于3M返回2，都不足返回NO_AVAILABLE_STORAGE
	 */
	public static int getAvailableStorage(){
		long t = System.currentTimeMillis();
		
		StatFs internal = new StatFs(Environment.getDataDirectory()
				.getPath());
		// Both factors are widened to long before multiplying, because an int product overflows on
		// large volumes: 4096-byte blocks times 600000 free blocks is 2,457,600,000, above the int
		// maximum of 2,147,483,647.
		long   bytesAvailable = (long)internal.getBlockSize() * (long)internal.getAvailableBlocks();
		// Example: 4096-byte blocks with 1000 free gives 4,096,000 bytes, about 3.91 MB, which
		// passes the strict check below and returns 1; exactly 3.0 MB fails it.
		float mb = bytesAvailable / (1024.f * 1024.f);
		if(ALog.Debugable)
			ALog.i(TAG, "bytesAvailable of internal: " + mb);

		// 有大于3M空间的话就接受
		if (mb > 3){
			return 1;
		}

		// External storage is checked only when internal space is 3 MB or less, so a device with
		// room in both reports 1.
		StatFs external = new StatFs(Environment
				.getExternalStorageDirectory().getPath());
		bytesAvailable = (long)external.getBlockSize() * (long)external.getAvailableBlocks();
		mb = bytesAvailable / (1024.f * 1024.f);
		if(ALog.Debugable)
			ALog.i(TAG, "bytesAvailable of external: " + mb);

		//有大于3M空间的话就接受
		if (mb > 3){
			return 2;
		}
		ALog.d(TAG, "getAvailableStorage() spends time: " + (System.currentTimeMillis() - t));
		return NO_AVAILABLE_STORAGE;
	}

	public static void deleteFileIfSizeZero(File f) {
		if(f.exists() && (f.length() == 0)) {
			if(ALog.Debugable)
				ALog.d(TAG,"deleteFileIfSizeZero(), delete file: " + f.getAbsolutePath());
			f.delete(); 
		}
	}
	
	/**
	 * Returns the absolute path of the internal file if it exists, otherwise the external path if
	 * that exists, otherwise null.
	 */
	public static String getFilePathByFileName(Context context, String fileName) {
		File f = context.getFileStreamPath(fileName);
		if(f != null && f.exists())
			return f.getAbsolutePath();

		// check external storage
		File dir = Environment.getExternalStorageDirectory();
		StringBuilder sb = new StringBuilder(dir.toString());
		sb.append(File.separator).append(ResourceCacher.getExternalDirPath(context.getPackageName()))
		.append(File.separator).append(fileName);
		String value = sb.toString();
		f = new File(value);
		if (f != null && f.exists()) {
			return value;
		}
		return null;
	}

	public static void checkAndDownloadFile(Context context, String fileName, String url2Download) {
		if(fileName == null || fileName.trim().length() == 0) {
			ALog.w(TAG, "fileName is incorrect:"+fileName);
			return;
		}
		
		try {
			// A non-empty copy in either storage area is enough to skip the download, while an
			// empty file in either place still triggers a fresh one.
			if(isFileExistAndValid(context, fileName))
				ALog.i(TAG, "File of " + fileName + " exists, don't need to download it.");
			else {
				ALog.i(TAG, "File of " + fileName + " does not exist, start to download it from " + url2Download);
				// With MODE_PRIVATE the download always goes to internal storage and replaces any
				// existing content.
				NetworkUtil.downloadFile(url2Download, context.openFileOutput(fileName, Context.MODE_PRIVATE));
			}
		} catch (FileNotFoundException e) {
			// Thrown when openFileOutput cannot create the file; it is only logged, so the caller
			// cannot tell that no download started.
			ALog.e(TAG, "checkAndDownloadFile(), FileNotFoundException - " + e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	public static boolean isFileExist(Context context, String fileName) {
		String filePath = getFilePathByFileName(context, fileName);
		return filePath != null;
	}
	
	/**
	 * When both copies exist, only the internal one is measured.
	 */
	public static boolean isFileExistAndValid(Context context, String fileName) {
		boolean isFileValid = false;
		String filePath = getFilePathByFileName(context, fileName);
		if(filePath != null) {
			File f = new File(filePath);
			isFileValid = (f.length() != 0);
		}

		return isFileValid;
	}
	
	/**
	 * 从本地读取TEXT文件时候.
	 */
	public static String readTextFileFromLocal(Context context,
			String localTextFileName) {
		String filestr = null;
		// Bytes are collected whole and decoded as UTF-8 only at the end, so a multi-byte
		// character split across two 1024-byte reads still decodes correctly.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			FileInputStream in = context.openFileInput(localTextFileName);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			filestr = bytes.toString("UTF-8");
		} catch (FileNotFoundException e) {
			ALog.e(TAG, e.getMessage());

		} catch (IOException e) {
			ALog.e(TAG, e.getMessage());

		}
		// Null when the file is missing or a read fails.
		return filestr;
	}

	/**
	 * 把TEXT写到内部文件中
	 */
	public static void writeTextFileToLocal(Context context, String jsonConfig,
			String localTextFileName) {
		OutputStreamWriter out = null;
		try {
			// MODE_PRIVATE replaces any earlier content, so each call writes the full text rather
			// than appending.
			out = new OutputStreamWriter(context.openFileOutput(
					localTextFileName, Context.MODE_PRIVATE), "UTF-8");
			out.write(jsonConfig);

			out.flush();
		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
					out = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

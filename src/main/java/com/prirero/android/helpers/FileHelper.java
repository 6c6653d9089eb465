package com.prirero.android.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.prirero.android.PrireRoApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static file utilities centred on the app cache directory; it cannot be instantiated.
 */
public final class FileHelper {

	private static int kiloByteLength = 1024;
	/**
	 * 100 * 1024 = 102400 bytes per read. The field is public and non-final, so changing it
	 * changes the buffer size of later createFile calls.
	 */
	public static int readBufferDefaultSize = kiloByteLength * 100; /* Default size is 100KB */

	private FileHelper() {

	}

	/**
	 * Create file inside the cache dir, assuming the filename has already its own extension type
	 */
	public static File createCacheDirFile(InputStream in, String filename, Context context) throws IOException {
		File destinationDir = ExternalStorageHelper.getCacheDir(context);
		return createFile(in, filename, destinationDir);
	}

	public static File createCacheSubDirFile(InputStream in, String filename, String subdirName) throws IOException {
		File destinationDir = ExternalStorageHelper.getCacheDir(getAppContext());
		destinationDir = new File(destinationDir, subdirName);
		// An existing directory is reused. IOException is thrown only when the directory is
		// missing and mkdirs fails.
		if (!destinationDir.exists() && !destinationDir.mkdirs())
			throw new IOException("Unable to create dir: " + subdirName);
		return createFile(in, filename, destinationDir);
	}

	/**
	 * From an input stream, creates a file at the given destination dir, replacing any existing one
	 * 
	 * @param in The Input Stream data to write to the file
	 * @param filename The complete filename (with extension)
	 * @param destinationDir The destination directory for the file
	 * @return The written file
	 * @throws IOException If reading or writing fails
	 */
	public static File createFile(InputStream in, String filename, File destinationDir) throws IOException {
		File outputFile = new File(destinationDir, filename);
		// The result of delete is not checked. FileOutputStream then truncates any file still
		// there.
		if (outputFile.exists())
			outputFile.delete();
		FileOutputStream fileOs = new FileOutputStream(outputFile);
		try {

		byte[] dataBuffer = new byte[FileHelper.readBufferDefaultSize];
		int bytesRead;
		// Stops at the first read returning 0 or -1. The caller's stream is closed here, so it
		// must not be reused afterwards.
		while ((bytesRead = in.read(dataBuffer)) > 0) {
			fileOs.write(dataBuffer, 0, bytesRead);
		}

			fileOs.flush();
		} finally {
			try {
				in.close();
			} finally {
				fileOs.close();
			}
		}

		return outputFile;
	}

	/**
	 * Deletes the children depth-first, then the directory itself. A null or missing source is a
	 * no-op.
	 */
	public static void deleteFolder(File source) {
		if (source == null || !source.exists()) {
			return;
		}
		if (source.isDirectory()){
			for (File file : source.listFiles()) {
				deleteFolder(file);
			}
		}
		source.delete();
	}

	private static PrireRoApplication getAppContext() {
		return PrireRoApplication.getInstance();
	}

	/**
	 * Returns null rather than a File when nothing of that name is in the cache directory.
	 */
	public static File getFileCached(String filename, Context context) {
		File outputDir = ExternalStorageHelper.getCacheDir(context);
		File destinationFile = new File(outputDir, filename);
		if (destinationFile.exists()) {
			return destinationFile;
		}
		return null;
	}

	public static Uri getUriFromFile(File file) {
		// FileProvider throws IllegalArgumentException when the file lies outside the paths
		// configured for this authority.
		return FileProvider.getUriForFile(getAppContext(), "com.prirero.trars16.fileprovider", file);
	}

	public static boolean isContentUri(@NonNull Uri uri) {
		// The scheme is compared ignoring case. A Uri with no scheme gives false.
		return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT);
	}

	public static boolean isValid(File file) {
		return file != null && file.exists() && file.canRead();
	}

	public static void validate(File file) throws FileNotFoundException {
		if (!FileHelper.isValid(file)) {
			throw new FileNotFoundException("File not found or unable to read from file");
		}
	}

	public static int getReadPermissionFlags() {
		return Intent.FLAG_GRANT_READ_URI_PERMISSION;
	}

}

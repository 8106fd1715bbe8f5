/*
 * File helpers for the update flow. They put a resource zip in the SDK resource directory, either
 * by HTTP download or by copying it from assets, under the name <resourceDir>/<tag>.zip. Unzipping
 * places the contents in a sibling directory of the same name without ".zip" and recurses into
 * nested zips. Other helpers hash a file with SHA-256 and delete a file tree. Failures come back
 * as an empty string or false instead of an exception.
 */
package com.miterix.swsdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.miterix.swsdk.utils.SdkConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ResourceUtils {

	/**
	 * Version 12, for example, formats to "res_v12.zip".
	 */
	public static String ZIP_NAME_FORMAT = "res_v%d.zip";
	/**
	 * Matches names produced by ZIP_NAME_FORMAT, with group 1 capturing the version digits.
	 */
	public static String ZIP_NAME_PATTERN = "^res_v(\\d+)\\.zip$";

	/**
	 * Background task
	 */
	public static String downloadRes(Context context, String urlStr, String tag) {
		InputStream in = null;
		FileOutputStream out = null;
		String tmpFilePath;
		try {
			// An empty path, produced only for a null context, is treated as failure before any
			// network work.
			tmpFilePath = getResZipPath(context, tag);
			if (TextUtils.isEmpty(tmpFilePath)) {
				return "";
			}

			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.connect();
			urlConn.setConnectTimeout(1000);
			urlConn.setReadTimeout(1000);
			urlConn.getContentLength();//获取文件大小
			urlConn.getResponseCode();
			in = urlConn.getInputStream();
			out = new FileOutputStream(tmpFilePath);
			// Copies in 1 MiB chunks until the stream reports -1.
			byte[] buf = new byte[1024 * 1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			urlConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any network or file error makes the whole download count as failed, and the caller
			// stops on the empty path.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
					ignore.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
					ignore.printStackTrace();
				}
			}
		}
		return tmpFilePath;
	}

	/**
	 * Background task
	 */
	private static String getResZipPath(Context context, String tag) {
		String path = "";
		// Callers treat the empty result as failure.
		if (context == null) {
			return path;
		}

		String sdkPath = SdkConfig.getResourceDir(context);
		// For example, tag "5_123" gives "<resourceDir>/5_123.zip".
		path = String.format("%s%s%s.zip", sdkPath, File.separator, tag);
		return path;
	}


	/**
	 * 复制assets中的zip压缩文件到资源目录
	 */
	static String copyAsset(Context context, String zipFilePath, String tag) {
		InputStream input = null;
		FileOutputStream output = null;
		String targetPath = "";
		try {
			AssetManager assetManager = context.getAssets();

			// The last path segment is used only to reject names that end in a separator; the
			// asset itself is opened by the full path.
			String[] splits = zipFilePath.split(File.separator);
			String fileName = "";
			if (splits.length > 0) {
				fileName = splits[splits.length - 1];
			}
			if (TextUtils.isEmpty(fileName)) {
				return "";
			}

			input = assetManager.open(zipFilePath);
			targetPath = getResZipPath(context, tag);
			File file = new File(targetPath);
			File parent = file.getParentFile();
			// The resource directory may not exist yet on first use, so the parents are created
			// before writing.
			parent.mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			while (true) {
				int read = input.read(buffer);
				if (read == -1) break;
				// A zero-length read falls back to one single-byte read, so a stream that returns
				// 0 still makes progress or reaches end of file.
				if (read == 0) {
					// nothing read into the buffer: fall back to a single-byte read
					read = input.read();
					if (read < 0) {
						break; // eof
					}
					output.write(read);
					continue;
				}
				output.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignore) {
					ignore.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignore) {
					ignore.printStackTrace();
				}
			}
		}
		return targetPath;
	}



	/**
	 * 解压sdcard的zip压缩文件到指定目录
	 */
	private static void unzipTo(final File sourceFile, final File targetDirectory) throws IOException {
		ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceFile)));
		try {
			ZipEntry ze;
			int size;
			byte[] buffer = new byte[8192];
			// Each entry's canonical path must equal the target or start with the target plus a
			// separator; otherwise an IOException aborts the extraction, so names like "../x"
			// cannot write outside the directory.
			String targetPath = targetDirectory.getCanonicalPath();
			String targetPrefix = targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;
			while ((ze = input.getNextEntry()) != null) {
				File unzippedFile = new File(targetDirectory, ze.getName());
				String unzippedPath = unzippedFile.getCanonicalPath();
				if (!unzippedPath.equals(targetPath) && !unzippedPath.startsWith(targetPrefix)) {
					throw new IOException("Zip entry outside target directory: " + ze.getName());
				}

				// Make sure the entry's directory (or its parent directory) exists.
				File dir = ze.isDirectory() ? unzippedFile : unzippedFile.getParentFile();
				if (!dir.isDirectory()) {
					dir.mkdirs();
				}

				if (ze.isDirectory()) {
					continue;
				}
				FileOutputStream out = new FileOutputStream(unzippedFile);
				try {
					// The zip stream returns -1 at the end of the current entry, not the end of
					// the archive, so each file gets only its own bytes.
					while ((size = input.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}
				} finally {
					out.close();
				}
				long time = ze.getTime();
				if (time > 0) {
					unzippedFile.setLastModified(time);
				}
				// 递归处理
				String name = unzippedFile.getName();
				// A nested zip is extracted into its own sibling directory; its failure is
				// absorbed by unzipAndGetDir and does not stop the outer loop.
				if (name.endsWith(".zip")) {
					unzipAndGetDir(unzippedFile.getPath());
				}
			}
		} finally {
			input.close();
		}
	}

	/**
	 * 解压sdcard的zip压缩文件
	 *
	 * @param sourceZipFile 需要解压的文件路径
	 */
	public static String unzipAndGetDir(String sourceZipFile) {
		String dirPath = "";
		// Only paths ending in ".zip" are accepted, because the target directory name is derived
		// by cutting the extension.
		if (TextUtils.isEmpty(sourceZipFile) || !sourceZipFile.endsWith(".zip")) {
			return dirPath;
		}

		try {
			File file = new File(sourceZipFile);
			if (!file.exists()) {
				return dirPath;
			}
			String path = file.getPath();
			// For example, "/res/5_1.zip" becomes the directory "/res/5_1".
			path = path.substring(0, path.lastIndexOf("."));
			File targetDirectory = new File(path);
			targetDirectory.mkdirs();
			unzipTo(file, targetDirectory);
			dirPath = targetDirectory.getPath();
		} catch (Exception ignored) {
		}
		// Empty when the file is missing or extraction throws.
		return dirPath;
	}



	public static String sha256(String targetPath) {
		String result = "";
		try {
			RandomAccessFile randomAccessFile = new RandomAccessFile(targetPath, "r");
			long offset = 0;
			int numRead;
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] bytes = new byte[1024 * 16];
			long fileLength = randomAccessFile.length();

			// Hashes the file in chunks of at most 16 KiB until offset reaches the length.
			while (offset < fileLength) {
				numRead = (int) ((fileLength - offset >= bytes.length) ? bytes.length
						: (fileLength - offset));
				randomAccessFile.read(bytes, 0, numRead);
				offset = offset + numRead;
				md.update(bytes, 0, numRead);
			}
			randomAccessFile.close();
			byte[] digest = md.digest();
			// For a 32-byte digest this builds "%064x", which zero-pads the leading zero digits
			// that BigInteger drops.
			StringBuilder builder = new StringBuilder("%0");
			builder.append(digest.length * 2).append("x");
			result = String.format(
					builder.toString(),
					new BigInteger(1, digest));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Depth first: children are deleted before their directory, and the first failure stops the
	 * walk and returns false.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++)
				if (!deleteRecursive(new File(fileOrDirectory, children[i])))
					return false;
		}
		return fileOrDirectory.delete();
	}
}

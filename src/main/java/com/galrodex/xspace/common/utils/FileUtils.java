/*
 * Handles the app's picture files. Camera shots and saved bitmaps get timestamped names in one
 * photo directory, which is created on demand. Gallery picks are resolved to file paths, and large
 * images are decoded at a reduced sample size before use. Recursive helpers measure or delete a
 * whole directory tree, which is how the size of the photo directory is reported and how it is
 * cleared.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.galrodex.xspace.configuration.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：拍照文件、相册路径、图片压缩和保存、缓存大小
 * Photos and compressed pictures live in Config.TAKE_PHOTO_PATH, which the cache clearing in
 * ImageLoadUtils empties.
 */
public class FileUtils {

	/**
	 * 删除文件夹（含其下所有文件）；不存在时什么也不做
	 */
	public static void deleteAllFilesOfDir(File path) {
		if (!path.exists()) {
			return;
		}
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			// listFiles gives null when the directory cannot be read; in that case only the final
			// delete is tried.
			if (files != null) {
				for (File file : files) {
					deleteAllFilesOfDir(file);
				}
			}
		}
		// Children are deleted first because File.delete only removes an empty directory; a failed
		// delete is ignored and leaves the entry in place.
		path.delete();
	}

	/**
	 * 文件或文件夹的大小（字节），不存在时为0
	 */
	public static long getFileSize(String path) {
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// A directory counts only the sizes of its files, not its own entry, so a tree holding two
		// 1 KB files reports 2048.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 拍照保存的文件：拍照目录下的新文件（目录已建好，文件本身由相机写入）
	 */
	public static File getFilePath(Context context) {
		File dir = getPhotoDir();
		// The name changes every millisecond, so two calls within the same millisecond return the
		// same file.
		return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 相册返回的图片路径，取不到时为null
	 */
	public static String getPickPhotoPath(Activity activity, Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			// The cursor is closed whenever it was opened, whether or not a row was found.
			cursor.close();
		}
		return path;
	}

	/**
	 * 压缩图片（头像、反馈）：按比例缩小到480x800以内
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		return decodeSampled(srcPath, 480, 800);
	}

	/**
	 * 压缩图片（话题、评论里的图片）：按比例缩小到720x1280以内，之后再按编辑框宽度缩放
	 */
	public static Bitmap compressImageFromFiles(String srcPath) {
		return decodeSampled(srcPath, 720, 1280);
	}

	private static Bitmap decodeSampled(String srcPath, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// If the bounds pass could not read a size, no scaling is computed and the second decode
		// reads the file at full size.
		if (options.outWidth > 0 && options.outHeight > 0) {
			// The sample size is the larger ratio, rounded up. A 3000x4000 photo against 720x1280
			// gives ceil(4.17)=5 and ceil(3.125)=4, so 5 is used.
			int byWidth = (int) Math.ceil(options.outWidth / (double) maxWidth);
			int byHeight = (int) Math.ceil(options.outHeight / (double) maxHeight);
			sample = Math.max(1, Math.max(byWidth, byHeight));
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// RGB_565 stores two bytes per pixel instead of four and has no alpha, which halves the
		// memory these photos take.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * 把图片存成拍照目录下的新JPEG文件，返回该文件（写入失败时文件不存在）
	 */
	public static File saveBitmap(Bitmap bitmap) {
		File dir = getPhotoDir();
		File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
		try {
			// createTempFile adds a unique part after the image_ prefix in the photo directory, so
			// repeated saves never overwrite an existing file.
			file = File.createTempFile("image_", ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			// Writes a JPEG at quality 90; any transparency in the bitmap is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	private static File getPhotoDir() {
		File dir = new File(Config.TAKE_PHOTO_PATH);
		if (!dir.exists()) {
			// mkdirs also creates missing parent directories, so the whole TAKE_PHOTO_PATH chain
			// exists after the first call.
			dir.mkdirs();
		}
		return dir;
	}
}

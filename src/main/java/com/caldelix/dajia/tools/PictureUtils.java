/*
 * Supports picking a gallery image and loading it upright at a reduced size. addPhoto starts the
 * picker; getAbsoluteImagePath turns the returned Uri into a file path; getimage decodes that file
 * sampled down; readPictureDegree reads its EXIF angle and createStandardBitmap rotates by it.
 */
package com.caldelix.dajia.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dordero.core.utils.LogUtils;

public class PictureUtils {
	/**
	 * Bounds for getimage's sampling loop; they decide how far an image is scaled down, not an
	 * exact output size.
	 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** Opens the gallery to pick an image; the result comes back with request code 0. */
	public static void addPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// The caller's onActivityResult has to match request code 0 and read the Uri from the
		// returned Intent's data.
		activity.startActivityForResult(intent, 0);
	}

	/** The file path behind a picked image's Uri. */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		// A file Uri already holds the path; any other Uri is looked up in the DATA column through
		// the content resolver, which gives null if the query returns no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}

	/** Decodes the image file, sampled down to fit 480x800. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample while one more halving still leaves at least 480 wide or 800 tall:
		// 3000x4000 goes 1 to 2 (1500 >= 480), 2 to 4 (750 >= 480), then stops (375 and 500),
		// decoding at 750x1000. An unreadable file reports -1 sizes, keeps 1 and decodes to null.
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The rotation in degrees that the EXIF orientation of the file asks for. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations give an angle; mirrored orientations, a missing tag
			// or an unreadable file give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
			return 0;
		}
	}

	/** The bitmap turned upright by degree. */
	public static Bitmap createStandardBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the turned pixels; the result is a new bitmap and the input is not
		// recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}

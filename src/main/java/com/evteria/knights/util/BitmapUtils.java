/*
 * Helpers for Android bitmaps: shrink one to a byte budget, open an HTTP image stream, decode a
 * file into a subsampled thumbnail (optionally center-cropped), save a bitmap as a JPEG in the
 * app's picture directory, and rescale through a Matrix. saveImageFromUrl chains openImageStream,
 * BitmapFactory.decodeStream and saveBitmapPath. Every save ends in saveBitmapToFile.
 * extractThumbnail and scaleBitmap recycle bitmaps they replace, so a caller must not draw the
 * source given to scaleBitmap once a new bitmap comes back.
 */
package com.evteria.knights.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import junit.framework.Assert;

public class BitmapUtils {
	private static String TAG = "BitamUtils";

	/**
	 * A null input falls back to the app icon. Both sides then shrink by the square root of the
	 * byte overshoot, because byte count grows with area. For example, 4,000,000 bytes against a
	 * 1,000,000 limit gives ratio 4 and factor 2, turning 1000x1000 into 500x500 at a quarter of
	 * the bytes.
	 */
	public static Bitmap limitBitmapSize(Bitmap bitmap, int maxBytes) {
		if (bitmap == null) {
			Context myapp = KnightsApp.getAppContext();
			bitmap = BitmapFactory.decodeResource(myapp.getResources(), R.mipmap.knights_icon);
		}
		if (bitmap != null && bitmap.getByteCount() > maxBytes) {
			double sizeRatio = 1d * bitmap.getByteCount() / maxBytes;
			double factor = Math.sqrt(sizeRatio);
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / factor), (int) (bitmap.getHeight() / factor), true);
		}
		return bitmap;
	}

	/**
	 * Uses a five-second connect timeout and returns the body stream only on HTTP 200, otherwise
	 * null; the caller owns and must close the returned stream.
	 */
	public static InputStream openImageStream(String url) throws IOException {
		InputStream inputImageStream = null;
		LogFacade.error(TAG, "getImageStream");
		URL _url = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inputImageStream = conn.getInputStream();
		}
		return inputImageStream;
	}

	/**
	 * Decodes in two passes: a bounds-only pass fills outWidth and outHeight, then a subsampled
	 * decode is scaled with its aspect ratio kept. With crop, the smaller axis ratio drives the
	 * result so it covers the requested box before being center-cropped; without crop, the larger
	 * ratio makes it fit inside. A null decode or an out-of-memory error gives null.
	 */
	public static Bitmap extractThumbnail(String imagePath, int rqsH, int rqsW, boolean crop) {
		Assert.assertTrue(imagePath != null && !imagePath.equals("") && rqsH > 0 && rqsW > 0);
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			Bitmap tempBmp = BitmapFactory.decodeFile(imagePath, options);
			if (tempBmp != null) {
				tempBmp.recycle();
			}

			Log.d(TAG, "extractThumbNail: round=" + rqsW + "x" + rqsH
					+ ", crop=" + crop);

			double beY = options.outHeight * 1.0 / rqsH;
			double beX = options.outWidth * 1.0 / rqsW;
			Log.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);

			// For a 4000x3000 file and a 400x400 request, beX is 10 and beY is 7.5, so crop
			// samples by 7 and non-crop samples by 10.
			options.inSampleSize = (int) (crop ? (beY > beX ? beX : beY)
					: (beY < beX ? beX : beY));
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}

			// Raises the sample size until outHeight * outWidth / (inSampleSize * inSampleSize) is
			// at most 2764800, which bounds decode memory.
			while ((options.outHeight * options.outWidth
					/ (options.inSampleSize * options.inSampleSize) > 2764800)) {
				// A 4000x3000 image whose sample starts at 1 has 12,000,000 pixels, and still
				// 3,000,000 at sample 2, so the loop stops at 3 with 1,333,333.
				options.inSampleSize++;
			}

			int desiredWidth, desiredHeight;
			// Crop pins the axis with the smaller ratio to the request and lets the other
			// overshoot, so the 4000x3000 example becomes 533x400. Non-crop pins the axis with the
			// larger ratio, giving 400x300.
			if (crop) {
				if (beY > beX) {
					desiredHeight = (int) (rqsW * 1.0
							* options.outHeight / options.outWidth);
					desiredWidth = rqsW;
				} else {
					desiredWidth = (int) (rqsH * 1.0
							* options.outWidth / options.outHeight);
					desiredHeight = rqsH;
				}
			} else {
				if (beY < beX) {
					desiredHeight = (int) (rqsW * 1.0
							* options.outHeight / options.outWidth);
					desiredWidth = rqsW;
				} else {
					desiredWidth = (int) (rqsH * 1.0
							* options.outWidth / options.outHeight);
					desiredHeight = rqsH;
				}
			}
			options.inJustDecodeBounds = false;

			Log.i(TAG, "bitmap required size=" + desiredWidth + "x" + desiredHeight + ", orig=" + options.outWidth + "x" + options.outHeight + ", sample=" + options.inSampleSize);

			Bitmap intermediate = BitmapFactory.decodeFile(imagePath, options);

			if (intermediate == null) {
				Log.e(TAG, "bitmap decode failed");
				return null;
			}
			Log.i(TAG, "bitmap decoded size=" + intermediate.getWidth() + "x" + intermediate.getHeight());

			bitmap = Bitmap.createScaledBitmap(intermediate, desiredWidth,
					desiredHeight, true);

			// createScaledBitmap can return the same instance when no scaling is needed, so the
			// intermediate is recycled only when a distinct bitmap came back.
			if (bitmap != null && !bitmap.equals(intermediate)) {
				intermediate.recycle();
			} else {
				bitmap = intermediate;
			}

			if (crop) {
				// 居中裁剪到请求尺寸
				int xOffset = (bitmap.getWidth() - rqsW) >> 1;
				int yOffset = (bitmap.getHeight() - rqsH) >> 1;
				intermediate = Bitmap.createBitmap(bitmap, xOffset, yOffset,
						rqsW, rqsH);

				if (intermediate != null && !intermediate.equals(bitmap)) {
					bitmap.recycle();
					bitmap = intermediate;
					Log.i(TAG, "bitmap croped size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
				}
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode bitmap failed: " + e.getMessage());

			bitmap = null;
		}
		return bitmap;
	}


	public static String saveImageFromUrl(String img) {
		Bitmap bitmap = null;
		String str = "";
		InputStream inputStream = null;
		try {
			// An empty or null URL, or any exception, yields the empty string, while a failed save
			// yields null through saveBitmapPath; the stream is closed either way.
			if (TextUtils.isEmpty(img)) {
				return str;
			}
			inputStream = openImageStream(img);
			bitmap = BitmapFactory.decodeStream(inputStream);
			return saveBitmapPath(bitmap);
		} catch (Exception e) {
			LogFacade.error("", "", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogFacade.error("", "", e);
				}
			}
		}
		return str;
	}

	/**
	 * The bitmap is encoded as a full-quality JPEG into memory, then written to the picture
	 * directory, which is created if missing. Without a name, the path is the directory, a slash,
	 * the current milliseconds and .jpg. A given name is appended with no separator added. An
	 * existing file is overwritten. Returns null for a null bitmap or on any exception.
	 */
	public static File saveBitmapToFile(Bitmap img, String fileName) {
		LogFacade.info(TAG, "SavePicInLocal");
		File file = null;
		if (img != null) {
			String cacheDir = AppUtils.getPicDirPath();
			LogFacade.error("saveDir=" + cacheDir);
			File f = new File(cacheDir);
			if (!f.exists()) {
				f.mkdirs();
			}
			ByteArrayOutputStream baos = null;
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			try {
				baos = new ByteArrayOutputStream();
				img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapBytes = baos.toByteArray();
				String _fileName = null;
				if (TextUtils.isEmpty(fileName)) {
					_fileName = cacheDir + "/" + System.currentTimeMillis()
							+ ".jpg";
				} else {
					_fileName = cacheDir + fileName;
				}
				file = new File(_fileName);
				LogFacade.error(TAG, "PicDir = " + file.getPath());
				if (!file.exists()) {
					file.createNewFile();
					LogFacade.error("PicDir", file.getPath());
				}
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bos.write(bitmapBytes);
				bos.flush();
				LogFacade.error(TAG, "保存成功 file.getPath()=" + file.getPath());
				return file;
			} catch (Exception e) {
				LogFacade.error(TAG, "Exception = " + e);
				return null;
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		return file;
	}

	public static File saveBitmap(Bitmap score_bitmap) {
		return saveBitmapToFile(score_bitmap, null);
	}

	public static String saveBitmapPath(Bitmap bitmap) {
		File f = saveBitmap(bitmap);
		return (f == null) ? null : f.getPath();
	}

	public static String saveBitmapPathWithName(Bitmap bitmap, String name) {
		File f = saveBitmapToFile(bitmap, name);
		return (f == null) ? null : f.getPath();
	}

	/**
	 * Stretches to exactly w by h with separate axis factors, so 200x100 to 400x400 uses 2 and 4.
	 * A bitmap already that size is returned as is, and the source is not recycled here, unlike in
	 * scaleBitmap.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {

		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
			float sx = (float) w / bitmap.getWidth();
			float sy = (float) h / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			// recreate the new Bitmap
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Scales both axes by one ratio and recycles the source whenever a new bitmap results; a null
	 * or recycled input gives null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {

		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		// recreate the new Bitmap
		Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (bitmap != newbitmap) {
			bitmap.recycle();
		}

		return newbitmap;
	}

}

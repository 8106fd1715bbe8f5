/*
 * Static helpers for an ad SDK. They classify the active network, read and write the clipboard,
 * adjust window flags, convert dp and sp to pixels, pick a standard screen density bucket, decode
 * bitmaps with downsampling and retry, load drawables from assets and read system bar sizes.
 * Methods that take no Context get one from AdSdk.getApplicationContext(), so that context must be
 * available before they run. Two static caches, networkStateCache and hasMenuKeyCache, are filled
 * on first use, and nothing in this class clears either of them.
 */
package com.fenneLin.ad;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.WindowManager.LayoutParams;

import com.fenneLin.sdk.AdSdk;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
	/**
	 * 60 * 1000 = 60,000 milliseconds.
	 */
	public static final long ONE_MINUTE_MILLIS = 60 * 1000;
	
	/**
	 * Returns true only when the active network is available, is of mobile type, and its extra
	 * info equals "ctwap" ignoring case. A missing connectivity service, no active network or a
	 * Wi-Fi network all give false.
	 */
	public static boolean ApnIsCtwap() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AdSdk.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// 判断是否有网络连接
		if (networkinfo != null && networkinfo.isAvailable()) {
			// 判断是不是移动网络
			if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String netMode = networkinfo.getExtraInfo();
				if (netMode != null && netMode.equalsIgnoreCase("ctwap")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks the package manager for the application info with flags 0. NameNotFoundException is the
	 * only signal for "not installed"; any other exception reaches the caller.
	 */
	public static boolean CheckAppIsInstalled(Context context, String packageName){
		boolean checkFlag = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(packageName, 0);
			checkFlag = true;
		} catch (PackageManager.NameNotFoundException e) {
			checkFlag = false;
		}
		return checkFlag;
	}
	
	public static void CopyToClipboard(String text) {
		// Below API 11 only the older android.text.ClipboardManager exists, so the same system
		// service is cast to whichever class the platform provides.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboardManager = (ClipboardManager) AdSdk.getApplicationContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) AdSdk.getApplicationContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		}
	}
    /**
     * Null until the first GetNetworkState call, which stores the result of UpdateNetworkState.
     * Later calls return the stored code even after the network changes. Because the field is
     * public, callers can assign null to force a fresh lookup.
     */
    public static Integer networkStateCache = null;//网络缓存状态

    /*
     * 网络状态
     */
    public static int GetNetworkState() {
        if (networkStateCache != null) {
            return networkStateCache;
        } else {
        	networkStateCache = UpdateNetworkState();
            return networkStateCache;
        }
    }
	
	/**
	 * Reads the clipboard with the same API level split as CopyToClipboard and converts the text
	 * to a String.
	 */
	public static String GetTextFromClipboard() {
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboardManager = (ClipboardManager) AdSdk.getApplicationContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			CharSequence cs = clipboardManager.getText();
			return cs.toString();
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) AdSdk.getApplicationContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			return clipboardManager.getText().toString();
		}
	}
	
	/**
	 * Uses the same subtype test as code 2 in UpdateNetworkState. True only for GPRS, CDMA or EDGE
	 * on an available non-Wi-Fi active network.
	 */
	public static boolean Is2GNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AdSdk.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// 判断是否有网络连接
		if (networkinfo != null && networkinfo.isAvailable()) {
			// 判断是不是wifi
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return false;
			}
			int type = networkinfo.getSubtype();
			if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_CDMA
					|| type == TelephonyManager.NETWORK_TYPE_EDGE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Both Time objects use the default time zone, so only the local calendar date is compared.
	 * For example, 09:00 and 23:59 on the same local date give true, while the same month and day
	 * a year earlier give false.
	 */
	public static boolean IsSameDay(long currentTime) {
		Time storeTemp = new Time();
		storeTemp.set(currentTime);

		Time nowTemp = new Time();
		nowTemp.setToNow();
		if (storeTemp.monthDay == nowTemp.monthDay && storeTemp.month == nowTemp.month
				&& storeTemp.year == nowTemp.year) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * alphaPertent scales the color's existing alpha and is meant to lie in 0..100. For example,
	 * alpha 128 with 50 gives 128 * 50 / 100 = 64, and integer division drops any fraction.
	 */
	public static int MakeAlphaColor(int color, int alphaPertent) {
		return Color.argb(Color.alpha(color) * alphaPertent / 100, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * When going fullscreen, FLAG_FORCE_NOT_FULLSCREEN is cleared first because it would otherwise
	 * override FLAG_FULLSCREEN. When leaving fullscreen, API 19+ sets the force flag and leaves
	 * the FULLSCREEN bit alone, while older levels clear FULLSCREEN.
	 */
	public static void SupportFullscreenV19(LayoutParams params, boolean fullScreen) {
		if (fullScreen) {
			params.flags &= ~LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			params.flags |= LayoutParams.FLAG_FULLSCREEN;
		} else {
			if (Build.VERSION.SDK_INT >= 19) {
				params.flags |= LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			} else {
				params.flags &= ~LayoutParams.FLAG_FULLSCREEN;
			}
		}
	}
	
	public static void SupportImmerseV19(LayoutParams params) {// 状态栏透明
		// Below API 19 params is left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			params.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
	}
	
	/**
	 * Returns 0 for no service, no network or an unavailable network, 1 for Wi-Fi, 2 for
	 * GPRS/CDMA/EDGE, and 3 for any other available network. Unlike GetNetworkState it queries
	 * each time and does not write networkStateCache.
	 */
	public static int UpdateNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AdSdk.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return 0;
		}
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
    	if (networkinfo != null && networkinfo.isAvailable()) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}
			int type = networkinfo.getSubtype();
			if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_CDMA
					|| type == TelephonyManager.NETWORK_TYPE_EDGE) {
				return 2;
			}
			return 3;
    	}
        return 0;	
	}
	
    // Whether the candidate density is a better match for expectedDensity than currentDensity
    private static boolean isBetterDensity(int density, int currentDensity,
            int expectedDensity) {

        // After this step, density holds the smaller of the two values and currentDensity the
        // larger. densityIsLarger records whether the candidate passed in was the larger one; on a
        // tie it counts as larger and the swap changes nothing.
        boolean densityIsLarger;
        if (currentDensity > density) {
            densityIsLarger = false;
        } else {
            densityIsLarger = true;
            int temp = density;
            density = currentDensity;
            currentDensity = temp;
        }

        boolean isBetter;
        if (expectedDensity >= currentDensity) {
            // all <=, the bigger one is better
            isBetter = densityIsLarger;
        } else if (density >= expectedDensity) {
            // all >=, the smaller one is better
            isBetter = !densityIsLarger;
        } else if ((density * 2 - expectedDensity) * currentDensity > expectedDensity
                * expectedDensity) {
            isBetter = !densityIsLarger;
        } else {
            isBetter = densityIsLarger;
        }
        return isBetter;
    }

	/**
	 * Decodes in two passes. The bounds-only pass fills outWidth and outHeight, then inSampleSize
	 * = max(ceil(w / reqWidth), ceil(h / reqHeight), 1). For example, 1000x800 requested at
	 * 300x300 gives max(4, 3, 1) = 4, so the decoded bitmap is 250x200.
	 */
	public static Bitmap decodeByteArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inSampleSize = 1;
		// A non-positive requested size skips the bounds pass, and the image is decoded at full
		// size with inSampleSize 1.
		if (reqWidth <= 0 || reqHeight <= 0) {
			options.inJustDecodeBounds = false;
		}
		int decodeAttemptNum = 0;
		// Makes up to three attempts. An OutOfMemoryError triggers a GC request and a 100 ms pause
		// before the next try. Since inJustDecodeBounds is already false, a retry reuses the
		// computed sample size. Any other exception, or three OOMs in a row, returns null.
		while (decodeAttemptNum < 3) {
			decodeAttemptNum++;
			Bitmap bitmap = null;
			try {
				if (options.inJustDecodeBounds) {
					BitmapFactory.decodeByteArray(data, offset, length, options);
					// If the bounds pass could not read the image, outWidth and outHeight are -1,
					// the ceilings come out as 0, and the outer max keeps the sample size at 1.
					options.inSampleSize = Math.max(
							Math.max((int) Math.ceil((float) options.outWidth / reqWidth),
							(int) Math.ceil((float) options.outHeight / reqHeight)), 1);
					options.inJustDecodeBounds = false;
				}
				bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
				return bitmap;
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception ie) {
					ie.printStackTrace();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Same two-pass sampling and three-attempt OOM retry as decodeByteArray, reading from a file
	 * path.
	 */
	public static Bitmap decodeFile(String pathName, int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			options.inJustDecodeBounds = false;
		}
		int decodeAttemptNum = 0;
		while (decodeAttemptNum < 3) {
			decodeAttemptNum++;
			Bitmap bitmap = null;
			try {
				if (options.inJustDecodeBounds) {
					BitmapFactory.decodeFile(pathName, options);
					options.inSampleSize = Math.max(
							Math.max((int) Math.ceil((float) options.outWidth / reqWidth),
							(int) Math.ceil((float) options.outHeight / reqHeight)), 1);
					options.inJustDecodeBounds = false;
				}
				bitmap = BitmapFactory.decodeFile(pathName, options);
				return bitmap;
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception ie) {
					ie.printStackTrace();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Single decode pass with the caller's options, which are used as given. It has the same
	 * three-attempt OOM retry.
	 */
	public static Bitmap decodeFile(String pathName, Options opt) {
		int decodeAttemptNum = 0;
		while (decodeAttemptNum < 3) {
			decodeAttemptNum++;
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeFile(pathName, opt);
				return bitmap;
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception ie) {
					ie.printStackTrace();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
    /**
     * 根据资源返回 bitmap 指定大小。此方法应该用于获取比较大的bitmap。
     * <p>
     * 传入的值最好是 2^n，加快系统处理。
     *
	 * 
     * @param res
     *            资源
     * @param resId
     *            id
     * @param reqWidth
     *            需要获取的bitmap 宽度
     * @param reqHeight
     *            需要获取的bitmap 高度
     * @return 如果或者失败，则返回null
     */
	public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
		// Same sampling rule and retry loop as decodeByteArray, reading a resource by id.
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			options.inJustDecodeBounds = false;
		}
		int decodeAttemptNum = 0;
		while (decodeAttemptNum < 3) {
			decodeAttemptNum++;
			Bitmap bitmap = null;
			try {
				if (options.inJustDecodeBounds) {
					BitmapFactory.decodeResource(res, resId, options);
					options.inSampleSize = Math.max(
							Math.max((int) Math.ceil((float) options.outWidth / reqWidth),
							(int) Math.ceil((float) options.outHeight / reqHeight)), 1);
					options.inJustDecodeBounds = false;
				}
				bitmap = BitmapFactory.decodeResource(res, resId, options);
			return bitmap;
		} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception ie) {
					ie.printStackTrace();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

    /**
     * 返回 bitmap 指定大小。此方法应该用于获取比较大的bitmap。
     * <p>
     * 传入的值最好是 2^n，加快系统处理。
     *
	 * 
     * @param res
     *              资源
     * @param resId
     *            id
     * @param opt
     *            加载参数
     * @return 如果或者失败，则返回null
     */
	public static Bitmap decodeResource(Resources res, int resId, Options opt) {
		// Decodes with the caller's options unchanged, retrying up to three times on
		// OutOfMemoryError and returning null on any other exception.
		int decodeAttemptNum = 0;
		while (decodeAttemptNum < 3) {
			decodeAttemptNum++;
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeResource(res, resId, opt);
			return bitmap;
		} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception ie) {
					ie.printStackTrace();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Makes one attempt with no retry. An OOM or any other exception returns null. The stream is
	 * not closed here, so the caller keeps ownership of it.
	 */
	public static Bitmap decodeStream(InputStream is, Options opt) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (OutOfMemoryError e) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			System.gc();
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Rounds to the nearest pixel. At density 2.0, 1.3dp becomes 2.6 and then 3px.
	 */
	public static int dip2px(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
	
	/**
	 * Same as the Context overload, but takes its display metrics from the AdSdk application
	 * context.
	 */
	public static int dip2px(float dpValue) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, 
				AdSdk.getApplicationContext().getResources().getDisplayMetrics()));
	}

	/**
	 * Keeps only ASCII letters, digits, underscore, dot and hyphen, so "ab c/x.png" becomes
	 * "abcx.png". The pattern is compiled on every call.
	 */
	public static String filterInvalidCharAndCh(String url) {
		Pattern compile = Pattern.compile("[^a-zA-Z0-9_.-]");
		Matcher matcher = compile.matcher(url);
		return matcher.replaceAll("").trim();
	}

	/**
	 * An exact standard bucket is returned as is. Otherwise the method walks the buckets in
	 * ascending order (120, 160, 213, 240, 320, 480, 640), keeping the one isBetterDensity
	 * prefers. For 420 dpi the candidate climbs to 320, then 480 beats 320, and 640 loses to 480,
	 * so the result is 480.
	 */
	public static int getBestDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int returnDensity;
		int displayDensity = dm.densityDpi;
		if (displayDensity == DisplayMetrics.DENSITY_LOW
				|| displayDensity == DisplayMetrics.DENSITY_MEDIUM
				|| displayDensity == DisplayMetrics.DENSITY_TV
				|| displayDensity == DisplayMetrics.DENSITY_HIGH
				|| displayDensity == DisplayMetrics.DENSITY_XHIGH
				|| displayDensity == DisplayMetrics.DENSITY_XXHIGH
				|| displayDensity == DisplayMetrics.DENSITY_XXXHIGH) {
			returnDensity = displayDensity;
		} else {
			final int[] DENSITIES = new int[] { DisplayMetrics.DENSITY_LOW,
					DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_TV,
					DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH,
					DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH };
			int candidate = DENSITIES[0];
			int density = dm.densityDpi;
			for (int i = 1; i < DENSITIES.length; i++) {
				int delta = DENSITIES[i];
				if (isBetterDensity(delta, candidate, density)) {
					candidate = delta;
				}
			}
			returnDensity = candidate;
		}
		return returnDensity;
	}

	/**
	 * The asset is treated as drawn for 320 dpi and scaled to the screen's densityDpi, so a 100px
	 * asset becomes 150px at 480 dpi. An unreadable or undecodable asset yields null.
	 */
	public static Drawable getDrawable(Context context, String assetName) {
		try {
			InputStream is = context.getAssets().open(assetName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 320;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			if (bitmap != null) {
				return new BitmapDrawable(context.getResources(), bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same density scaling as the two-argument overload. The SRC_IN filter keeps the bitmap's
	 * alpha shape and fills it with the given color.
	 */
	public static Drawable getDrawable(Context context, String assetName, int color) {
		try {
			InputStream is = context.getAssets().open(assetName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 320;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				drawable.setColorFilter(color, Mode.SRC_IN);
				return drawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		int orientation = context.getResources().getConfiguration().orientation;
		int resourceId;
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. The framework dimen is looked up
		// by name, and an identifier of 0 (not found) leaves the result at 0.
		if (orientation == 2) {
			resourceId = context.getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
		} else {
			resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		}

		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getNavigationBarWidth(Context context) {
		int result = 0;
		int resourceId;
		// Returns 0 when the framework has no dimen with this name.
		resourceId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static Drawable getNinePatchDrawable(Context context, String assetName) {
		Drawable drawable = null;
		try {
			// Any exception from the loader is printed and turns into a null result.
			drawable = DrawableLoader.decodeDrawableFromAsset(context, assetName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static int getScreenHeight(Context context) {
		return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Reflects on the framework's internal R.dimen class to read the resource id of
	 * status_bar_height, then converts that id to pixels. Any failure along the way leaves 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Null until the first hasHardwareMenuKey call, then fixed for the life of the process.
	 */
	private static Boolean hasMenuKeyCache = null;

	/**
	 * Below API 11 a menu key is assumed. Otherwise ViewConfiguration.hasPermanentMenuKey is
	 * invoked reflectively, and any failure caches false. The context only matters on the first
	 * call.
	 */
	public static boolean hasHardwareMenuKey(Context context) {
		if (hasMenuKeyCache == null) {
			if (android.os.Build.VERSION.SDK_INT < 11) {
				hasMenuKeyCache = true;
			} else {
				try {
					ViewConfiguration config = ViewConfiguration.get(context);
					Method menuKeyField = config.getClass().getMethod("hasPermanentMenuKey");
					hasMenuKeyCache = (Boolean) menuKeyField.invoke(config);
				} catch (Exception ex) {
					ex.printStackTrace();
					hasMenuKeyCache = false;
				}
			}
		}
		return hasMenuKeyCache;
	}

	@SuppressLint("NewApi")
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// API 9+ uses the public app-details settings action with a package: URI. Older levels
		// open the settings component directly, using the extra key "pkg" on API 8 and the longer
		// key below that.
		if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
			// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
			final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Truncates rather than rounds. At scaledDensity 1.5, 10.3sp gives 15.45 and becomes 15px.
	 */
	public static int sp2px(Context context, float spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, 
				context.getResources().getDisplayMetrics());
	}
}

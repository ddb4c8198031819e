/*
 * Independent static helpers for query encoding, alert dialogs, MD5 hex digests, network type,
 * time strings, dip/pixel conversion, state-based backgrounds and sizing a ListView to all its
 * rows. md5 formats its digest through bytesToHex. setBackgroundImage chains two image loads, and
 * createPressedDrawable draws through drawWithPaint.
 */
package com.mimevo.zhaomian.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	/**
	 * 按UTF-8编码查询参数的值，null仍为"null"
	 */
	public static String encode(String value) {
		try {
			// UTF-8 support is required on every Java platform, so the catch only wraps the
			// checked exception.
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, "提示", "确定", null);
	}

	public static void showDialog(Context context, String msg, String title, String okText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// A null listener is swapped for one that does nothing, so the button still shows and
		// closes the dialog.
		if (listener == null)
			listener = new EmptyDialogClickListener();
		builder.setPositiveButton(okText, listener);
		builder.show();
	}

	public static String md5(String text) {
		try {
			MessageDigest dig = MessageDigest.getInstance("MD5");
			dig.update(text.getBytes());
			// If the digest fails, the input is returned unchanged; otherwise the result is 32
			// uppercase hex characters.
			text = bytesToHex(dig.digest());
		} catch (Exception e) {
		}
		return text;
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuffer hexStrBuf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff", not "ffffffff".
			// Single digits are padded, so 0x0A gives "0A".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			hexStrBuf.append(hex.toUpperCase());
		}
		return hexStrBuf.toString();
	}

	// 0: not connected, 1: wifi, 2: cmwap, 3: other mobile
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			if (networkInfos != null) {
				// Networks are checked in the system's order, and the first connected Wi-Fi or
				// mobile one decides the result; connected networks of other types are skipped.
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI)
							return 1;
						else if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
							String extraInfo = networkInfos[i].getExtraInfo();
							if ("cmwap".equalsIgnoreCase(extraInfo) || "cmwap:gsm".equalsIgnoreCase(extraInfo))
								return 2;
							return 3;
						}
					}
				}
			}
		}
		return netType;
	}

	public static String getNowTime() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dip at density 1.5 is 16.5,
		// giving 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScaledHeight(int width, Bitmap bmp) {
		int w = bmp.getWidth();
		// Keeps the aspect ratio for the given width, multiplying before dividing; a 200x100
		// bitmap at width 400 gives 200.
		return bmp.getHeight() * width / w;
	}

	public static void setBackgroundImage(Context context, final View view, String normalUrl, String highlightUrl) {
		final StateListDrawable drawable = new StateListDrawable();
		final BitmapUtils bmpUtils = new BitmapUtils(context);
		// The callback chain sets the background only after both images have loaded.
		bmpUtils.display(view, normalUrl, new BackgroundStateCallback(drawable, bmpUtils, highlightUrl, view));
	}

	private static Drawable drawWithPaint(Drawable drawable, Paint paint) {
		BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
		Bitmap srcBmp = bmpDrawable.getBitmap();
		// Redraws the bitmap at its intrinsic size onto a new ARGB_8888 bitmap through the paint's
		// filter; the source must be a BitmapDrawable or the cast fails.
		Bitmap pressedBmp = Bitmap.createBitmap(bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pressedBmp);
		canvas.drawBitmap(srcBmp, 0, 0, paint);
		return new BitmapDrawable(pressedBmp);
	}

	public static StateListDrawable createPressedDrawable(Context context, Drawable src) {
		StateListDrawable drawable = new StateListDrawable();
		ColorMatrix cm = new ColorMatrix();
		// Shifts red, green and blue down by the same offset and leaves alpha alone, giving a
		// darker copy.
		cm.set(new float[]{
				1, 0, 0, 0, -77, 0, 1, 0, 0, -77, 0, 0, 1, 0, -77, 0, 0, 0, 1, 0
		});
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Drawable bmp = drawWithPaint(src, paint);
		drawable.addState(new int[]{
			android.R.attr.state_pressed
		}, bmp);
		drawable.addState(new int[]{
			android.R.attr.state_focused
		}, bmp);
		drawable.addState(new int[]{
			android.R.attr.state_selected
		}, bmp);
		// An empty state set matches any state, so it is added last as the fallback to the
		// original drawable.
		drawable.addState(new int[]{}, src);
		return drawable;
	}

	public static Bitmap loadAssetBitmap(Context context, String fileName) {
		AssetManager am = context.getAssets();
		InputStream is;
		Bitmap bmp = null;
		try {
			is = am.open(fileName);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			// If the asset cannot be opened, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return bmp;
	}

	public static String getTimeAgo(long pastTime) {
		StringBuffer sb = new StringBuffer();
		long now = System.currentTimeMillis();
		// 经过的秒数，逐级分出月、天、小时、分钟、秒
		long past = (now - pastTime) / 1000;
		// Months count as 30 days, and each smaller unit is taken modulo the next. For example,
		// 90061 seconds gives "1天1小时1分钟1秒前". Zero units are left out, so under a second gives only
		// "前".
		int m = (int) (past / (30 * 24 * 60 * 60));
		if (m > 0)
			sb.append(m + "月");
		int d = (int) (past / (24 * 60 * 60) % 30);
		if (d > 0)
			sb.append(d + "天");
		int h = (int) (past / (60 * 60) % 24);
		if (h > 0)
			sb.append(h + "小时");
		int M = (int) (past / 60 % 60);
		if (M > 0)
			sb.append(M + "分钟");
		int s = (int) (past % 60);
		if (s > 0)
			sb.append(s + "秒");
		sb.append("前");
		return sb.toString();
	}

	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int itemsHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				itemsHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Sum of every row's measured height plus one divider between each pair of rows.
			params.height = itemsHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	public static String getNowMinute() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
}

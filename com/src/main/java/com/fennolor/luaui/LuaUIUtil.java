package com.fennolor.luaui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the Lua UI. Image and font strings from Lua name a file, or else an asset of the
 * app (images) or a font family (fonts).
 */
public class LuaUIUtil
{
	/**
	 * Only null and "" count as empty.
	 */
	public static boolean isStringEmpty(String str)
	{
		return str == null || str.equals("");
	}
	
	/**
	 * The bytes of the image file or asset, or null when neither can be read.
	 */
	public static byte[] loadBitmapBytes(Context context, String imagePath)
	{
		if (isStringEmpty(imagePath))
		{
			return null;
		}
		try
		{
			File file = new File(imagePath);
			InputStream is = file.isFile() ? new FileInputStream(file) : context.getAssets().open(imagePath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = is.read(buff)) > 0)
			{
				bos.write(buff, 0, len);
			}
			is.close();
			return bos.toByteArray();
		}
		catch (IOException e)
		{
			LuaUILogUtil.LogE("load image " + imagePath + " failed: " + e);
			return null;
		}
	}
	
	/**
	 * The decoded image, or null when it cannot be read or decoded.
	 */
	public static Bitmap loadBitmap(Context context, String imagePath)
	{
		byte[] bytes = loadBitmapBytes(context, imagePath);
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	/**
	 * A font file, or else the font family of that name (the default family when unknown).
	 */
	public static Typeface getFontTypeByStr(Context context, String fontName)
	{
		if (isStringEmpty(fontName))
		{
			return Typeface.DEFAULT;
		}
		File file = new File(fontName);
		return file.isFile() ? Typeface.createFromFile(file) : Typeface.create(fontName, Typeface.NORMAL);
	}
	
	/**
	 * Draws a view that is in no window: it is measured at the size its layout params give (or its
	 * content's) and laid out first. Null when that size is empty.
	 */
	public static Bitmap convertView2Bitmap(View view)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(lp != null && lp.width > 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY) : unspecified,
				lp != null && lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) : unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0)
		{
			LuaUILogUtil.LogE("view has no size to draw");
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	/**
	 * The full size of the display in pixels.
	 */
	public static Point getScreenSize(Activity activity)
	{
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		return size;
	}
	
	public static BitmapDrawable createBitmapDrawable(Context context, Bitmap bitmap)
	{
		return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	public static void setViewBackground(View view, Drawable drawable)
	{
		view.setBackground(drawable);
	}
	
	/**
	 * A new bitmap: the largest circle in the middle of the given one, transparent around it.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap)
	{
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return circle;
	}
}

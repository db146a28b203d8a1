/*
 * Shows pictures and video thumbnails inside the edit text by placing a text tag such as "img3" or
 * "vid2" in the content and covering that tag with an ImageSpan that draws the bitmap. The insert
 * methods add one new tagged picture at a time. Each one writes the tag it built into the shared
 * IMAGES_SIGN field and returns it. The two parse methods take saved text and an array of file
 * paths and cover each regex match with the picture from the same position in the array. The class
 * also holds static helpers to join strings with commas, serialize an object with Gson and turn a
 * "yyyy-MM-dd HH:mm" string into epoch seconds.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.PictureUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类用来把用户选择的图片插入内容中，以及解析EditText中带"图片"标记的内容
 * */
public class ImageEditText extends EditText{
	
	/** 每次插入的图片标记*/
	private String IMAGES_SIGN = "";
	
	public ImageEditText(Context context) {
		super(context);
	}
	public ImageEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImageEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	
	/**
	 * 在编辑中添加本地图片 EditText中图片存储存字符串
	 * @param bitmap 图片
	 * @param mImageNum 图片索引
	 * @return 图片标记
	 */
	public  String insertImageEdit(Bitmap bitmap,int mImageNum) {
		// 拼接图片"imgN"
		IMAGES_SIGN = "img" + mImageNum;
		System.out.println("--------------图片第" + mImageNum + "张" + IMAGES_SIGN);
		// The tag characters themselves carry the span, so the stored text keeps "imgN" while the
		// widget draws the picture over those characters.
		SpannableStringBuilder ss = new SpannableStringBuilder(IMAGES_SIGN);
		SpannableStringBuilder aa = new SpannableStringBuilder();
		Drawable d = PictureUtils.bitmapToDrawable(bitmap);
		// A Drawable's bounds start out empty, so without this call the ImageSpan would draw
		// nothing. Intrinsic width and height show the bitmap at its own size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d);
		// 设置图片所占len()
		ss.setSpan(span, 0, IMAGES_SIGN.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 回车换行符
		 aa.append("\r\n");
		 // aa is "\r\n" followed by the spanned tag, so each picture begins on a new line.
		 aa.append(ss);
		Editable et = getText();
		// 获取最新光标位置
		int start = getSelectionStart();
		// 插入图片标记
		et.insert(start, aa);
		// The cursor goes after the whole inserted block. For example, with the cursor at 5 and
		// tag "img1", aa is 2 + 4 = 6 characters long, so the cursor ends at 11.
		setText(et);
		// 设置光标所在位置
		setSelection(start + aa.length());

		// Returns the tag that now marks this picture in the text.
		return IMAGES_SIGN;
	}
	
	
	
	/**
	 * 生成带图片的标记文本
	 * @param bitmap 图片
	 * @param mImageNum 图片索引
	 * @return 带图片的标记
	 */
	public  StringBuilder insertImageEdit2(Bitmap bitmap,int mImageNum) {
		// The span is attached to ss, but StringBuilder keeps characters only, so the result holds
		// just the tag text, for example "img3" for mImageNum 3.
		StringBuilder stringBuilder=new StringBuilder();
		// 拼接图片"imgN"
		IMAGES_SIGN = "img" + mImageNum;
		System.out.println("--------------图片第" + mImageNum + "张" + IMAGES_SIGN);
		SpannableStringBuilder ss = new SpannableStringBuilder(IMAGES_SIGN);
		Drawable d = PictureUtils.bitmapToDrawable(bitmap);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d);
		// 设置图片所占len()
		ss.setSpan(span, 0, IMAGES_SIGN.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		stringBuilder.append(ss);
		return stringBuilder;
	}
	

	
	/***
	 * 解析带标签文本 显示图片
	 * */
	public  SpannableStringBuilder updataImageEdit(String text, String imgTag,
			String[] split) {
		// The k-th match uses split[k-1], so tags pair with paths in the order they appear in the
		// text. If there are more matches than paths, the array index fails.
		int index=1;
		SpannableStringBuilder stringBuilder;
		stringBuilder = new SpannableStringBuilder(text);
		// imgTag is compiled as a regular expression, so any regex metacharacters in it act as
		// pattern syntax.
		Pattern patternImg = Pattern.compile(imgTag);
		Matcher matcherImg = patternImg.matcher(text);

		while (matcherImg.find()) {
			Drawable d = PictureUtils.bitmapToDrawable(PictureUtils
					.getimage(split[index-1]));
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d);
			// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, unlike the
			// INCLUSIVE_EXCLUSIVE spans made by the insert methods.
			stringBuilder.setSpan(span, matcherImg.start(), matcherImg.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			index++;
		}
		
		return stringBuilder;
	}
	

	/***
	 * 解析视频
	 * */
	public SpannableStringBuilder updataVidEdit(SpannableStringBuilder text,
			String vidTag, String[] split2, Context mContext) {
		int index=1;
		SpannableStringBuilder stringBuilder;
		// Copying a Spanned keeps its spans, so picture spans from updataImageEdit survive when
		// its result is passed in here.
		stringBuilder = new SpannableStringBuilder(text);
		Pattern patternImg = Pattern.compile(vidTag);
		Matcher matcherImg = patternImg.matcher(text);

		while (matcherImg.find()) {
			// Each match gets a micro-kind frame of the video at split2[index-1], scaled to 200 x
			// 150 dp converted to pixels.
			Drawable d = PictureUtils.bitmapToDrawable(getVideoThumbnail(
					split2[index-1], AndroidUtils.dip2px(mContext, 200),
					AndroidUtils.dip2px(mContext, 150),
					MediaStore.Images.Thumbnails.MICRO_KIND));
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d);
			stringBuilder.setSpan(span, matcherImg.start(), matcherImg.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			index++;
		}

		return stringBuilder;
	}
	
	/**
	 * 获取视频缩略图
	 * @param videoPath 视频地址
	 * @param width 宽度
	 * @param height 高度
	 * @param kind 缩略图类型
	 * @return 缩略图
	 */
	public Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// extractThumbnail scales and center-crops to exactly width x height.
		// OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned bitmap stays
		// usable.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 更新编辑框 替换本地图片
	 * @param text 文本
	 * @param mImageNum 图片索引
	 * @param bitmap 本地图
	 * @return 带图片的文本
	 */
	public  SpannableStringBuilder updataImageEdit(String text,int mImageNum,Bitmap bitmap) {
		// 拼接图片"imgN"
		IMAGES_SIGN = "img" + mImageNum;
	    // One span is built for every match of "imgN" not followed by another digit in text.
	    Drawable d = PictureUtils.bitmapToDrawable(bitmap);
		// One drawable is shared, and every match gets its own ImageSpan wrapping it.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d);
		
		SpannableStringBuilder stringBuilder;
		stringBuilder = new SpannableStringBuilder(text);
		
        // For mImageNum 1 and text "img1 img12", only the first occurrence matches, because in the
        // second one "img1" is followed by the digit 2.
        String rexgString = IMAGES_SIGN + "(?!\\d)";
		Pattern pattern = Pattern.compile(rexgString);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find())
		{
			stringBuilder.setSpan(new ImageSpan(d), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
        return stringBuilder;
	}

	
	
	
	
	
	
	/**
	 * 将数组用逗号拼接成字符串
	 * @param arr 字符串数组
	 * @return 拼接后的字符串
	 */
	 public static String toString(String[] arr){  
		  // Each element is added with a trailing comma, and the last comma is then cut off. For
		  // example, {"a","b"} becomes "a,b," and then "a,b". An empty array gives "".
		  String b="";  
		  if(arr.length != 0){  
		 for(int i=0; i<arr.length; i++){  
		     b = b+arr[i] +",";}  
		    String substring = b.substring(0, b.length()-1); 
		    System.out.println("------------去除首尾字符串-"+substring);
		    return substring;  
		  }else {
			System.out.println("------------去除首尾字符串-"+b);
			return b;  
		}
	 }
	 
	

	/**
	 * java 转 json 格式
	 * @param <T>
	 * @param draft 要转换的对象
	 */
	public static <T> String tojson(T draft){

		// Gson serializes the fields of draft through reflection, using a new Gson instance on
		// each call.
		Gson gson=new Gson();
		String result=gson.toJson(draft);
		System.out.println(result);
		return result;
	}

	  /**
	    * 将字符串转为时间戳(秒)
	    * @param str 时间字符串
	    * @return 时间戳
	    */
	    public static long stringToDate(String str) {
	    	long l = 0;
	        // The result is in seconds, not milliseconds. It is parsed in the device's default
	        // time zone.
	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        Date d;
	       
			if (str != "") {
				
				// Text that does not match the pattern throws ParseException, which is printed,
				// and the method returns 0.
				try {
					d = format.parse(str);
					l = d.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			

	        return l;
	    }




	    
	    
		/**
		 * 插入文本到编辑框中
		 * @param text 文本
		 */
		public void insertWenEdit(String text){
			// Adds text at the end of the content wherever the cursor is, unlike insertImageEdit,
			// which inserts at the selection.
			append(text);
		}
	    
		
		
		/**
		 * 在编辑框中插入本地视频缩略图
		 */
		public String insertVideoEdit(Bitmap bitmap,int mImageNum) {
			// 拼接视频"vidN"
			IMAGES_SIGN = "vid" + mImageNum;
			// Unlike insertImageEdit, this appends "\r\n" and the "vidN" tag at the end of the
			// text and does not move the cursor.
			System.out.println("--------------视频第" + mImageNum + "张" + IMAGES_SIGN);
			SpannableStringBuilder ss = new SpannableStringBuilder(IMAGES_SIGN);
			Drawable d = PictureUtils.bitmapToDrawable(bitmap);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d);
			// 设置图片所占len()
			ss.setSpan(span, 0, IMAGES_SIGN.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// 回车换行符
			 append("\r\n");
			 // 将图片添加到editText中
			 append(ss);

			return IMAGES_SIGN;
		}
		
		
		
	    
}

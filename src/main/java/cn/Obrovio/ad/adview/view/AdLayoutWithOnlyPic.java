/*
 * Displays one ad picture filling the layout, choosing an animated GifView or a plain ImageView
 * from the suffix of the bean's picture URL. free and onStopGifPlay control GIF playback.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.adview.widget.GifView;
import cn.Obrovio.ad.pl.AdUtils;

public class AdLayoutWithOnlyPic extends AdLayout{
	
	public AdLayoutWithOnlyPic(Context context) {
		super(context);
		initViews(context);
	}
	
	public AdLayoutWithOnlyPic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView imageView;
	private GifView gifView;//gif需要单独处理
	private LayoutParams layoutParams; //通常都一样
	private Bitmap bitmap;
	
	private void initViews(Context context){
		imageView = new ImageView(context);
		if(null==gifView){
			gifView = new GifView(context);
		}
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		gifView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public void free() {
		gifView.stop();
	}
	
	/**
	 * 暂停GIF播放
	 */
	public void onStopGifPlay() {
		if (gifView != null) {
			gifView.setRunning(false);
		}
	}
	
	public void setBackColor(int backColor){
		setBackgroundColor(backColor);
	}
	
	@Override
	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
		// Only the exact suffixes gif or GIF choose the GIF path; a URL ending in Gif takes the
		// bitmap path. The chosen view is added on every call, so call this once per instance,
		// since adding a view that already has a parent throws.
		if(responseBean.getPicUrl().endsWith("gif") || responseBean.getPicUrl().endsWith("GIF")){
			gifView.decode(responseBean.getPicData());
			addView(gifView, layoutParams);
		}else{
			bitmap = AdUtils.toBitmap(AdUtils.loadPicture(responseBean.getPicUrl()));
			imageView.setImageBitmap(bitmap);
			addView(imageView, layoutParams);
		}
	}
}

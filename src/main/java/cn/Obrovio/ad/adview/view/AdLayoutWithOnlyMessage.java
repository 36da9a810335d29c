/*
 * Shows two text views side by side: a 16 px wide sub text at the right edge and a title filling
 * the space to its left. The one-argument constructor must call createViews before layoutViews,
 * because the layout step uses the views and their ids. setResponseBean stores the bean and writes
 * fixed strings to both views.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.Obrovio.ad.adview.bean.ResponseBean;

import java.io.IOException;
import java.io.InputStream;

public class AdLayoutWithOnlyMessage extends AdLayout{
	
	public AdLayoutWithOnlyMessage(Context context) {
		super(context);
		createViews(context);
		layoutViews();
	}
	
	public AdLayoutWithOnlyMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleView;
	private TextView subView;
	
	private LayoutParams layoutParams;
	
	private void layoutViews(){
		
		layoutParams = new LayoutParams(50,50);
		layoutParams.bottomMargin = 4;
		layoutParams.topMargin = 5;
		layoutParams.addRule(ALIGN_PARENT_LEFT,1);
		
		layoutParams = new LayoutParams(16,LayoutParams.FILL_PARENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT,1);
		layoutParams.rightMargin=15;
		subView.setLayoutParams(layoutParams);
		addView(subView);
		
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layoutParams.topMargin=5;
		layoutParams.bottomMargin=4;
		layoutParams.rightMargin=4;
		// Anchors are literal ids, so subView must keep id 3 for the title to stay left of it.
		layoutParams.addRule(LEFT_OF,3);
		layoutParams.addRule(RIGHT_OF,1);
		titleView.setLayoutParams(layoutParams);
		addView(titleView);
	}
	
	private void createViews(Context context){
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setId(2);
		
		subView = new TextView(context);
		subView.setGravity(Gravity.CENTER);
		subView.setId(3);
	}

	public void free() {
		
	}
	
	public Drawable getBg(){
		// Only an IOException from close is swallowed; any other exception raised while loading
		// goes to the caller.
		InputStream in = getClass().getResourceAsStream("bg5.png");
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		return new BitmapDrawable(bitmap);
	}
	
	public void setBackColor(int backColor){
		setBackgroundColor(backColor);
	}
	
	@Override
	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
		titleView.setText("adsample 测试");
		subView.setText("adsample");
	}
	
}

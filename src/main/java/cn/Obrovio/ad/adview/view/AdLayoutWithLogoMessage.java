/*
 * Lays out a logo image on the left, a narrow title text on the right and a bold message text
 * filling the space between them, all built by the one-argument constructor. initViews must run
 * before layoutViews, since the layout rules refer to the ids set there. setResponseBean stores
 * the bean, applies a background decoded from a resource image, and writes fixed texts into the
 * message and title views rather than values from the bean.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.pl.AdUtils;

import java.io.InputStream;

public class AdLayoutWithLogoMessage extends AdLayout{
	
	public AdLayoutWithLogoMessage(Context context) {
		super(context);
		initViews(context);
		layoutViews(context);
	}

	public AdLayoutWithLogoMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView logoView;
	private TextView messageView;
	private TextView titleView;
	private LayoutParams layoutParams;
	
	private void initViews(Context context){
		logoView = new ImageView(context);
		logoView.setId(1);
		
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setId(2);
		
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setId(3);
	}
	
	private void layoutViews(Context context){
		int logoSize = AdUtils.dipToPx(context, 50.0F);
		// The logo is a square of the size AdUtils.dipToPx returns for 50.0F; ALIGN_PARENT_LEFT
		// treats the non-zero id 1 passed here as its true value.
		layoutParams = new LayoutParams(logoSize,logoSize);
		layoutParams.addRule(CENTER_IN_PARENT);
		layoutParams.bottomMargin = 4;
		layoutParams.topMargin = 5;
		layoutParams.addRule(ALIGN_PARENT_LEFT,logoView.getId());
		logoView.setLayoutParams(layoutParams);
		addView(logoView);
		
		layoutParams = new LayoutParams(16,LayoutParams.FILL_PARENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT,1);
		layoutParams.rightMargin=15;
		titleView.setLayoutParams(layoutParams);
		addView(titleView);
		
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layoutParams.topMargin=5;
		layoutParams.bottomMargin=4;
		layoutParams.rightMargin=4;
		// The message fills the gap between the title (id 3) and the logo (id 1); each view got
		// its own new params object, so reusing the field does not change views laid out earlier.
		layoutParams.addRule(LEFT_OF,titleView.getId());
		layoutParams.addRule(RIGHT_OF,logoView.getId());
		messageView.setLayoutParams(layoutParams);
		addView(messageView);
	}

	public void free() {
		
	}
	
	public Drawable getBg(){
		Drawable d = null;
		try {
			// The resource name is resolved relative to the package of the runtime class; any
			// failure, including a missing resource, is caught and null is returned, which clears
			// the background when passed on.
			InputStream in = getClass().getResourceAsStream("bg5.png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			d = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			
		}
		
		return d;
	}
	
	public void setBackColor(int backColor){
		setBackgroundColor(backColor);
	}
	
	@Override
	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
 		setBackgroundDrawable(getBg());
		messageView.setText("11111");
		messageView.setTextSize(15);
		messageView.getPaint().setFakeBoldText(true);
		titleView.setText("Adsample");
	}
}

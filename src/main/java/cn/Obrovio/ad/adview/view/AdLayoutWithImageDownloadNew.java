/*
 * Builds a fixed horizontal row at construction: an icon on the left, then a RelativeLayout
 * holding three text views (a one-line title at the top, a right-aligned text and a one-line
 * bottom text). Sizes are raw pixel values, not density-scaled. setResponseBean only stores the
 * bean and fills none of these views.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.Obrovio.ad.adview.bean.ResponseBean;

public class AdLayoutWithImageDownloadNew extends AdLayout{
	
	/**
	 * Row container created in buildLayout; it is the only child this view adds to itself.
	 */
	private LinearLayout root;
	public AdLayoutWithImageDownloadNew(Context context) {
		super(context);
		buildLayout(context);
	}

	private ImageView icon;
	private TextView titleView;
	private TextView rightView;
	private TextView bottomView;
	private void buildLayout(Context context) {
		// Root row is full parent width and a fixed 50 px high; the text area below uses the same
		// 50 px height, so both line up.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setLayoutParams(params);

		//容纳图片
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams
				(40, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		icon = new ImageView(context);
		icon.setPadding(1, 4, 1, 0);

		//容纳文字
		RelativeLayout rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl.setLayoutParams(rlParams);

		titleView = new TextView(context);
		titleView.setPadding(3,0,0,1);
		titleView.setLines(1);
		// rlParams serves both as rl's own params and as titleView's, so the two views share one
		// object and a change to it affects both.
		rl.addView(titleView,rlParams);

		//右侧文字
		RelativeLayout.LayoutParams downloadParam = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		downloadParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightView = new TextView(context);
		rl.addView(rightView,downloadParam);

		//底部文字
		RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomView = new TextView(context);
		bottomView.setPadding(3,0,0,1);
		bottomView.setLines(1);
		rl.addView(bottomView,descParam);


		root.addView(icon, imageParam);
		root.addView(rl);
		addView(root);
	}
	
	/**
	 * Colors the whole layout, including the area behind the row.
	 */
	public void setBackColor(int backColor){
		setBackgroundColor(backColor);
	}
	
	@Override
	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
	}
}

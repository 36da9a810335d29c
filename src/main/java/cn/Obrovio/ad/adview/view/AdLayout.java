/*
 * Base RelativeLayout for ad views: it only keeps the given ResponseBean in a public field,
 * leaving rendering (setResponseBean) and cleanup (free) for subclasses to override.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.Obrovio.ad.adview.bean.ResponseBean;

public class AdLayout extends RelativeLayout{
	
	public ResponseBean responseBean;
	public void setResponseBean(ResponseBean bean){
		this.responseBean = bean;
	}
	
	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdLayout(Context context) {
		super(context);
	}

	public void free(){
		
	}
	
}

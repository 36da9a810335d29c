/*
 * Empty RelativeLayout subclass that stores its context from each of its three constructors.
 * onClick does nothing, and the public visible flag starts as true but is never read here.
 */
package cn.Obrovio.ad.adview.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 详细图片view
 *
 */
public class DetailImageView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    public boolean visible = true;

    public DetailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cacheContext();

    }

    /**
     * All three constructors call this, so the context field is set however the view is created.
     */
    private void cacheContext() {
        context = getContext();
    }

    public DetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cacheContext();
    }

    public DetailImageView(Context context) {
        super(context);
        cacheContext();
    }

    @Override
    public void onClick(View view) {
    }


}

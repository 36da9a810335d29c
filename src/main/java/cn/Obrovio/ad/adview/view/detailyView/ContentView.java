/*
 * Builds a collapsible app description panel: a title bar with a fixed label and an expand toggle,
 * above a body text that starts limited to two lines. Clicking the toggle switches the body
 * between two ellipsized lines and unlimited lines, using the body's ellipsize setting as the
 * state flag. updateDetailStr replaces the text, and shrinkExpansion fixes the body at exactly two
 * lines.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.Obrovio.ad.adview.view.MsgManager;
import cn.Obrovio.ad.pl.AdUtils;

public class ContentView extends RelativeLayout implements View.OnClickListener {
    private LayoutParams titleParams;


    private TextView titleView;
    private TextView bodyView;
    private TextView expandButton;

    private Drawable arrowIcon;

    private LayoutParams fillParams;
    private Context context;
    private LinearLayout container;


    public ContentView(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(0xFF333333);
        // The arrow drawable has to be loaded before initViews, which attaches it to the left of
        // the toggle text.
        arrowIcon = AdUtils.getAssetDrawable(this.context, "obrovio/more_ico.png");
        initViews();
    }

    private void initViews() {
        fillParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        container = new LinearLayout(context);
        container.setLayoutParams(fillParams);
        container.setOrientation(LinearLayout.VERTICAL);

        expandButton = new TextView(context);

        // Under 480 px screen width the toggle is 25 tall and the title bar 35 tall. Otherwise
        // both wrap their content. The two conditions cover every width, so titleParams is always
        // set before it is used below.
        if (MsgManager.getInstance(context).getScreenWidth() < 480) {
            expandButton.setHeight(25);
            titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 35);
        } else if (MsgManager.getInstance(context).getScreenWidth() >= 480) {
            titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }


        RelativeLayout titleContent = new RelativeLayout(context);
        titleContent.setBackgroundDrawable(AdUtils.getAssetDrawable(context, "obrovio/title_content.png"));
        // The body view's params refer to id 1 through their BELOW and ALIGN_BOTTOM rules.
        titleContent.setId(1);
        // The same params object is later given to titleView as well. titleContent itself is
        // re-added to container with fillParams, which replaces these params on it.
        titleParams.addRule(RelativeLayout.BELOW, 1);
        titleContent.setLayoutParams(titleParams);

        titleView = new TextView(context);
        titleView.setText("应用简介：");
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(10, 5, 3, 5);
        titleView.setId(2);
        // This replaces the CENTER_VERTICAL gravity set a few lines above, so only LEFT remains.
        titleView.setGravity(Gravity.LEFT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleContent.addView(titleView, titleParams);

        expandButton.setText("展开");
        expandButton.setId(5);
        expandButton.setTextSize(18);
        expandButton.setTextColor(0xFF454D58);
        expandButton.setOnClickListener(this);
        expandButton.setPadding(1, 2, 40, 2);
        expandButton.setGravity(Gravity.CENTER_VERTICAL);
        expandButton.setCompoundDrawablesWithIntrinsicBounds(
                arrowIcon, null, null, null);
        LayoutParams buttonParams
                = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Anchors the toggle to the title text (id 2) and to the right edge of the title bar.
        buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, 2);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleContent.addView(expandButton, buttonParams);

        container.addView(titleContent, fillParams);
        container.setBackgroundColor(0xFFEFF3F7);

        this.addView(container, fillParams);
        RelativeLayout.LayoutParams params
                = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 1);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        bodyView = new TextView(context);
        bodyView.setBackgroundColor(0xFFEFF3F7);
        bodyView.setPadding(10, 13, 10, 5);
        bodyView.setTextColor(0xFF454D58);
        bodyView.setLineSpacing(1.5f, 1.5f);
        container.addView(bodyView, params);
        // The body starts collapsed: ellipsized at the end and capped at two lines, which is the
        // state onClick treats as collapsed.
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        bodyView.setMaxLines(2);
    }

    @Override
    public void onClick(View v) {
        // Id 5 is the toggle. A null ellipsize means the body is expanded, so it collapses back to
        // two lines; otherwise ellipsize is cleared and the line count becomes unlimited.
        if (v.getId() == 5) {
            if (bodyView.getEllipsize() == null) {
                //ELLIPSIZE应该是三个.号
                bodyView.setEllipsize(TextUtils.TruncateAt.END);
                bodyView.setMaxLines(2);
            } else {
                bodyView.setEllipsize(null);
                bodyView.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    public void shrinkExpansion() {
        // setLines fixes both the minimum and maximum line count at two and leaves ellipsize
        // unchanged, so the next toggle click still decides by that flag. After expanding, the
        // minimum stays at two.
        bodyView.setLines(2);
    }

    public void updateDetailStr(String bodyStr) {
        // Only the text changes; the current collapsed or expanded state is kept.
        bodyView.setText(bodyStr);
        container.invalidate();
    }
}

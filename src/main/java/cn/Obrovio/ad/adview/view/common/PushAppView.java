/*
 * Builds in code a horizontal row that shows a pushed app's icon, name, version, size and a
 * download button. The constructor lays out empty views. bindDetail must then be called: it fills
 * in the texts, starts an asynchronous icon load whose result arrives through onBitmapLoaded, and
 * stores the download URL. Clicking the button records the package and ad id with MsgManager and
 * starts a DownloadThread for the stored URL. Before bindDetail a click does nothing, because
 * detail is still null.
 */
package cn.Obrovio.ad.adview.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.view.Interface.BitmapCallback;
import cn.Obrovio.ad.adview.view.MsgManager;
import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.BitmapLoadTask;
import cn.Obrovio.ad.pl.DownloadThread;

public class PushAppView extends LinearLayout implements View.OnClickListener, BitmapCallback {
    private Context context;
    private TextView nameView;
    private ImageView iconView;
    private TextView versionView;
    private TextView sizeView;

    /**
     * Null until bindDetail runs. onClick checks it, so the button does nothing while the view is
     * unbound.
     */
    private PushDetailBean detail;
    /**
     * Download target. It stays an empty string until bindDetail copies the detail's app URL into
     * it.
     */
    private String appUrl = "";

    /**
     * Used as a scratch variable: it first holds the version text's params and is then replaced
     * with the size text's params.
     */
    private RelativeLayout.LayoutParams rowParams;
    private RelativeLayout.LayoutParams buttonParams;


    public PushAppView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    private void initViews() {

        LayoutParams fillParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        //primaryly the box with LinearLayout.HORIZONTAL oriantaion

        // Left: Image

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setPadding(0, 5, 0, 5);

        LinearLayout.LayoutParams imageParams
                = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        // The icon is a square of 72 dip converted to pixels, so it scales with screen density.
        // The paddings and button sizes below are raw pixel values.
        int iconWidth = AdUtils.dipToPx(context, 72);
        int iconHeight = iconWidth;
        fillParams = new LayoutParams(iconWidth, iconHeight);
        iconView.setBackgroundColor(0xFFF5FAFF);

        this.addView(iconView, fillParams);

        //右边展示信息
        LinearLayout rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(LinearLayout.VERTICAL);

        // This same wrap-content params instance is passed to four addView calls below: the right
        // column, the name, the row and the mini column.
        fillParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightColumn.setBackgroundColor(0xFFF5FAFF);
        this.addView(rightColumn, fillParams);

        //the app name pinned to the top
        nameView = new TextView(context);
        nameView.setTextSize(16);
        nameView.setTextColor(Color.BLACK);
        nameView.setPadding(5, 3, 5, 3);
        nameView.setGravity(Gravity.TOP);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setSingleLine(true);

        // initViews runs from the constructor, before bindDetail can set detail, so this branch
        // always finds null and the name starts as a single space.
        if (detail != null) {
            nameView.setText(detail.getMsg1() + " ");
        } else {
            nameView.setText(" ");
        }
        // Ids are assigned in code. The size row's BELOW rule refers to id 2, and onClick matches
        // the button by id 10001.
        nameView.setId(1);
        rightColumn.addView(nameView, fillParams);
        //the package version, size and the download button

        LinearLayout directionLayout = new LinearLayout(context);
        directionLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightColumn.addView(directionLayout, fillParams);
        rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        RelativeLayout miniRightColumn = new RelativeLayout(context);
        miniRightColumn.setLayoutParams(rowParams);
        miniRightColumn.setPadding(0, 0, 25, 0);
        directionLayout.addView(miniRightColumn, fillParams);
        // With RIGHT gravity, the mini column and the button are packed toward the right edge of
        // the row.
        directionLayout.setGravity(Gravity.RIGHT);

        versionView = new TextView(context);
        versionView.setTextSize(13);
        versionView.setSingleLine(true);
        versionView.setPadding(5, 3, 25, 3);
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setTextColor(Color.BLACK);
        versionView.setId(2);

        // Places the version text at the top of the mini column, centred horizontally.
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rowParams.addRule(RelativeLayout.ALIGN_LEFT);

        miniRightColumn.addView(versionView, rowParams);
        // A new params object is needed because the previous one is now attached to versionView,
        // and changing it would move the version text as well.
        rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        sizeView = new TextView(context);
        sizeView.setTextSize(13);
        sizeView.setSingleLine(true);
        sizeView.setPadding(5, 5, 25, 0);
        sizeView.setEllipsize(TextUtils.TruncateAt.END);
        sizeView.setTextColor(Color.BLACK);
        // Puts the size text below the view with id 2, which is the version text, inside the same
        // RelativeLayout.
        rowParams.addRule(RelativeLayout.BELOW, 2);
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        miniRightColumn.addView(sizeView, rowParams);

        Button button = new Button(context);
        button.setId(10001);
        button.setOnClickListener(this);
        // The button size is chosen by screen width in pixels. Under 480 it is 80x55 with a fixed
        // row height of 50. From 480 to 539 it is 190x65, from 540 to 719 it is 240x70, and from
        // 720 up it is 300x75. For example, a width of 600 falls in the third branch. Every width
        // matches exactly one branch, so buttonParams is set before the addRule call below.
        int screenwidth = MsgManager.getInstance(context).getScreenWidth();
        if (screenwidth < 480) {
            buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 50);
            button.setWidth(80);
            button.setHeight(55);
        } else if (screenwidth >= 480 && screenwidth < 540) {
            buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            button.setWidth(190);
            button.setHeight(65);
        } else if (screenwidth >= 540 && screenwidth < 720) {
            buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            button.setWidth(240);
            button.setHeight(70);
        } else if (screenwidth >= 720) {
            buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            button.setWidth(300);
            button.setHeight(75);
        }
        // The button background is a bundled asset image loaded through AdUtils, not a resource
        // id.
        button.setBackgroundDrawable(AdUtils.getAssetDrawable(context, "obrovio/main_free_down.png"));
        LayoutParams rightParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        directionLayout.addView(button, buttonParams);

    }

    @Override
    public void onBitmapLoaded(Bitmap bm) {
        // Called with the icon that was requested in bindDetail. Until then the icon area shows
        // only its pale background colour.
        iconView.setImageBitmap(bm);
        invalidate();
    }

    /**
     * Expects a non-null detail and fills the three texts. The version and size get their
     * prefixes, and the size gets an M suffix, so msg3 "5" is shown ending in "5M".
     */
    public void bindDetail(PushDetailBean detail) {
        this.detail = detail;
        nameView.setText(detail.getMsg1() + " ");
        versionView.setText("版本:" + detail.getMsg2());
        sizeView.setText("大小:" + detail.getMsg3() + "M");
        // Each call creates and runs a new BitmapLoadTask with this view as its callback, passing
        // the detail's icon string.
        BitmapLoadTask task = new BitmapLoadTask(this);
        task.execute(detail.getIconStr());
        invalidate();

        // onClick reads this field, not detail, to get the download URL.
        this.appUrl = detail.getAppUrl();
    }

    @Override
    public void onClick(View v) {
        // Records the ad info before the download thread starts. Each click on a bound button
        // starts another thread.
        if (v.getId() == 10001 && detail != null) {
            MsgManager.getInstance(context).putInfoToAD(detail.getPackageStr(), detail.getAdid());
            DownloadThread thread = new DownloadThread(context, appUrl, detail.getMsg1());
            thread.start();
        }

    }


}

/*
 * Supplies the gallery's picture views from the owner's data list and starts loading them. For
 * each position it shows the loaded "pic" bitmap if there is one, or otherwise a bundled loading
 * image sized by screen width. It starts an ImageLoadTask when the entry has no task or only a
 * cancelled one. The task later fills "pic" and refreshes this adapter, so the next getView shows
 * the real picture.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.Obrovio.ad.pl.AdUtils;

import java.util.HashMap;

class PictureAdapter extends BaseAdapter {

    private Context context;
    final DetailyView owner;

    public PictureAdapter(DetailyView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return owner.data.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bitmap pic;
        // convertView is ignored, so each call creates a new view that fills the gallery cell.
        ImageView imageView = new ImageView(context);
        Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);

        imageView.setLayoutParams(params);

        pic = (Bitmap) ((HashMap) owner.data.get(position)).get("pic");
        // Without a bitmap, the placeholder size depends on screen width: 160x200 below 480 px and
        // 200x250 from 480 up. The size is stored in owner.galleryParams, which all calls share.
        if (pic != null) {
            imageView.setImageBitmap(pic);
        } else {
            //如果没有设置width和height，待载入的图像
            if (owner.screenWidth < 480) {
                owner.galleryParams = new Gallery.LayoutParams(160, 200);


            } else if (owner.screenWidth >= 480 && owner.screenWidth < 540) {

                owner.galleryParams = new Gallery.LayoutParams(200, 250);
            } else if (owner.screenWidth >= 540 && owner.screenWidth < 720) {

                owner.galleryParams = new Gallery.LayoutParams(200, 250);
            } else if (owner.screenWidth >= 720) {

                owner.galleryParams = new Gallery.LayoutParams(200, 250);
            }
            imageView.setImageBitmap(AdUtils.getAssetBitmap(owner.context, "obrovio/load.gif"));
            imageView.setLayoutParams(owner.galleryParams);
        }

        AsyncTask task = (AsyncTask) ((HashMap) owner.data.get(position)).get("task");
        // execute returns the task itself. Storing it under "task" stops later getView calls for
        // this position from starting another load.
        if (task == null || task.isCancelled()) {
            ((HashMap) owner.data.get(position)).put("task", new ImageLoadTask(owner, position).execute((Void[]) null));
        }
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}

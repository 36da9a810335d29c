/*
 * Supplies one small dot per entry in the owner's data list. The dot at selectedIndex uses the
 * highlighted asset, and every other dot uses the normal one.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.Obrovio.ad.pl.AdUtils;

class IndicatorAdapter extends BaseAdapter {

    private Context context;
    final DetailyView owner;

    public IndicatorAdapter(DetailyView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return owner.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an asset path, not a view. With selectedIndex 1, position 1 gives the highlight
        // path at index 0, and positions 0 and 2 give the normal path at index 1.
        int i = position == owner.selectedIndex ? 0 : 1;
        return owner.indicatorImages[i];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new ImageView is built on every call, so the listeners'
        // notifyDataSetInvalidated recreates each dot with the current highlight.
        ImageView imageView = new ImageView(context);
        // Each dot is 15x15 px with a small left and bottom padding.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(15, 15);
        imageView.setLayoutParams(params);
        imageView.setPadding(5, 0, 0, 5);
        if (position == owner.selectedIndex) {
            imageView.setImageDrawable(AdUtils.getAssetDrawable(context, owner.indicatorImages[0]));
        } else {
            imageView.setImageDrawable(AdUtils.getAssetDrawable(context, owner.indicatorImages[1]));
        }
        return imageView;
    }


}

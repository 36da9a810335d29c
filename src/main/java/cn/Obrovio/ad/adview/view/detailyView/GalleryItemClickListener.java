/*
 * Handles a tap on an indicator dot: it records the position as selected, redraws every dot so the
 * highlight moves, then scrolls the gallery to that picture.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final DetailyView owner;

    GalleryItemClickListener(DetailyView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.selectedIndex = position;
        owner.gridAdapter.notifyDataSetInvalidated();
        owner.gallery.setSelection(owner.selectedIndex);
    }
}

/*
 * Keeps the dots in step with the gallery. Whenever the selected picture changes, its position
 * becomes selectedIndex and the dot grid is redrawn. When the selection is cleared, nothing
 * changes.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {

    final DetailyView owner;

    GalleryItemSelectListener(DetailyView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        owner.selectedIndex = position;
        owner.gridAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}

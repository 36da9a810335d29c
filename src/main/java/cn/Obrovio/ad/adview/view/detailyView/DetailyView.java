/*
 * Screenshot carousel: a Gallery of pictures with a GridView row of indicator dots underneath,
 * both backed by the same list of per-image maps. updateView splits the detail's image string on
 * ';', rebuilds that list with one map per URL and resizes the dot grid. PictureAdapter then
 * starts loading each picture as it is displayed. The two listeners keep selectedIndex in step
 * between swiping the gallery and tapping a dot, and IndicatorAdapter highlights the dot at that
 * index.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.view.MsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailyView extends RelativeLayout {

    Gallery.LayoutParams galleryParams;
    Gallery gallery;
    private RelativeLayout.LayoutParams indicatorParams;
    private RelativeLayout.LayoutParams gridParams;
    private FrameLayout.LayoutParams rootParams;
    private GridView gridView;
    private String firstIndex;
    private int horizontalSpacing = 30;
    private int columnWidth = 10;
    private int itemHeight = 30;
    /**
     * Raw list of HashMaps. Each map first holds its Integer index mapped to null, and later gains
     * a "pic" entry (the bitmap) and a "task" entry (the loader).
     */
    List data;
    String[] imageUrls;
    PictureAdapter galleryAdapter;
    IndicatorAdapter gridAdapter;

    private boolean ready;

    private HashMap itemMap;
    /**
     * Which index of the gallery is selected
     */
    int selectedIndex = 0;
    /**
     * Index 0 is the highlighted dot image and index 1 the normal one; both adapters and getItem
     * rely on this order.
     */
    String[] indicatorImages = new String[]{"obrovio/spot_light.png", "obrovio/spot_default.png"};
    Context context;

    int screenWidth;

    public DetailyView(Context context) {
        super(context);
        this.context = context;
        data = new ArrayList();
        // initComponents must run before buildLayout, because buildLayout adds the gallery and
        // grid that initComponents creates.
        initComponents();
        buildLayout();
        screenWidth = MsgManager.getInstance(this.context).getScreenWidth();
    }


    private void buildLayout() {

        // The root frame is 260x350 px under 480 px screen width and 340x450 otherwise; the two
        // tests cover every width.
        if (MsgManager.getInstance(context).getScreenWidth() < 480) {
            rootParams = new FrameLayout.LayoutParams(260, 350);
        } else if (MsgManager.getInstance(context).getScreenWidth() >= 480) {
            rootParams = new FrameLayout.LayoutParams(340, 450);
        }
        FrameLayout root = new FrameLayout(context);
        this.addView(root, rootParams);

        root.addView(gallery);

        /*
         * The Indicator of gallery
         */
        RelativeLayout indicatorContainer = new RelativeLayout(context);

        indicatorParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(0, 15, 0, 15);
        root.addView(indicatorContainer, indicatorParams);

        LinearLayout centered = new LinearLayout(context);
        gridParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        centered.setLayoutParams(gridParams);

        gridParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorContainer.addView(centered, gridParams);
        // gridParams now points to a new object, and passing it here replaces the 50-wide params
        // that initComponents set on gridView.
        centered.addView(gridView, gridParams);

    }

    /**
     * Replaces the entries with one map per ';'-separated URL, e.g. "a;b;c" gives three.
     */
    private void loadImageUrls(String imageStr) {
        firstIndex = "0";
        // String.split drops trailing empty strings, so "a;b;" gives two entries while "a;;b"
        // gives three, the middle one empty.
        imageUrls = imageStr.split(";");
        data.clear();

        for (int i = 0; i < imageUrls.length; i++) {
            itemMap = new HashMap();
            // With no "pic" or "task" entry yet, PictureAdapter shows the placeholder for this
            // entry and starts its load.
            itemMap.put(i, null);
            data.add(itemMap);
        }
        // Only the gallery is notified here. updateView notifies the dot grid after resizing its
        // columns.
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Inits the component views and its properties
     */
    private void initComponents() {
        gridParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ready = true;

        gallery = new Gallery(context);
        gridView = new GridView(context);

        //初始化picAdapter
        galleryAdapter = new PictureAdapter(this, context);

        gallery.setAdapter(galleryAdapter);

        gridAdapter = new IndicatorAdapter(this, context);
        gridView.setAdapter(gridAdapter);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(columnWidth);
        // data is still empty at this point, so the grid starts with zero columns until updateView
        // resizes it.
        gridView.setNumColumns(data.size());


        gridParams.width = 50;
        // The height is 30 shifted left by one, plus 10, which gives 70 px. The width is a fixed
        // 50.
        gridParams.height = (itemHeight << 1) + 10;
        gridView.setLayoutParams(gridParams);

        gridParams.setMargins(0, 0, 0, -10);

        gallery.setOnItemSelectedListener(new GalleryItemSelectListener(this));

        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    public List getData() {
        return data;
    }

    /**
     * Both adapters read owner.data on every call, so a new list takes effect at their next
     * refresh. Nothing is notified here.
     */
    public void setData(List data) {
        this.data = data;
    }

    /**
     * Expects a non-null detail. Horizontal spacing changes from columnWidth (10) to 30, and the
     * column count becomes the image count, for example three for "a;b;c".
     */
    public void updateView(PushDetailBean detail) {
        loadImageUrls(detail.getImgurl());
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setNumColumns(data.size());
        gridAdapter.notifyDataSetChanged();
    }
}

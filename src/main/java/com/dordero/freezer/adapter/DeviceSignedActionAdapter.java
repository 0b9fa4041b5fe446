/*
 * Backs a grid of photo cells built in code as ImageViews 90dp high. getItem maps the position
 * after the last photo to a shared addItem of type 1. getView picks each cell's source: the add
 * icon, a local file or URI, a server path, or a failure image. setShow decides whether the add
 * cell is counted.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.utils.Constants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid: each photo from its local file, else from the server (Constants.hostImage + httpUrl).
 * Unless setShow(true) (view only), a last "add" cell of type 1 follows the photos.
 */
public class DeviceSignedActionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy: setData replaces its contents, so later changes to the caller's list are not
     * seen.
     */
    private final List<DeviceSignedActionImage> data = new ArrayList<>();
    /**
     * One shared placeholder returned for the add position; it is never put into data.
     */
    private final DeviceSignedActionImage addItem = new DeviceSignedActionImage();
    private final int cellHeight;
    private boolean show;

    public DeviceSignedActionAdapter(Context context) {
        this.context = context;
        addItem.setType(1);
        // 90dp converted to pixels once, then used both as the cell height and as Picasso's resize
        // size.
        cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                context.getResources().getDisplayMetrics());
    }

    public void setShow(boolean show) {
        this.show = show;
        notifyDataSetChanged();
    }

    public void setData(List<DeviceSignedActionImage> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, three photos give 4 cells in edit mode, with index 3 as the add cell, and 3
        // cells in view mode.
        return show ? data.size() : data.size() + 1;
    }

    @Override
    public DeviceSignedActionImage getItem(int position) {
        // In view mode the position never reaches data.size(), so addItem is returned only in edit
        // mode.
        return position < data.size() ? data.get(position) : addItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        DeviceSignedActionImage item = getItem(position);
        Picasso picasso = Picasso.with(context);
        // Cancels any load still aimed at this recycled view, so an old photo can't land on a cell
        // now showing another item.
        picasso.cancelRequest(image);
        RequestCreator request = null;
        // Type 1 shows the add icon, whether the item is addItem or an entry from data with that
        // type.
        if (item.getType() == 1) {
            image.setImageResource(R.drawable.image_add_icon);
        } else if (item.getLocalUrl() != null && item.getLocalUrl().length() > 0) {
            String local = item.getLocalUrl();
            request = local.contains("://") ? picasso.load(local) : picasso.load(new File(local));
        } else if (item.getHttpUrl() != null && item.getHttpUrl().length() > 0) {
            String http = item.getHttpUrl();
            request = picasso.load(http.startsWith("http") ? http : Constants.hostImage + http);
        } else {
            image.setImageResource(R.drawable.default_img_fail);
        }
        if (request != null) {
            // Only photo loads reach here. The icon cases set the image directly and leave request
            // null.
            request.resize(cellHeight, cellHeight).centerCrop().placeholder(R.drawable.default_image_empty)
                    .error(R.drawable.default_img_fail).into(image);
        }
        return image;
    }
}

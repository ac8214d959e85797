/*
 * Supplies grid cells for a list of image paths, each with a status icon that shows checked when
 * the path is in selectedPaths. Bitmaps are fetched through the ImageLoader singleton. Cell height
 * is fixed in the constructor from the screen width. Replacing the selection refreshes the grid at
 * once, while replacing the paths waits for the caller to notify.
 */
package com.mitera.bradelia.module.photoselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.photoselect.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> paths;
    private ArrayList<String> selectedPaths;
    private LayoutInflater inflater;
    private int itemSize;

    public ImageGridAdapter(Context context, List<String> paths) {
        this.paths = paths;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A third of the screen width, e.g. 1080 px wide gives 360 px tall cells, so three cells
        // side by side match the screen width.
        this.itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    /**
     * Calls notifyDataSetChanged itself, unlike setPaths, so check marks update immediately.
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        notifyDataSetChanged();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    public String getPath(int position) {
        // Returns an empty string instead of throwing when the list is null or the position is
        // past the end: with 3 paths, position 3 gives "".
        return paths != null && position < paths.size() ? paths.get(position) : "";
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The root is inflated with no parent; the image view's params come from its place
            // inside the layout, so getLayoutParams below is non-null.
            convertView = inflater.inflate(R.layout.item_image, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);

            ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
            lp.height = itemSize;
            viewHolder.imageView.setLayoutParams(lp);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = getPath(position);
        ImageLoader.getInstance().display(path, viewHolder.imageView);

        // contains compares with String.equals, so a cell shows checked only when its path matches
        // a selected entry exactly.
        if (selectedPaths != null && selectedPaths.contains(path)) {
            viewHolder.statusView.setImageResource(R.mipmap.ic_album_check);
        } else {
            viewHolder.statusView.setImageResource(R.mipmap.ic_album_uncheck);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView statusView;
    }
}

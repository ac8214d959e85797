/*
 * Shows a dialog, animated with BottomToTopAnim, that lists ImageDirectory entries with cover,
 * name, image count and a check mark on the current one, and reports a tapped directory to a
 * listener. Each show() builds a new content view and ViewDialog, but the DirectoryAdapter is
 * created only once, so the selected index survives between openings. A tap first dismisses the
 * dialog, then moves the check mark and calls the listener. The selection starts at index 0.
 */
package com.mitera.bradelia.module.photoselect.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.photoselect.loader.ImageLoader;
import com.mitera.bradelia.module.photoselect.model.ImageDirectory;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class GalleryDialog implements AdapterView.OnItemClickListener {

    private List<ImageDirectory> directories;
    private Context context;
    private ViewDialog dialog;
    private OnDirectorySelectListener listener;
    private DirectoryAdapter adapter;

    public GalleryDialog(Context context, List<ImageDirectory> directories) {
        this.context = context;
        this.directories = directories;
    }

    public void setListener(OnDirectorySelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_gallery_dialog, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv);
        // A new dialog and content view are made on every call; only the adapter carries over.
        dialog = new ViewDialog(context, R.style.common_cancelable_dialog, contentView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);

        // Index 0 is set only when the adapter is first made; on later openings the index from the
        // last tap is kept.
        if (adapter == null) {
            adapter = new DirectoryAdapter(context, directories);
            adapter.setSelectedIndex(0);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (null != context) {
            dialog.show(true);
        }
    }

    /**
     * Clearing the field makes repeated dismiss calls harmless.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is closed before the listener runs, whatever the listener then does.
        dismiss();

        // With no listener, a tap only closes the dialog and the selected index stays as it was.
        if (listener != null) {
            ListView listView = (ListView) parent;
            // getItemAtPosition goes through DirectoryAdapter.getItem, which gives null for a
            // position past the end of the list.
            ImageDirectory directory = (ImageDirectory) listView.getItemAtPosition(position);

            if (directory != null) {
                if (adapter != null) {
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                }
                listener.onDirectorySelected(directory);
            }
        }
    }

    public interface OnDirectorySelectListener {
        void onDirectorySelected(ImageDirectory directory);
    }


    /**
     * Renders one row per directory and marks the row whose position equals selectedIndex.
     */
    private static class DirectoryAdapter extends BaseAdapter {
        private List<ImageDirectory> directories;
        private LayoutInflater inflater;
        private int selectedIndex;

        public DirectoryAdapter(Context context, List<ImageDirectory> directories) {
            this.directories = directories;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return directories == null ? 0 : directories.size();
        }

        public ImageDirectory getDirectory(int position) {
            // Gives null rather than throwing for a null list or a position past the end; getView
            // then skips binding.
            return directories != null && position < directories.size() ? directories.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getDirectory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectoryViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new DirectoryViewHolder();
                convertView = inflater.inflate(R.layout.item_dir, null);
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_dir);
                viewHolder.checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_dir_name);
                viewHolder.count = (TextView) convertView.findViewById(R.id.tv_dir_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DirectoryViewHolder) convertView.getTag();
            }

            ImageDirectory directory = getDirectory(position);
            if (directory != null) {
                viewHolder.name.setText(directory.name);
                // The count is turned into a String because TextView.setText(int) would treat the
                // number as a resource id.
                viewHolder.count.setText("" + LList.getCount(directory.images));
                ImageLoader.getInstance().display(directory.coverPath, viewHolder.cover);

                // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
                // not they are checked.
                viewHolder.checked.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            }

            return convertView;
        }

        static class DirectoryViewHolder {
            ImageView cover;
            TextView name;
            TextView count;
            ImageView checked;
        }
    }
}

/*
 * Lets the user pick one file from a queried list and hands it back to the caller. onCreate reads
 * the type filter from the launching intent, and onResume, once read permission is granted, runs
 * FileQuery.query. Its callback keeps the full result in fileList and shows it through a
 * FileAdapter. Typing in the search box filters fileList by name and path and swaps the adapter's
 * list. Tapping a row sets RESULT_OK with that file's name, path and size, then finishes. One
 * progress dialog at a time is held in progressDialog.
 */
package com.zalsara.lib.file.selecter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsara.lib.file.selecter.query.FileQuery;

import java.util.ArrayList;
import java.util.List;

public class FileSelectActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ProgressDialog progressDialog;

    /**
     * Type codes passed to FileQuery; stays null when the launching intent carries no type list,
     * which makes onCreate finish.
     */
    private int[] typeFilter;
    /**
     * Full, unfiltered query result; the search filter always starts from this list, never from
     * what is currently shown.
     */
    private List<FileInfo> fileList;
    private FileAdapter adapter;

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // No adapter means no query result has been shown yet, so there is nothing to filter.
            if (adapter == null) {
                return;
            }
            String keyword = s.toString();
            // Clearing the search box restores the whole result list.
            if (TextUtils.isEmpty(keyword)) {
                showList(fileList);
            } else {
                List<FileInfo> resList = new ArrayList<>();

                //先按名称过滤
                for (FileInfo info : fileList) {
                    // Matching is case-insensitive: keyword "PDF" matches name "report.pdf".
                    if (info.name != null  &&  info.name.toLowerCase().contains(keyword.toLowerCase())) {
                        resList.add(info);
                    }
                }

                //再按路径过滤
                for (FileInfo info : fileList) {
                    // Skips items already added by name, so each file appears once and name
                    // matches are listed before path-only matches; e.g. "/Docs/a.txt" with keyword
                    // "doc" is added here, after "doc1.txt".
                    if (info.path != null  &&  info.path.toLowerCase().contains(keyword.toLowerCase()) &&  !info.name.toLowerCase().contains(keyword.toLowerCase())) {
                        resList.add(info);
                    }
                }

                showList(resList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder sends the type set under this key; it must match FileSelectBuilder.start.
        ArrayList<Integer> typeList = this.getIntent().getIntegerArrayListExtra("FileSelect_TypeArray");
        if (typeList != null) {
            int size = typeList.size();
            typeFilter = new int[size];
            for (int i = 0; i < size; i++) {
                typeFilter[i] = typeList.get(i);
            }
        }

        // Finishing before setContentView leaves listView null; onResume relies on isFinishing to
        // skip it.
        if (typeFilter == null) {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_file_select);
        setTitle(R.string.activity_name);

        ((EditText) findViewById(R.id.edit_text)).addTextChangedListener(searchWatcher);
        listView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume still runs after finish() was called in onCreate, so this guard keeps listView
        // from being used while null.
        if (!isFinishing()) {
            if (checkStoragePermission()) {
                // Permission is rechecked on every resume, so coming back after granting it in
                // settings starts the query. Once any adapter is set, even for an empty result,
                // the query is not repeated.
                if (listView.getAdapter() == null) {
                    loadFiles();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    private boolean checkStoragePermission() {
        // Only checks, never requests; below Jelly Bean the permission is treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //提示设置权限
                Toast.makeText(this, "请到设置中打开读取文件权限后再使用", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void loadFiles() {
        // showProgress first dismisses any older dialog, so repeated loads never stack dialogs.
        showProgress("查询中");
        FileQuery.query(typeFilter, new FileQuery.FileQueryCallback() {
            @Override
            public void onResult(List<FileInfo> list) {
                dismissProgress();
                // Stored before showList so later searches filter this list.
                fileList = list;
                showList(list);

                // A null or empty result still creates an empty adapter, which stops onResume from
                // querying again.
                if (list == null  ||  list.isEmpty()) {
                    Toast.makeText(FileSelectActivity.this, "查询结果为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The parameter shadows the field: filtered lists passed here replace only the adapter's list,
     * never fileList.
     */
    private void showList(List<FileInfo> fileList) {
        // The adapter and click listener are attached once; later calls swap the adapter's list in
        // place.
        if (adapter == null) {
            adapter = new FileAdapter(LayoutInflater.from(this), fileList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.files = fileList;
            adapter.notifyDataSetChanged();
        }
    }

    //---------- listener ----------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through FileAdapter.getItem, which yields null for a position past the list end.
        FileInfo info = (FileInfo) parent.getItemAtPosition(position);
        if (info != null) {
            Intent intent = new Intent();
            intent.putExtra("FileSelect_FileName", info.name);
            intent.putExtra("FileSelect_FilePath", info.path);
            intent.putExtra("FileSelect_FileSize", info.size);
            // The caller reads the result from these three extras in onActivityResult.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //---------- inner class ----------

    private static class FileAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Replaced directly by showList, followed by notifyDataSetChanged.
         */
        private List<FileInfo> files;

        FileAdapter(LayoutInflater inflater, List<FileInfo> files) {
            this.inflater = inflater;
            this.files = files;
        }

        @Override
        public int getCount() {
            return files != null ? files.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getFile(position);
        }

        public FileInfo getFile(int position) {
            // Returns null rather than throwing when the list is null or the position is at or
            // past its size.
            return (files != null  &&  files.size() > position) ? files.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows already carry their ViewHolder in the tag, so the view lookups run
            // once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_file_select, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.pathView = (TextView) convertView.findViewById(R.id.tv_file_path);
                convertView.setTag(holder);
            }

            FileInfo info = getFile(position);
            if (info != null) {
                holder.nameView.setText(info.name);
                holder.pathView.setText(info.path);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView pathView;
        }
    }

    private void showProgress(String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        // The dialog is still created but not shown while finishing, which keeps a dialog from
        // being attached to a closing window.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null  &&  progressDialog.isShowing()) {
            // dismiss can throw if the window is already gone; the exception is logged and the
            // reference cleared either way.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}

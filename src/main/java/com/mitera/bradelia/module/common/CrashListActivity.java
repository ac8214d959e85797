/*
 * Shows every stored crash record as a scrolling list of text blocks. onCreate binds the ListView
 * and then starts a worker thread. The worker queries all CrashBean rows and turns each into a
 * multi-line labelled string. It then signals a Handler, which builds the adapter on the main
 * thread. The worker and the Handler share the crashLines field.
 */
package com.mitera.bradelia.module.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.exception.CrashBean;
import com.zalsara.lbase.util.LDate;

import java.util.ArrayList;
import java.util.List;

public class CrashListActivity extends BaseActivity {
    private ListView listView;
    private List<String> crashLines;
    /**
     * Runs off the main thread, so the database query does not block the UI. crashLines is
     * assigned before the message is sent.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<CrashBean> crashes = App.get().db().queryAll(CrashBean.class);
            crashLines = formatCrashes(crashes);
            uiHandler.sendEmptyMessage(0);
        }
    };
    /**
     * This Handler is created during construction without a Looper argument, so it binds to the
     * main thread's looper, where views may be touched.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            listView.setAdapter(new ArrayAdapter<String>(CrashListActivity.this, R.layout.item_crash, R.id.tv_content, crashLines));
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_list);
        listView = (ListView) findViewById(R.id.listView);
        // The thread is started only after listView is assigned, because the handler dereferences
        // it.
        new Thread(loadTask).start();
    }

    private List<String> formatCrashes(List<CrashBean> crashes) {
        List<String> result = new ArrayList<String>();
        // A null or empty query result yields an empty list, so the adapter never receives null.
        if (crashes != null && crashes.size() > 0) {
            for (CrashBean bean : crashes) {
                StringBuilder content = new StringBuilder();
                content.append("时间：").append(LDate.getDate(bean.time, "yyyy-MM-dd HH:mm:ss:SSS")).append("\n");
                content.append("APP版本：").append(bean.appVersionName).append("\n");
                content.append("手机型号：").append(bean.systemDevice).append("\n");
                content.append("系统版本：").append(bean.systemVersion).append("\n");
                content.append("线程名：").append(bean.currentThreadName).append("\n");
                // This last field adds no trailing newline, so each item ends without a blank
                // line.
                content.append("异常内容：").append(bean.crashContent);
                result.add(content.toString());
            }
        }
        return result;
    }
}

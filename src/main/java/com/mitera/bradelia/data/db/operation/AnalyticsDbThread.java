/*
 * Runs analytics-list and contact database operations one at a time on a single background looper.
 * Callers take the singleton, build a Message with obtainMessage from an operation code and a
 * DbRequest, then send it. DbHandler runs the matching operation on the worker thread, in the
 * order the messages were sent. The key-replace operations use collectKeys, queryByKeys,
 * buildInClause and deleteByKeys to remove stored rows by key before inserting. Any result goes
 * back through the request's callback, on the worker thread.
 */
package com.mitera.bradelia.data.db.operation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.db.dao.AnalyticsDao;
import com.mitera.bradelia.data.db.dao.ContactDao;
import com.mitera.bradelia.data.db.dao.DaoProvider;
import com.mitera.bradelia.data.db.dao.ListAnalyticsDao;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.ListAnalyticsBean;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Analytics数据库线程
 * <br/>
 */
public class AnalyticsDbThread extends HandlerThread {

    /**
     * Created eagerly when the class loads, so the worker thread starts, and DaoProvider is
     * called, the first time the class is used.
     */
    private static AnalyticsDbThread instance = new AnalyticsDbThread("analytics_db_op_handlerthread");

    /**
     * The object is itself a HandlerThread, but the constructor starts only this inner thread, and
     * its looper serves every request.
     */
    private HandlerThread workerThread;
    private DbHandler handler;

    private String opName = "dbop";
    AnalyticsDao analyticsDao;
    ListAnalyticsDao listAnalyticsDao;

    private AnalyticsDbThread(String name) {
        super(name);
        workerThread = null;
        handler = null;

        // start() must come before getLooper(), which returns null for a thread that is not alive
        // and otherwise waits until the looper exists.
        workerThread = new HandlerThread(name);
        workerThread.start();
        handler = new DbHandler(workerThread.getLooper());

        analyticsDao = DaoProvider.get(AnalyticsDao.class);
        listAnalyticsDao = DaoProvider.get(ListAnalyticsDao.class);
    }

    public static AnalyticsDbThread getInstance() {
        return instance;
    }

    /**
     * The message's target is the worker handler, so msg.sendToTarget() queues it there. what
     * picks the case in DbHandler, and object must be the DbRequest type that case casts to, e.g.
     * obtainMessage(10402, new DbRequest<Void, Long>(null, cb)).
     */
    public Message obtainMessage(int what, Object object) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        return msg;
    }

    /**
     * Returns -1 without touching the database for a null or empty set; otherwise returns the
     * count the delete reports. {"a","b"} gives the condition key in ('a','b').
     */
    private int deleteByKeys(Set<String> keys) {
        if (keys == null || keys.size() == 0)
            return -1;
        int ret = 0;
        ret = App.get().db().delete(ListAnalyticsBean.class, "key in " + buildInClause(keys));
        return ret;
    }

    /**
     * beans must be non-null. Returns null rather than an empty set when beans is empty, and the
     * query and delete helpers treat that as nothing to do. Duplicate keys collapse into one.
     */
    private Set<String> collectKeys(List<ListAnalyticsBean> beans) {
        Set<String> keys = null;
        int size = beans.size();
        if (size > 0) {
            keys = new HashSet<>();
        }
        for (int i = 0; i < size; i++) {
            keys.add(beans.get(i).key);
        }
        return keys;
    }

    /**
     * Returns null for null or empty keys, so callers must handle null as well as an empty result
     * list.
     */
    private List<ListAnalyticsBean> queryByKeys(Set<String> keys) {
        if (keys == null || keys.size() == 0)
            return null;

        QueryBuilder builder = new QueryBuilder(ListAnalyticsBean.class);
        String inStr = buildInClause(keys);
        L.i("db", "=======in:" + inStr);
        builder.where("key in" + inStr, null);
        return App.get().db().query(builder);
    }

    /**
     * keys must be non-null. Each key is quoted with embedded single quotes doubled: {"a","o'k"}
     * becomes ('a','o''k'), in set iteration order, and an empty set gives "()". The loop ends
     * only through the return after the last key.
     */
    public String buildInClause(Set<String> keys) {
        Iterator<String> iter = keys.iterator();
        if (iter.hasNext()) {
            StringBuilder sb = new StringBuilder();
            sb.append('(');
            while (true) {
                String s = iter.next();
                sb.append("'");
                // 转义单引号，避免拼接进SQL时被注入
                sb.append(s == null ? null : s.replace("'", "''"));
                sb.append("'");
                if (!iter.hasNext()) {
                    return sb.append(')').toString();
                }
                sb.append(',');
            }
        } else
            return "()";
    }


    /**
     * Each case casts msg.obj unchecked, so an object of the wrong type throws ClassCastException
     * on the worker thread.
     */
    class DbHandler extends Handler {

        DbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Plain insert: stored rows with the same keys are not removed first, and no
                // callback is called.
                case 10101://批量插入
                    if (msg.obj != null) {
                        DbRequest<List<ListAnalyticsBean>, Void> req = (DbRequest<List<ListAnalyticsBean>, Void>) msg.obj;
                        App.get().db().insert(req.getPayload());
                    }
                    break;
                case 10102://与库中同key数据合并后替换
                    if (msg.obj != null) {
                        DbRequest<List<ListAnalyticsBean>, Void> req = (DbRequest<List<ListAnalyticsBean>, Void>) msg.obj;
                        List<ListAnalyticsBean> beans = req.getPayload();
                        // Fetches stored rows that share any incoming key. With an empty incoming
                        // list both helpers return null, and the map stays null.
                        List<ListAnalyticsBean> beansFromDb = queryByKeys(collectKeys(beans));

                        Map<String, ListAnalyticsBean> map = null;
                        if (beansFromDb != null) {
                            map = new HashMap<>();
                            for (int i = 0; i < beansFromDb.size(); i++) {
                                map.put(beansFromDb.get(i).key, beansFromDb.get(i));
                            }
                        }
                        // Each incoming bean with a stored match folds the stored bean in through
                        // merge. With stored k1 and incoming k1 and k2, only k1 is merged.
                        if (map != null) {
                            for (int i = 0; i < beans.size(); i++) {
                                if (map.containsKey(beans.get(i).key)) {
                                    beans.get(i).merge(map.get(beans.get(i).key));
                                }
                            }
                        }
                        // Every stored row with these keys is deleted before the insert, so each
                        // key is left holding only the incoming rows.
                        deleteByKeys(collectKeys(beans));
                        App.get().db().insert(beans);
                        // The callback is optional here and receives null.
                        if (req.getCallback() != null) {
                            req.getCallback().onResult(null);
                        }
                    }
                    break;
                case 10103://按key替换插入
                    if (msg.obj != null) {
                        DbRequest<List<ListAnalyticsBean>, Void> req = (DbRequest<List<ListAnalyticsBean>, Void>) msg.obj;
                        List<ListAnalyticsBean> beans = req.getPayload();
                        // Same delete-then-insert as above but without merging, so stored values
                        // for these keys are dropped. No callback is called.
                        deleteByKeys(collectKeys(beans));
                        App.get().db().insert(beans);
                    }
                    break;
                case 10201://清空
                    // Does not read msg.obj; it runs even when obj is null.
                    App.get().db().deleteAll(ListAnalyticsBean.class);
                    break;
                case 10401://查询全部
                    if (msg.obj != null) {
                        ArrayList<ListAnalyticsBean> ret = App.get().db().queryAll(ListAnalyticsBean.class);
                        DbRequest<Void, List<ListAnalyticsBean>> r = (DbRequest<Void, List<ListAnalyticsBean>>) msg.obj;
                        // The callback is called without a null check, so these requests must
                        // carry one. It receives the list on the worker thread.
                        r.getCallback().onResult(ret);
                    }
                    break;
                case 10402://查询数量
                    if (msg.obj != null) {
                        long ret = App.get().db().queryCount(ListAnalyticsBean.class);
                        DbRequest<Void, Long> r = (DbRequest<Void, Long>) msg.obj;
                        // Likewise needs a callback; the count arrives boxed as a Long.
                        r.getCallback().onResult(ret);
                    }
                    break;
                case 11101://保存联系人
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        // Each contact case passes the payload to one ContactDao method and never
                        // calls the request's callback.
                        DaoProvider.get(ContactDao.class).saveContact(req.getPayload());
                    }
                    break;
                case 11201://更新联系人状态
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateContactState(req.getPayload());
                    }
                    break;
                case 11301://添加联系人
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        // The role argument is read from the payload's own myRole field.
                        DaoProvider.get(ContactDao.class).addContact(req.getPayload(), req.getPayload().myRole);
                    }
                    break;
                case 11302://删除联系人
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).removeContact(req.getPayload());
                    }
                    break;
                case 11303://修改某个好友状态
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateStatus(req.getPayload());
                    }
                    break;
                case 11304://修改某个好友label
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateLabel(req.getPayload());
                    }
                    break;
                case 11305://修改某个好友mark
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateMark(req.getPayload());
                    }
                    break;
                case 11306://修改某个好友tag
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateTag(req.getPayload());
                    }
                    break;
                case 11307://修改与某好友的最后聊天id
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        // The id passed is the payload's own lastChatClientMessageId.
                        DaoProvider.get(ContactDao.class).setLastChatMessageId(req.getPayload(), req.getPayload().lastChatClientMessageId);
                    }
                    break;
                case 11308://将联系人信息持久化至数据库
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).persistContact(req.getPayload());
                    }
                    break;
                case 11309://更新联系人可见状态
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateHidden(req.getPayload());
                    }
                    break;
                case 11310://更新联系人额外信息
                    if (msg.obj != null) {
                        DbRequest<ContactBean, Void> req = (DbRequest<ContactBean, Void>) msg.obj;
                        DaoProvider.get(ContactDao.class).updateExtra(req.getPayload());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

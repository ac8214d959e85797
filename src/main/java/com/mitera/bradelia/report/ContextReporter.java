/*
 * Writes a diagnostic snapshot to TLog. It covers the latest group messages with their ids and
 * status, the highest message ids, message and contact counts per role, the last known location,
 * and whether fine location permission is granted. Every step runs in one try block whose catch
 * ignores the exception, so a failure stops the remaining lines without reaching the caller.
 */
package com.mitera.bradelia.report;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.dao.ContactDao;
import com.mitera.bradelia.data.db.dao.DaoProvider;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.service.LocationService;
import com.techwolf.lib.tlog.TLog;

import java.util.List;

import message.handler.dao.MessageDaoFactory;

public class ContextReporter {
    public static void report() {
        try {
            // queryLatest(200) caps the number of rows logged; a null or empty result logs only
            // the begin and end markers.
            List<ChatBean> messageList = MessageDaoFactory.getGroupMessageDao().queryLatest(200);
            TLog.info("ReportContextUtils", "%s", "======begin========local message===============");
            if (messageList != null && messageList.size() > 0) {
                for (ChatBean bean : messageList) {
                    // Each line reads role:msgId-clientTempMessageId-status-fromUserId-toUserId.
                    TLog.info("ReportContextUtils", "%d:%d-%d-%d-%d-%d", bean.myRole, bean.msgId, bean.clientTempMessageId, bean.status,
                            bean.fromUserId, bean.toUserId);
                }
            }
            TLog.info("ReportContextUtils", "%s", "======end========local message===============");
            TLog.info("ReportContextUtils", "max MessageId %d - %d", MessageDaoFactory.getMaxMessageId(),
                    MessageDaoFactory.getMaxGroupMessageId());

            // 角色参数：0 为 geek，1 为 boss
            long myMessageCount = MessageDaoFactory.getGroupMessageDao().count();
            // Following the role note above, the geek count passes 0 and the boss count 1, both
            // for the current UID.
            long myGeekMessageCount = MessageDaoFactory.getGroupMessageDao().countByRole(UserManager.getUID(), 0);
            long myBossMessageCount = MessageDaoFactory.getGroupMessageDao().countByRole(UserManager.getUID(), 1);
            TLog.info("ReportContextUtils", "boss message:" + myBossMessageCount + " geek message:" + myGeekMessageCount);
            TLog.info("ReportContextUtils", "all message:" + myMessageCount);

            TLog.info("ReportContextUtils", "location:{%f,%f}", LocationService.getLatitude(), LocationService.getLongitude());
            TLog.info("ReportContextUtils", "location permissions:" + PermissionRequester.hasPermissions(App.getAppContext(), "android.permission.ACCESS_FINE_LOCATION"));

            //下面上报联系人信息
            long myGeekContactCount = DaoProvider.getDao(ContactDao.class).countByRole(0);
            // Contact counts use the same role codes but take no user id.
            long myBossContactCount = DaoProvider.getDao(ContactDao.class).countByRole(1);
            TLog.info("ReportContextUtils", "boss contact:" + myBossContactCount + " geek contact:" + myGeekContactCount);
        } catch (Exception e) {
        }
    }
}

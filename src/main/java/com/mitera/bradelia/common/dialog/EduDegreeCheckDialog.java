/*
 * Asks the logged-in user to confirm an education record, based on the status in a
 * GeekCheckEduDegreeResponse. With status 1 and a server record, it finds the user's stored
 * education entry with the same id and copies the server values onto it. The user can then change
 * the degree and school period through wheel pickers, and the entry is saved through
 * EduExpUpdater. With status 2, it shows a message and a button that opens the resume editor.
 * After a successful save, the stored user gets the updated entry, the share data and a recomputed
 * highest degree, and is then saved. show() must run first, because it sets status and edu, which
 * the click handlers read.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.geek.GeekResumeEditActivity;
import com.mitera.bradelia.module.my.activity.geek.dialog.EduExpUpdater;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.RangeWheelView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpAdapter;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bradelia.api.GeekCheckEduDegreeResponse;
import net.bradelia.api.bean.ServerEduBean;

public class EduDegreeCheckDialog implements View.OnClickListener {
    private BaseActivity activity;
    private GeekCheckEduDegreeResponse response;
    private Dialog dialog;
    /**
     * Copied from the response in show(); the values 1 and 2 drive both the view binding and
     * onConfirm.
     */
    private int status;
    private List<LevelBean> degreeList;
    /**
     * The same object as the matching entry in the stored user's eduList, so edits made here
     * change that entry before any save.
     */
    private EduBean edu;
    private MTextView degreeView;
    private MTextView timeView;

    public EduDegreeCheckDialog(BaseActivity activity, GeekCheckEduDegreeResponse response) {
        this.activity = activity;
        this.response = response;
    }

    /**
     * Any other status, or status 1 without a server record, means no dialog is shown.
     */
    private boolean shouldShow() {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // 1：单条教育经历待确认；2：多条教育经历，需去简历中修改
        int status = response.status;
        return (status == 1 && response.dialog != null)
                || status == 2;
    }

    public boolean show() {
        if (!shouldShow()) {
            return false;
        }

        status = response.status;

        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(activity).inflate(R.layout.view_geek_edu_degree_check, null);
        dialog.addContentView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.75f;
            dialogWindow.setAttributes(lp);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        MTextView desc = root.findViewById(R.id.tv_desc);

        MButton confirm = root.findViewById(R.id.btn_confirm);

        degreeView = root.findViewById(R.id.tv_edu_degree);
        timeView = root.findViewById(R.id.tv_edu_time);

        Group group = root.findViewById(R.id.group);
        if (status == 1) {
            edu = findEduBean();
            if (edu == null) {
                // The dialog was built but never shown; dropping it and returning false tells the
                // caller that nothing appeared, because no stored entry matched.
                dialog = null;
                return false;
            }

            desc.setText(R.string.string_edu_exp_single_dialog_desc);

            confirm.setText(R.string.string_confirm);

            group.setVisibility(View.VISIBLE);
            degreeView.setText(edu.degreeName);
            // The time label comes from the dates just copied from the server record.
            timeView.setText(EducateExpUtil.formatEduTime(edu.startDate, edu.endDate));

            degreeView.setOnClickListener(this);
            timeView.setOnClickListener(this);
        } else if (status == 2) {
            desc.setText(R.string.string_edu_exp_multi_dialog_desc);

            confirm.setText(R.string.string_modify);

            group.setVisibility(View.GONE);
            degreeView.setOnClickListener(null);
            timeView.setOnClickListener(null);
        }
        // Confirm is wired for both statuses; onConfirm branches on status.
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);

        dialog.show();

        return true;
    }

    private EduBean findEduBean() {
        ServerEduBean dialog = response.dialog;

        EduBean compareEdu = null;

        UserBean geek = UserManager.getLoginUser();
        if (geek != null && geek.geekInfo != null && !LList.isEmpty(geek.geekInfo.eduList)) {
            for (EduBean edu : geek.geekInfo.eduList) {
                // Matches updateId against the server's eduId; the first match wins and the loop
                // stops.
                if (edu != null && edu.updateId == dialog.eduId) {
                    compareEdu = edu;
                    break;
                }
            }

            if (compareEdu != null) {
                compareEdu.updateId = dialog.eduId;
                // The dates pass through LText.getInt and back to String, so they are stored as
                // integer text, which later code parses again with getInt.
                compareEdu.endDate = String.valueOf(LText.getInt(dialog.endDate));
                compareEdu.startDate = String.valueOf(LText.getInt(dialog.startDate));
                compareEdu.schoolId = dialog.schoolId;
                compareEdu.school = dialog.school;
                compareEdu.degreeIndex = dialog.degree;
                compareEdu.degreeName = dialog.degreeName;
                compareEdu.major = dialog.major;
            }
        }

        return compareEdu;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onConfirm();
                break;

            case R.id.tv_edu_degree:
                showDegreePicker();
                break;

            case R.id.tv_edu_time:
                showTimePicker();
                break;
        }
    }

    private void onConfirm() {
        if (status == 1) {
            // Degree is checked first, then dates: startDate must parse above 0 and endDate must
            // be non-empty. "0" passes the end check here, and saveEdu sends it as an empty
            // string.
            if (edu.degreeIndex <= 0) {
                ViewThrottle.throttleClickWithToast(degreeView, "请选择学历");
                return;
            }

            if (LText.empty(edu.startDate) || LText.getInt(edu.startDate) <= 0 || LText.empty(edu.endDate)) {
                ViewThrottle.throttleClickWithToast(timeView, "请选择在校时间段");
                return;
            }

            dismiss();
            saveEdu();
        } else if (status == 2) {
            // Status 2 needs no validation: it dismisses the dialog and opens the resume editor.
            dismiss();

            Intent intent = new Intent(activity, GeekResumeEditActivity.class);
            ActivityNavigator.startActivity(activity, intent);
        }
    }

    private void showDegreePicker() {
        // Built lazily on the first picker open and reused on later opens within this dialog.
        if (degreeList == null) {
            degreeList = new ArrayList<>();
            // 学历选项中不显示“不限”
            List<LevelBean> tempLevelBeanList = BasicDataManager.getInstance().getDegreeLevels();
            if (tempLevelBeanList != null) {
                for (LevelBean levelBean : tempLevelBeanList) {
                    if (!LText.equal(levelBean.name, "不限")) {
                        degreeList.add(levelBean);
                    }
                }
            }
        }

        LevelBean select = null;

        // Preselects only when a degree with a name and a non-zero index exists; otherwise null is
        // passed as the selection.
        if (edu != null && !LText.empty(edu.degreeName) && edu.degreeIndex != 0) {
            select = new LevelBean();
            select.name = edu.degreeName;
            select.code = edu.degreeIndex;
        }
        WheelPicker picker = new WheelPicker(activity, R.id.rl_degree);
        picker.setCallback(new WheelPicker.Callback() {
            @Override
            public void onLevelSelected(LevelBean selectLevel, int selectIndex) {
                if (selectLevel != null && !LText.empty(selectLevel.name)) {
                    int code = LText.getInt(selectLevel.code);
                    // Choosing a different degree clears the time text and resets both dates to
                    // "0", so onConfirm blocks until a new period is picked; choosing the same
                    // degree again keeps them.
                    boolean changed = edu.degreeIndex != code || !LText.equal(selectLevel.name, edu.degreeName);
                    if (changed) {
                        timeView.setText("");
                        edu.startDate = "0";
                        edu.endDate = "0";
                    }
                    degreeView.setText(selectLevel.name);
                    edu.degreeName = selectLevel.name;
                    edu.degreeIndex = code;
                }
            }
        });
        picker.setItems(degreeList);
        picker.setMode(3);
        picker.setTitle("学历要求");
        picker.setSelected(select);
        picker.show();
    }

    private void showTimePicker() {
        // The period depends on the degree, which adapter.setDegree below receives; with no degree
        // chosen, a toast asks for one first.
        if (edu.degreeIndex <= 0) {
            ViewThrottle.throttleClickWithToast(degreeView, "请先选择学历");
            return;
        }

        EducateExpAdapter adapter = new EducateExpAdapter(activity);
        adapter.setListener(new RangeWheelView.Listener() {
            @Override
            public void onSelected(LevelBean start, LevelBean end) {
                // The range codes are stored as integer text and shown at once; onConfirm reads
                // them later.
                edu.startDate = String.valueOf(LText.getInt(start.code));
                edu.endDate = String.valueOf(LText.getInt(end.code));
                String expString = EducateExpUtil.formatEduTime(LText.getInt(edu.startDate), LText.getInt(edu.endDate));
                timeView.setText(expString);
            }
        });
        adapter.setDegree(edu.degreeIndex);
        // The current dates seed the range shown; after a degree change both are 0.
        List<LevelBean> startAndEnd = EducateExpUtil.getSelectedRange(LText.getInt(edu.startDate), LText.getInt(edu.endDate));
        adapter.show(startAndEnd, "教育经历");
    }

    private void saveEdu() {
        UserBean geek = UserManager.getLoginUser();
        // With no stored user or no geekInfo, nothing is sent, and the dialog is already dismissed
        // at this point.
        if (geek == null || geek.geekInfo == null) {
            T.ss("数据错误");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("eduId", String.valueOf(edu.updateId));
        params.put("school", edu.school);
        params.put("schoolId", String.valueOf(edu.schoolId));
        params.put("major", edu.major);
        params.put("degree", String.valueOf(edu.degreeIndex));
        params.put("startDate", String.valueOf(edu.startDate));
        // An end date that parses to 0 or below is sent as an empty string; for example, "0"
        // becomes "".
        params.put("endDate", LText.getInt(edu.endDate) <= 0 ? "" : String.valueOf(edu.endDate));
        params.put("eduDescription", edu.schoolExperience);

        long workDate8 = geek.geekInfo.workDate8;
        // freshGraduate and workDate8 are added only when workDate8 isn't -1 and
        // ResumeWorkDateUtil doesn't report it as a fresh-graduate date.
        boolean isWorking = workDate8 != -1 && !ResumeWorkDateUtil.isFreshGraduate(workDate8);
        if (isWorking) {
            params.put("freshGraduate", "0");
            params.put("workDate8", String.valueOf(workDate8));
        }

        new EduExpUpdater().updateEduExp(activity, params, new EduExpUpdater.EduExpListener() {
            @Override
            public void onEduExpUpdated(long serverEduId, String wapShareUrl, ShareTextBean shareText) {
                // The server's share url and share text replace the stored ones on each successful
                // update.
                geek.geekInfo.wapShareUrl = wapShareUrl;
                geek.geekInfo.shareText = shareText;

                if (!LList.isEmpty(geek.geekInfo.eduList)) {
                    for (int i = 0; i < geek.geekInfo.eduList.size(); i++) {
                        // edu came from this list in findEduBean, so this puts the same object
                        // back unless the list has changed since.
                        if (geek.geekInfo.eduList.get(i).updateId == edu.updateId) {
                            geek.geekInfo.eduList.set(i, edu);
                            break;
                        }
                    }
                }

                // 重新计算degree
                int degreeIndex = 0;
                String degreeName = "";
                for (EduBean edu : geek.geekInfo.eduList) {
                    if (edu.degreeIndex > degreeIndex) {
                        degreeIndex = edu.degreeIndex;
                        degreeName = edu.degreeName;
                    }
                }
                geek.geekInfo.degreeIndex = degreeIndex;
                geek.geekInfo.degreeName = degreeName;

                // Saves the changed user object through UserManager after all the in-memory
                // updates.
                UserManager.saveLoginUser(geek);
            }
        });
    }
}

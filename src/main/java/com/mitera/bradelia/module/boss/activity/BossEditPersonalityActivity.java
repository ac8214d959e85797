/*
 * Lets the user pick hobby tags and character tags, starting from the selections passed in the
 * launching intent. The option lists combine the labels from BasicDataManager with any initial
 * selection not already among them. A custom tag entered in a dialog is added to its view's
 * options and current selection, and the view is then bound again. Saving posts both selections,
 * each as one string, in a single request; success sets RESULT_OK and finishes. Leaving through
 * the title back button or the back key first compares the current selections with the initial
 * ones and offers to discard any change.
 */
package com.mitera.bradelia.module.boss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.OptionDialogBuilder;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.boss.holder.BossPersonalityView;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.BossPersonalityUpdateRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class BossEditPersonalityActivity extends BaseActivity {
    // Intent extra keys
    private static final String EXTRA_SELECTED_HOBBY = AppConstants.appPrefix + ".SELECTED_HOBBY";
    private static final String EXTRA_SELECTED_CHARACTER = AppConstants.appPrefix + ".SELECTED_CHARACTER";
    // Views
    private BossPersonalityView hobbyView;
    private BossPersonalityView characterView;
    // Items selected on entry, used to detect changes; options shown in each view
    private List<String> initialHobbies = new ArrayList<>();
    private List<String> initialCharacters = new ArrayList<>();
    /**
     * Server labels first, then each non-empty initial selection not already present. Custom tags
     * added later through the dialog are appended here too.
     */
    private List<String> hobbyOptions = new ArrayList<>();
    private List<String> characterOptions = new ArrayList<>();
    /**
     * One listener shared by the title action button and btn_save, so both follow the same save
     * path.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            savePersonality();
        }
    };

    /**
     * The caller gets RESULT_OK for requestCode only after a save succeeds. Unchanged saves and
     * discarded edits finish without setting a result.
     */
    public static void launch(Context context, ArrayList<String> initHobbies, ArrayList<String> initCharacters, int requestCode) {
        Intent intent = new Intent(context, BossEditPersonalityActivity.class);
        intent.putExtra(EXTRA_SELECTED_HOBBY, initHobbies);
        intent.putExtra(EXTRA_SELECTED_CHARACTER, initCharacters);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Initialize hobby options
        List<String> hobbyLabels = BasicDataManager.getInstance().getHobbyLabels();
        if (!LList.isEmpty(hobbyLabels)) {
            hobbyOptions.addAll(hobbyLabels);
        }
        ArrayList<String> hobbies = intent.getStringArrayListExtra(EXTRA_SELECTED_HOBBY);
        if (!LList.isEmpty(hobbies)) {
            initialHobbies.addAll(hobbies);
        }
        // Makes every earlier selection appear as an option even if the server labels lack it.
        // Example: labels [A, B] and initial [B, C] give options [A, B, C]. Empty strings and
        // duplicates are skipped.
        for (String hobby : initialHobbies) {
            if (!TextUtils.isEmpty(hobby) && !hobbyOptions.contains(hobby)) {
                hobbyOptions.add(hobby);
            }
        }
        // Initialize character options
        List<String> characterLabels = BasicDataManager.getInstance().getCharacterLabels();
        if (!LList.isEmpty(characterLabels)) {
            characterOptions.addAll(characterLabels);
        }
        ArrayList<String> characters = intent.getStringArrayListExtra(EXTRA_SELECTED_CHARACTER);
        if (!LList.isEmpty(characters)) {
            initialCharacters.addAll(characters);
        }
        for (String character : initialCharacters) {
            if (!TextUtils.isEmpty(character) && !characterOptions.contains(character)) {
                characterOptions.add(character);
            }
        }
        // The layout must be set before initViews calls findViewById. Both setup calls need the
        // views found there. They receive the extra lists as read from the intent.
        setContentView(R.layout.activity_boss_edit_personality);
        initViews();
        setupHobbyView(hobbies);
        setupCharacterView(characters);
    }

    private void initViews() {
        AppTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(R.string.string_edit_personality_title);
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes at once when nothing changed; otherwise asks before discarding.
                if (hasChanges()) {
                    showUnsavedDialog();
                } else {
                    ActivityNavigator.finishActivity(BossEditPersonalityActivity.this);
                }
            }
        });
        titleView.setActionButtonListener(R.string.string_save, saveClickListener);
        findViewById(R.id.btn_save).setOnClickListener(saveClickListener);
        // Initialize personality views
        hobbyView = findViewById(R.id.hobby_view);
        characterView = findViewById(R.id.character_view);
    }

    /**
     * Binds the title, the full option list and the selection. It is called again after a custom
     * tag is added, which redraws the view and registers the listener again.
     */
    private void setupHobbyView(List<String> hobbies) {
        hobbyView.bindData("你有哪些不为人知的斜杠", hobbyOptions, hobbies);
        hobbyView.setOnBossPersonalityCustomListener(new BossPersonalityView.CustomTagListener() {
            @Override
            public void onCreateTagClick() {
                showAddOptionDialog(1);
            }
        });
    }

    private void setupCharacterView(List<String> characters) {
        characterView.bindData("三个词形容你的个性", characterOptions, characters);
        characterView.setOnBossPersonalityCustomListener(new BossPersonalityView.CustomTagListener() {
            @Override
            public void onCreateTagClick() {
                showAddOptionDialog(2);
            }
        });
    }

    /**
     * type 1 targets the hobby view and type 2 the character view. Input is limited to 8
     * characters. On confirm the text joins the options and the current selection unless already
     * there, and the view is bound again so the new tag shows as selected. Example: options [A,
     * B], selected [A], entering C gives options [A, B, C] with [A, C] selected.
     */
    private void showAddOptionDialog(final int type) {
        new OptionDialogBuilder(this)
                .setInputLimit(8)
                .setCancelText(getString(R.string.string_cancel))
                .setConfirm(getString(R.string.string_confirm), new OptionDialogBuilder.OptionSelectListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (type == 1) {
                            if (!hobbyOptions.contains(text)) {
                                hobbyOptions.add(text);
                            }
                            List<String> selected = hobbyView.getCurrentSelectItems();
                            if (!selected.contains(text)) {
                                selected.add(text);
                            }
                            setupHobbyView(selected);
                        } else if (type == 2) {
                            if (!characterOptions.contains(text)) {
                                characterOptions.add(text);
                            }
                            List<String> selected = characterView.getCurrentSelectItems();
                            if (!selected.contains(text)) {
                                selected.add(text);
                            }
                            setupCharacterView(selected);
                        }
                    }
                })
                .show();
    }

    private void savePersonality() {
        // Without changes it finishes without a request and without a result.
        if (hasChanges()) {
            List<String> personalities = characterView.getCurrentSelectItems();
            List<String> hobbies = hobbyView.getCurrentSelectItems();
            // Each list is flattened to one string by ImageUtils.listToString before being placed
            // on the request.
            String personalityJson = ImageUtils.listToString(personalities);
            String hobbyJson = ImageUtils.listToString(hobbies);
            // onStart shows a progress dialog and onComplete dismisses it. On failure the reason
            // is shown in a toast and the screen stays open, so the user can retry.
            BossPersonalityUpdateRequest request = new BossPersonalityUpdateRequest(new BaseApiCallback<SuccessResponse>() {
                @Override
                public void onStart() {
                    showProgressDialog("正在保存中");
                }

                @Override
                public void onSuccess(HttpResponse2<SuccessResponse> response) {
                    setResult(Activity.RESULT_OK);
                    ActivityNavigator.finishActivity(BossEditPersonalityActivity.this);
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }

                @Override
                public void onFailed(ErrorReason errReason) {
                    T.ss(errReason.getErrReason());
                }
            });
            request.hobby = hobbyJson;
            request.character = personalityJson;
            HttpExecutor.execute(request);
        } else {
            ActivityNavigator.finishActivity(this);
        }
    }

    /**
     * A list counts as changed if its size differs from the initial list or if any current item is
     * missing from it. Order is ignored. Example: initial [A, B] with current [B, A] is unchanged,
     * while current [A, C] has the same size but C is new, so it is changed.
     */
    public boolean hasChanges() {
        boolean hobbyChanged = LList.getCount(initialHobbies) != LList.getCount(hobbyView.getCurrentSelectItems());
        for (String hobby : hobbyView.getCurrentSelectItems()) {
            if (!initialHobbies.contains(hobby)) {
                hobbyChanged = true;
                break;
            }
        }
        boolean characterChanged = LList.getCount(initialCharacters) != LList.getCount(characterView.getCurrentSelectItems());
        for (String character : characterView.getCurrentSelectItems()) {
            if (!initialCharacters.contains(character)) {
                characterChanged = true;
                break;
            }
        }
        return hobbyChanged || characterChanged;
    }

    /**
     * Cancel only closes the dialog. The give-up action finishes without saving and without
     * setting a result.
     */
    public void showUnsavedDialog() {
        new CommonDialog.Builder(this).setDoubleButton()
                .setTitle(R.string.warm_prompt)
                .setMessageRes(R.string.string_content_has_not_save)
                .setNegativeAction(R.string.string_cancel)
                .setPositiveAction(R.string.string_give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(BossEditPersonalityActivity.this);
                    }
                })
                .build().show();
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // With changes pending, the back key is not passed to super, so the activity stays open
        // while the dialog is shown. Other keys, and back without changes, go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges()) {
            showUnsavedDialog();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

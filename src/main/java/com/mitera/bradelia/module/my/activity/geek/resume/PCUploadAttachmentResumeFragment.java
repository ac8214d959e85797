/*
 * Shows a scan button that opens ScanZxingActivity with editType "3", and finishes the host
 * activity when a ProfileUpdatedEvent arrives. The listener is registered with EventDispatcher in
 * onAttach and removed in onDetach, so an event closes the screen only while the fragment is
 * attached. The button's click handler reports two tracking events before it starts the scan
 * screen.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.bus.core.EventDispatcher;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.event.ProfileUpdatedEvent;
import com.mitera.bradelia.zxing.activity.ScanZxingActivity;

public class PCUploadAttachmentResumeFragment extends BaseFragment {

    /**
     * Kept in a field so that the same instance is passed to register and unregister; a new
     * instance would not be removed.
     */
    private EventDispatcher.EventListener<ProfileUpdatedEvent> eventListener = new EventDispatcher.EventListener<ProfileUpdatedEvent>() {

        @Override
        public void onEventInMainThread(ProfileUpdatedEvent event) {
            onProfileUpdated(event);
        }

        public void onProfileUpdated(ProfileUpdatedEvent event) {
            // Any ProfileUpdatedEvent dispatched while this fragment is attached finishes the host
            // activity.
            ActivityNavigator.finishActivity(activity);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attach_resume, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_scan)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportWithParam("Fg_resume_open_web", null, null); //扫描
                        // A second report is sent for the same tap, also with null parameters.
                        EventTracker.reportWithParam("F3g_info_resume_upload", null, null);
                        Intent intent = new Intent(activity, ScanZxingActivity.class);
                        // The edit type is passed as the string "3", not as a number.
                        intent.putExtra(AppConstants.editType, "3");
                        ActivityNavigator.startActivity(activity, intent);
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventDispatcher.getInstance().register(ProfileUpdatedEvent.class, eventListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the listener here stops later events from calling finishActivity after the
        // fragment has been detached.
        EventDispatcher.getInstance().unregister(ProfileUpdatedEvent.class, eventListener);
    }

    /**
     * Nothing is released here, because the event listener is removed in onDetach.
     */
    @Override
    public void releaseResources() {

    }
}

package com.mitera.bradelia.module.resume.entity;

/**
 * Title that asks a tourist to complete the profile.
 */
public class ResumeTouristCompleteTitle extends BaseResumeData {
    public ResumeTouristCompleteTitle(int viewType) {
        super(viewType);
    }
}

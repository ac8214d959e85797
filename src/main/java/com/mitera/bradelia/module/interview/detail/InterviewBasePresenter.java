package com.mitera.bradelia.module.interview.detail;

/**
 * Common base type for the interview presenters. It declares no members.
 */
public abstract class InterviewBasePresenter {
}

/*
 * Holds the resume quality score and derives a warning text and a good-or-not flag from its sign.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

/**
 * 简历完整度检测
 */
public class CheckResumeCompleteResponse extends HttpResponse {
    public int quality;//小于0：简历不完善，可能会影响聊天的回复

    /**
     * Negative quality, e.g. -1, gives the warning; 0 or any positive value gives an empty string.
     */
    public String getQualityText() {
        return quality < 0 ? "不完善的简历，可能会影响聊天的回复" : "";
    }

    /**
     * True for quality 0 and above, matching the empty-text case of getQualityText.
     */
    public boolean isGoodResume() {
        if (quality >= 0) {
            return true;
        }
        return false;
    }
}

package com.mitera.bradelia.common.share;

/**
 * 分享内容
 */
public interface ShareContent {
    /**
     * 获取分享标题
     */
    String getTitle();

    /**
     * 获取分享内容
     */
    String getContent();

    /**
     * 获取分享目标链接
     */
    String getTargetUrl();

    /**
     * 获取分享图片链接
     */
    String getImageUrl();

    /**
     * 获取短信分享内容
     */
    String getSummary();
}

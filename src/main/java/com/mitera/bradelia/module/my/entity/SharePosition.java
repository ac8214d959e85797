/*
 * Serializable holder filled through setters and read through getters, so it can travel whole as
 * an Intent extra. No setter checks its value, and every field keeps its default (null, 0 or
 * false) until set.
 */
package com.mitera.bradelia.module.my.entity;

import com.mitera.bradelia.module.login.entity.ShareTextBean;

import net.bradelia.api.bean.ServerBgData;
import net.bradelia.api.bean.ServerVipJobCreateBean;

import java.io.Serializable;

/**
 * What the share screen after publishing or editing a job shows and shares: the job, its share
 * texts and page, the quick-top offer, and the VIP and background data of the page.
 */
public class SharePosition implements Serializable {
    /**
     * A fixed id lets a stored instance be read back after compatible changes such as added
     * fields; removing or retyping a field can still break it.
     */
    private static final long serialVersionUID = 1L;

    private long jobId;
    private String positionDesc;
    private String positionTitle;
    private String quickTopHighlightText;
    private String quickTopImageUrl;
    private String quickTopLinkUrl;
    private String quickTopText;
    private boolean sendZd;
    /**
     * Java serialization of this object succeeds only if shareBean, vipJob and bgData are null or
     * Serializable themselves; otherwise it throws NotSerializableException.
     */
    private ShareTextBean shareBean;
    private String shareWapUrl;
    private boolean showJD;
    private int beanTipType;
    private ServerVipJobCreateBean vipJob;
    private ServerBgData bgData;
    /**
     * Unlike the fields above, shareImgUrl and miniPath have no accessors and are read and written
     * directly.
     */
    public String shareImgUrl;
    public String miniPath;

    /**
     * jobId is a primitive, so an unset job reads as 0 rather than null.
     */
    public long getJobId() { return jobId; }
    public void setJobId(long jobId) { this.jobId = jobId; }
    public String getPositionDesc() { return positionDesc; }
    public void setPositionDesc(String positionDesc) { this.positionDesc = positionDesc; }
    public String getPositionTitle() { return positionTitle; }
    public void setPositionTitle(String positionTitle) { this.positionTitle = positionTitle; }
    public String getQuickTopHighlightText() { return quickTopHighlightText; }
    public void setQuickTopHighlightText(String text) { this.quickTopHighlightText = text; }
    public String getQuickTopImageUrl() { return quickTopImageUrl; }
    public void setQuickTopImageUrl(String url) { this.quickTopImageUrl = url; }
    public String getQuickTopLinkUrl() { return quickTopLinkUrl; }
    public void setQuickTopLinkUrl(String url) { this.quickTopLinkUrl = url; }
    public String getQuickTopText() { return quickTopText; }
    public void setQuickTopText(String text) { this.quickTopText = text; }
    public boolean isSendZd() { return sendZd; }
    public void setSendZd(boolean sendZd) { this.sendZd = sendZd; }
    public ShareTextBean getShareBean() { return shareBean; }
    public void setShareBean(ShareTextBean shareBean) { this.shareBean = shareBean; }
    public String getShareWapUrl() { return shareWapUrl; }
    public void setShareWapUrl(String shareWapUrl) { this.shareWapUrl = shareWapUrl; }
    public boolean isShowJD() { return showJD; }
    public void setShowJD(boolean showJD) { this.showJD = showJD; }
    public int getBeanTipType() { return beanTipType; }
    public void setBeanTipType(int beanTipType) { this.beanTipType = beanTipType; }
    public ServerVipJobCreateBean getVipJob() { return vipJob; }
    public void setVipJob(ServerVipJobCreateBean vipJob) { this.vipJob = vipJob; }
    public ServerBgData getBgData() { return bgData; }
    public void setBgData(ServerBgData bgData) { this.bgData = bgData; }
}

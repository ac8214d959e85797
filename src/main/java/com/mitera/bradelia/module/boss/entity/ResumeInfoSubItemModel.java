/*
 * Holds one resume entry for rendering: title, subtitle, period, location, summary and labels.
 * Because the constructor is private, instances come only from the nested Builder: callers chain
 * setters on builder() and finish with build().
 */
package com.mitera.bradelia.module.boss.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.module.boss.entity.server.Labels;

public class ResumeInfoSubItemModel implements RenderableItem {

    /**
     * Fields are public and non-final, so a built model can still be changed in place.
     */
    public String title;
    public String subtitle;

    public String period;
    public String location;

    public String summary;

    public Labels labels;

    /**
     * Copies each builder field as is; any value never set stays null.
     */
    private ResumeInfoSubItemModel(Builder builder) {
        title = builder.title;
        subtitle = builder.subtitle;
        period = builder.period;
        summary = builder.summary;
        location = builder.location;
        labels = builder.labels;
    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * Each setter stores one value and returns the same builder; build may be called again, each
     * time giving a new model from the current values.
     */
    public static final class Builder {
        private String title;
        private String subtitle;
        private String period;
        private String summary;
        private String location;
        private Labels labels;

        private Builder() {
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder subtitle(String val) {
            subtitle = val;
            return this;
        }

        public Builder period(String val) {
            period = val;
            return this;
        }

        public Builder summary(String val) {
            summary = val;
            return this;
        }

        public Builder location(String val) {
            location = val;
            return this;
        }

        public Builder labels(Labels val) {
            labels = val;
            return this;
        }

        public ResumeInfoSubItemModel build() {
            return new ResumeInfoSubItemModel(this);
        }
    }
}

/*
 * Lists the fixed actions of the chat panel, each giving a mipmap icon id and a Chinese title that
 * PanItemBean copies when built. Every constant overrides both getters, so callers see the
 * constant's own values rather than the shared fields below.
 */
package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.R;

public enum PanItemType {
    /**
     * Opens the camera, titled 打开相机; TYPE_OPEN_GALLERY below is its gallery counterpart.
     */
    TYPE_OPEN_CAMERA {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_chat_open_camera;
        }

        @Override
        public String getTitle() {
            return "打开相机";
        }
    },
    TYPE_OPEN_GALLERY {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_chat_open_gallery;
        }

        @Override
        public String getTitle() {
            return "打开图库";
        }
    },
    /**
     * The title here reads 转发给同事 (forward to a colleague), not a recommendation wording, so labels
     * follow the title string and not the constant name.
     */
    TYPE_FRIEND_RECOMMEND {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_friend_recommend;
        }

        @Override
        public String getTitle() {
            return "转发给同事";
        }
    },
    /**
     * Shows the annex-resume icon but the quick-reply title 快捷回复.
     */
    TYPE_ANNEX_RESUME {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_annex_resume;
        }

        @Override
        public String getTitle() {
            return "快捷回复";
        }
    },
    TYPE_RED_ENVELOPE {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_red_envelope;
        }

        @Override
        public String getTitle() {
            return "发红包";
        }
    },
    TYPE_CHANGE_JOB {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_common_change_job;
        }

        @Override
        public String getTitle() {
            return "更换职位";
        }
    },
    TYPE_AUDIO {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_common_audio;
        }

        @Override
        public String getTitle() {
            return "语音";
        }
    },
    TYPE_ASK {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_common_ask;
        }

        @Override
        public String getTitle() {
            return "提问";
        }
    },
    TYPE_SHARE_POSITION {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_share_position;
        }

        @Override
        public String getTitle() {
            return "分享职位";
        }
    },
    TYPE_SHARE_RESUME {
        @Override
        public int getIconResId() {
            return R.mipmap.ic_share_resume;
        }

        @Override
        public String getTitle() {
            return "分享简历";
        }
    };
    /**
     * Set by no constructor in this enum; the base getters below return them only for a constant
     * that does not override.
     */
    private int iconResId;
    private String title;

    /**
     * Each constant overrides this getter and getIconResId, so an added constant must override
     * both to show its own label and icon.
     */
    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}

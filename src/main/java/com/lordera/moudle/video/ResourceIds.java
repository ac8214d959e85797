/*
 * Mirrors Android resource ids from this package's generated R class into constants grouped by
 * resource type, so other classes refer to ResourceIds rather than R. CallVideoView reads three of
 * the view ids to find its touch area, its preview container and its notification view. Each
 * constant copies the R field of the same name and resource type, so renaming or deleting a
 * resource in the XML breaks compilation at the matching line here.
 */
package com.lordera.moudle.video;

/**
 * R is used without an import, so it must be generated in the package com.lordera.moudle.video; if
 * its fields are not compile-time constants these values are set when ResourceIds is first loaded
 * and cannot be used as switch case labels.
 */
public final class ResourceIds {
    /**
     * Holds ids from R.layout, the resource type passed to inflation and setContentView.
     */
    public final static class LayoutIds {
        public static final int avchat_activity = R.layout.avchat_activity;
        /**
         * Same name as ViewIds.avchat_surface_layout, but this reads R.layout and that one reads
         * R.id, so the two hold different ids and cannot stand in for each other.
         */
        public static final int avchat_surface_layout = R.layout.avchat_surface_layout;
    }

    /**
     * Holds ids from R.id, which findViewById expects.
     */
    public final static class ViewIds {
        public static final int avchat_video_logout= R.id.avchat_video_logout;
        public static final int parentLayout = R.id.parentLayout;
        /**
         * Read from R.id, so it names a view inside a layout, not the layout file
         * LayoutIds.avchat_surface_layout.
         */
        public static final int avchat_surface_layout = R.id.avchat_surface_layout;

        /**
         * CallVideoView casts the view found with this id to LinearLayout and adds the video
         * renderer to it, so the element must be a LinearLayout or a subclass.
         */
        public static final int large_size_preview = R.id.large_size_preview;
        public static final int notify_text = R.id.notify_text;
        /**
         * CallVideoView sets its touch listener on this view, so touches end up in
         * TouchCallback.onTouchUp only when they land on it.
         */
        public static final int touch_zone = R.id.touch_zone;

        /**
         * CallVideoView casts this view to TextView to set its text and switches its visibility,
         * so the element must be a TextView or a subclass.
         */
        public static final int notificationLayout = R.id.notificationLayout;
        public static final int small_size_preview_layout = R.id.small_size_preview_layout;
        public static final int small_size_preview = R.id.small_size_preview;
        public static final int smallSizePreviewCoverImg = R.id.smallSizePreviewCoverImg;

    }

    /**
     * Holds ids from R.drawable.
     */
    public final static class DrawableIds {


        public static final int msg = R.drawable.msg;

        public static final int avchat_connecting = R.drawable.avchat_connecting;
        public static final int avchat_ring = R.drawable.avchat_ring;
        public static final int avchat_no_response = R.drawable.avchat_no_response;
        public static final int avchat_peer_busy = R.drawable.avchat_peer_busy;
        public static final int avchat_peer_reject = R.drawable.avchat_peer_reject;
    }

    /**
     * Holds ids from R.string; each value is the resource id, not the text, so a Context or
     * Resources call is needed to read the string.
     */
    public final static class StringIds {

        /**
         * Entries are in ASCII order of name, with uppercase before lowercase (input_panel_RTS
         * comes before input_panel_audio_call), which makes a repeated entry easy to spot; Java
         * would reject a second field with the same name anyway.
         */
        public static final int about = R.string.about;
        public static final int about_clear_msg_history = R.string.about_clear_msg_history;
        public static final int about_custom_button1 = R.string.about_custom_button1;
        public static final int accept_session = R.string.accept_session;
        public static final int account = R.string.account;
        public static final int add = R.string.add;
        public static final int add_buddy = R.string.add_buddy;
        public static final int add_friend = R.string.add_friend;
        public static final int add_friend_self_tip = R.string.add_friend_self_tip;
        public static final int add_friend_verify_tip = R.string.add_friend_verify_tip;
        public static final int agree = R.string.agree;
        public static final int alias = R.string.alias;
        public static final int app_name = R.string.app_name;
        public static final int begin_chat = R.string.begin_chat;
        public static final int birthday = R.string.birthday;
        public static final int black_list = R.string.black_list;
        public static final int black_list_tip = R.string.black_list_tip;
        public static final int callee_ack_timeout = R.string.callee_ack_timeout;
        public static final int callee_reject = R.string.callee_reject;
        public static final int chat = R.string.chat;
        public static final int clear_all_success = R.string.clear_all_success;
        public static final int clear_index = R.string.clear_index;
        public static final int clear_msg_history_success = R.string.clear_msg_history_success;
        public static final int client_aos = R.string.client_aos;
        public static final int client_ios = R.string.client_ios;
        public static final int close = R.string.close;
        public static final int computer_version = R.string.computer_version;
        public static final int copyright = R.string.copyright;
        public static final int create = R.string.create;
        public static final int create_normal_team = R.string.create_normal_team;
        public static final int create_team_activity = R.string.create_team_activity;
        public static final int custom_notification = R.string.custom_notification;
        public static final int delete_success = R.string.delete_success;
        public static final int delete_system_message = R.string.delete_system_message;
        public static final int delete_tip = R.string.delete_tip;
        public static final int done = R.string.done;
        public static final int doodle = R.string.doodle;
        public static final int doodle_back = R.string.doodle_back;
        public static final int doodle_clear = R.string.doodle_clear;
        public static final int download_text = R.string.download_text;
        public static final int edit = R.string.edit;
        public static final int edit_nick = R.string.edit_nick;
        public static final int edittext_length_tips = R.string.edittext_length_tips;
        public static final int email = R.string.email;
        public static final int empty = R.string.empty;
        public static final int end_session_tip_content = R.string.end_session_tip_content;
        public static final int end_session_tip_head = R.string.end_session_tip_head;
        public static final int female = R.string.female;
        public static final int file_browser = R.string.file_browser;
        public static final int file_transfer = R.string.file_transfer;
        public static final int format_mylocation = R.string.format_mylocation;
        public static final int friends_map_navigation_web = R.string.friends_map_navigation_web;
        public static final int gender = R.string.gender;
        public static final int has_exist_in_team = R.string.has_exist_in_team;
        public static final int head = R.string.head;
        public static final int head_update_failed = R.string.head_update_failed;
        public static final int head_update_success = R.string.head_update_success;
        public static final int hello_world = R.string.hello_world;
        public static final int how_to_get_account = R.string.how_to_get_account;
        public static final int input_account = R.string.input_account;
        public static final int input_nickname = R.string.input_nickname;
        /**
         * Keeps the uppercase RTS exactly as the R field is named; resource names are
         * case-sensitive, so changing the case here fails to compile.
         */
        public static final int input_panel_RTS = R.string.input_panel_RTS;
        public static final int input_panel_audio_call = R.string.input_panel_audio_call;
        public static final int input_panel_file = R.string.input_panel_file;
        public static final int input_panel_guess = R.string.input_panel_guess;
        public static final int input_panel_snapchat = R.string.input_panel_snapchat;
        public static final int input_panel_tip = R.string.input_panel_tip;
        public static final int input_panel_video_call = R.string.input_panel_video_call;
        public static final int input_password = R.string.input_password;
        public static final int js_bridge = R.string.js_bridge;
        public static final int js_bridge_demonstration = R.string.js_bridge_demonstration;
        public static final int kick_other_client_prompt = R.string.kick_other_client_prompt;
        public static final int kick_out = R.string.kick_out;
        public static final int kickout_content = R.string.kickout_content;
        public static final int kickout_notify = R.string.kickout_notify;
        public static final int latest_message_draft_prefix = R.string.latest_message_draft_prefix;
        public static final int led = R.string.led;
        public static final int location_address_fail = R.string.location_address_fail;
        public static final int location_address_unkown = R.string.location_address_unkown;
        public static final int location_init_map_error = R.string.location_init_map_error;
        public static final int location_loading = R.string.location_loading;
        public static final int location_map = R.string.location_map;
        public static final int location_navigate = R.string.location_navigate;
        public static final int location_open_map_error = R.string.location_open_map_error;
        public static final int location_unable_to_get_you = R.string.location_unable_to_get_you;
        public static final int login = R.string.login;
        public static final int login_exception = R.string.login_exception;
        public static final int login_failed = R.string.login_failed;
        public static final int login_has_account = R.string.login_has_account;
        public static final int login_hint_account = R.string.login_hint_account;
        public static final int login_hint_password = R.string.login_hint_password;
        public static final int logining = R.string.logining;
        public static final int logout = R.string.logout;
        public static final int luc = R.string.luc;
        public static final int main_msg_unread_msg_count = R.string.main_msg_unread_msg_count;
        public static final int main_tab_contact = R.string.main_tab_contact;
        public static final int main_tab_session = R.string.main_tab_session;
        public static final int male = R.string.male;
        public static final int mass_message = R.string.mass_message;
        public static final int menu = R.string.menu;
        public static final int message_clear = R.string.message_clear;
        public static final int message_history_query = R.string.message_history_query;
        public static final int message_info = R.string.message_info;
        public static final int message_search_title = R.string.message_search_title;
        public static final int mobile_version = R.string.mobile_version;
        public static final int msg_notice = R.string.msg_notice;
        public static final int msg_speaker = R.string.msg_speaker;
        public static final int msg_type_audio = R.string.msg_type_audio;
        public static final int msg_type_image = R.string.msg_type_image;
        public static final int multi_client_management = R.string.multi_client_management;
        public static final int multiport_logging = R.string.multiport_logging;
        public static final int multiport_logout = R.string.multiport_logout;
        public static final int multiport_manager = R.string.multiport_manager;
        public static final int multiport_push = R.string.multiport_push;
        public static final int my_location = R.string.my_location;
        public static final int net_broken = R.string.net_broken;
        public static final int network_forbidden_login = R.string.network_forbidden_login;
        public static final int network_is_not_available = R.string.network_is_not_available;
        public static final int nickname = R.string.nickname;
        public static final int nickname_empty = R.string.nickname_empty;
        public static final int nim_robot_title = R.string.nim_robot_title;
        public static final int nim_status_bar_audio_message = R.string.nim_status_bar_audio_message;
        public static final int nim_status_bar_custom_message = R.string.nim_status_bar_custom_message;
        public static final int nim_status_bar_file_message = R.string.nim_status_bar_file_message;
        public static final int nim_status_bar_hidden_msg_content = R.string.nim_status_bar_hidden_msg_content;
        public static final int nim_status_bar_image_message = R.string.nim_status_bar_image_message;
        public static final int nim_status_bar_location_message = R.string.nim_status_bar_location_message;
        public static final int nim_status_bar_multi_messages_incoming = R.string.nim_status_bar_multi_messages_incoming;
        public static final int nim_status_bar_notification_message = R.string.nim_status_bar_notification_message;
        public static final int nim_status_bar_ticker_text = R.string.nim_status_bar_ticker_text;
        public static final int nim_status_bar_unsupported_message = R.string.nim_status_bar_unsupported_message;
        public static final int nim_status_bar_video_message = R.string.nim_status_bar_video_message;
        public static final int nim_status_connecting = R.string.nim_status_connecting;
        public static final int nim_status_logining = R.string.nim_status_logining;
        public static final int nim_status_unlogin = R.string.nim_status_unlogin;
        public static final int no_disturb = R.string.no_disturb;
        public static final int no_disturb_tips = R.string.no_disturb_tips;
        public static final int no_normal_team = R.string.no_normal_team;
        public static final int no_team = R.string.no_team;
        public static final int notice_content = R.string.notice_content;
        public static final int notification_folded = R.string.notification_folded;
        public static final int now_allow_space = R.string.now_allow_space;
        public static final int nrtc_setting_net = R.string.nrtc_setting_net;
        public static final int nrtc_setting_other = R.string.nrtc_setting_other;
        public static final int nrtc_setting_other_device_default_rotation = R.string.nrtc_setting_other_device_default_rotation;
        /**
         * Several entries come in pairs where one name adds _key to the other; each one is a
         * separate string resource with its own id, and nothing in this class links the two.
         */
        public static final int nrtc_setting_other_device_default_rotation_key = R.string.nrtc_setting_other_device_default_rotation_key;
        public static final int nrtc_setting_other_device_rotation_fixed_offset = R.string.nrtc_setting_other_device_rotation_fixed_offset;
        public static final int nrtc_setting_other_device_rotation_fixed_offset_key = R.string.nrtc_setting_other_device_rotation_fixed_offset_key;
        public static final int nrtc_setting_other_server_record_audio = R.string.nrtc_setting_other_server_record_audio;
        public static final int nrtc_setting_other_server_record_audio_key = R.string.nrtc_setting_other_server_record_audio_key;
        public static final int nrtc_setting_other_server_record_video = R.string.nrtc_setting_other_server_record_video;
        public static final int nrtc_setting_other_server_record_video_key = R.string.nrtc_setting_other_server_record_video_key;
        public static final int nrtc_setting_other_webrtc_compat = R.string.nrtc_setting_other_webrtc_compat;
        public static final int nrtc_setting_other_webrtc_compat_key = R.string.nrtc_setting_other_webrtc_compat_key;
        public static final int nrtc_setting_vie = R.string.nrtc_setting_vie;
        public static final int nrtc_setting_vie_crop_ratio = R.string.nrtc_setting_vie_crop_ratio;
        public static final int nrtc_setting_vie_crop_ratio_key = R.string.nrtc_setting_vie_crop_ratio_key;
        public static final int nrtc_setting_vie_default_front_camera = R.string.nrtc_setting_vie_default_front_camera;
        public static final int nrtc_setting_vie_default_front_camera_key = R.string.nrtc_setting_vie_default_front_camera_key;
        public static final int nrtc_setting_vie_fps_reported = R.string.nrtc_setting_vie_fps_reported;
        public static final int nrtc_setting_vie_fps_reported_key = R.string.nrtc_setting_vie_fps_reported_key;
        public static final int nrtc_setting_vie_hw_decoder = R.string.nrtc_setting_vie_hw_decoder;
        public static final int nrtc_setting_vie_hw_decoder_key = R.string.nrtc_setting_vie_hw_decoder_key;
        public static final int nrtc_setting_vie_hw_encoder = R.string.nrtc_setting_vie_hw_encoder;
        public static final int nrtc_setting_vie_hw_encoder_key = R.string.nrtc_setting_vie_hw_encoder_key;
        public static final int nrtc_setting_vie_max_bitrate = R.string.nrtc_setting_vie_max_bitrate;
        public static final int nrtc_setting_vie_max_bitrate_key = R.string.nrtc_setting_vie_max_bitrate_key;
        public static final int nrtc_setting_vie_muted = R.string.nrtc_setting_vie_muted;
        public static final int nrtc_setting_vie_muted_key = R.string.nrtc_setting_vie_muted_key;
        public static final int nrtc_setting_vie_quality = R.string.nrtc_setting_vie_quality;
        public static final int nrtc_setting_vie_quality_key = R.string.nrtc_setting_vie_quality_key;
        public static final int nrtc_setting_vie_rotation = R.string.nrtc_setting_vie_rotation;
        public static final int nrtc_setting_vie_rotation_key = R.string.nrtc_setting_vie_rotation_key;
        public static final int nrtc_setting_voe = R.string.nrtc_setting_voe;
        public static final int nrtc_setting_voe_audio_aec = R.string.nrtc_setting_voe_audio_aec;
        public static final int nrtc_setting_voe_audio_aec_key = R.string.nrtc_setting_voe_audio_aec_key;
        public static final int nrtc_setting_voe_audio_ns = R.string.nrtc_setting_voe_audio_ns;
        public static final int nrtc_setting_voe_audio_ns_key = R.string.nrtc_setting_voe_audio_ns_key;
        public static final int nrtc_setting_voe_call_proximity = R.string.nrtc_setting_voe_call_proximity;
        public static final int nrtc_setting_voe_call_proximity_key = R.string.nrtc_setting_voe_call_proximity_key;
        public static final int nrtc_setting_voe_dtx = R.string.nrtc_setting_voe_dtx;
        public static final int nrtc_setting_voe_dtx_key = R.string.nrtc_setting_voe_dtx_key;
        public static final int nrtc_setting_voe_high_quality = R.string.nrtc_setting_voe_high_quality;
        public static final int nrtc_setting_voe_high_quality_key = R.string.nrtc_setting_voe_high_quality_key;
        public static final int nrtc_setting_voe_muted = R.string.nrtc_setting_voe_muted;
        public static final int nrtc_setting_voe_muted_key = R.string.nrtc_setting_voe_muted_key;
        public static final int nrtc_settings = R.string.nrtc_settings;
        /**
         * The fields from here on continue the same ASCII order.
         */
        public static final int off_line = R.string.off_line;
        public static final int on_line = R.string.on_line;
        public static final int on_line_busy = R.string.on_line_busy;
        public static final int on_line_mac = R.string.on_line_mac;
        public static final int on_line_pc = R.string.on_line_pc;
        public static final int on_line_web = R.string.on_line_web;
        public static final int open = R.string.open;
        public static final int operation_too_frequent = R.string.operation_too_frequent;
        public static final int other = R.string.other;
        public static final int out_time = R.string.out_time;
        public static final int phone = R.string.phone;
        public static final int phone_number = R.string.phone_number;
        public static final int prepare_data = R.string.prepare_data;
        public static final int readed = R.string.readed;
        public static final int receive_session = R.string.receive_session;
        public static final int register = R.string.register;
        public static final int register_account_tip = R.string.register_account_tip;
        public static final int register_failed = R.string.register_failed;
        public static final int register_nick_name_tip = R.string.register_nick_name_tip;
        public static final int register_password_tip = R.string.register_password_tip;
        public static final int register_success = R.string.register_success;
        public static final int registering = R.string.registering;
        public static final int reject = R.string.reject;
        public static final int reject_session = R.string.reject_session;
        public static final int remove = R.string.remove;
        public static final int remove_friend = R.string.remove_friend;
        public static final int remove_friend_success = R.string.remove_friend_success;
        public static final int remove_friend_tip = R.string.remove_friend_tip;
        public static final int ring = R.string.ring;
        public static final int robot_start_chat = R.string.robot_start_chat;
        public static final int search_advanced_team = R.string.search_advanced_team;
        public static final int select_custom_notification_target = R.string.select_custom_notification_target;
        public static final int self_location = R.string.self_location;
        public static final int send_custom_notification_failed = R.string.send_custom_notification_failed;
        public static final int send_custom_notification_success = R.string.send_custom_notification_success;
        public static final int send_custom_notification_tip = R.string.send_custom_notification_tip;
        public static final int send_custom_notification_to_buddy = R.string.send_custom_notification_to_buddy;
        public static final int send_custom_notification_to_team = R.string.send_custom_notification_to_team;
        public static final int session_end_record = R.string.session_end_record;
        public static final int set_head_image = R.string.set_head_image;
        public static final int setting_about = R.string.setting_about;
        public static final int setting_close = R.string.setting_close;
        public static final int settings = R.string.settings;
        public static final int signature = R.string.signature;
        public static final int snapchat_longclick_to_view = R.string.snapchat_longclick_to_view;
        public static final int snapchat_title = R.string.snapchat_title;
        public static final int sqlite_fts = R.string.sqlite_fts;
        public static final int sqlite_like = R.string.sqlite_like;
        public static final int start_session = R.string.start_session;
        public static final int start_session_record = R.string.start_session_record;
        public static final int target_has_end_session = R.string.target_has_end_session;
        public static final int target_has_leave_session = R.string.target_has_leave_session;
        public static final int team_apply_sending = R.string.team_apply_sending;
        public static final int team_apply_to_join_send_success = R.string.team_apply_to_join_send_success;
        public static final int team_join = R.string.team_join;
        public static final int team_join_success = R.string.team_join_success;
        public static final int team_num_limit = R.string.team_num_limit;
        public static final int team_number_not_exist = R.string.team_number_not_exist;
        public static final int team_search_hint = R.string.team_search_hint;
        public static final int time_from = R.string.time_from;
        public static final int time_from_default = R.string.time_from_default;
        public static final int time_to = R.string.time_to;
        public static final int time_to_default = R.string.time_to_default;
        public static final int title_activity_add_buddy = R.string.title_activity_add_buddy;
        public static final int title_activity_main = R.string.title_activity_main;
        public static final int toolbar_add_buddy_request_tips = R.string.toolbar_add_buddy_request_tips;
        public static final int toolbar_add_buddy_verify_tips = R.string.toolbar_add_buddy_verify_tips;
        public static final int toolbar_mutli_new_msg_tips = R.string.toolbar_mutli_new_msg_tips;
        public static final int toolbar_new_msg_coming_ticker_text = R.string.toolbar_new_msg_coming_ticker_text;
        public static final int toolbar_new_msg_general_tips = R.string.toolbar_new_msg_general_tips;
        public static final int toolbar_new_notification_general_tips = R.string.toolbar_new_notification_general_tips;
        public static final int tools_selected = R.string.tools_selected;
        public static final int upload_text = R.string.upload_text;
        public static final int user_info_update_cancel = R.string.user_info_update_cancel;
        public static final int user_info_update_failed = R.string.user_info_update_failed;
        public static final int user_info_update_success = R.string.user_info_update_success;
        public static final int user_information = R.string.user_information;
        public static final int user_not_exsit = R.string.user_not_exsit;
        public static final int user_profile = R.string.user_profile;
        public static final int user_tips = R.string.user_tips;
        public static final int verify_reminder = R.string.verify_reminder;
        public static final int version = R.string.version;
        public static final int web_version = R.string.web_version;
        public static final int without_content = R.string.without_content;

    }
}

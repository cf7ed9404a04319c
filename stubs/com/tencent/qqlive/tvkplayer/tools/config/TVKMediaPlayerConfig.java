// Stand-in for the TVK player's configuration: the defaults of the player switches the SDK code reads.
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKMediaPlayerConfig {
    public static class PlayerConfig {
        public static boolean use_proxy = false;
        public static boolean is_use_hevc = true;
        public static boolean is_use_asv3_codec = false;
        public static boolean is_use_vvc = false;
        public static int hevclv = 0;
        public static int vvc_level = 0;
        public static int progress_log_print_frequence = 10;
        public static int update_position_log_print_frequence = 10;
        public static String crop_black_list = "";
        public static String crop_manufacturer_black_list = "";
        public static long non_bluetooth_latency_threshold_ms = 200;
        public static long non_bluetooth_latency_threshold_ms_for_huawei = 200;
        public static long bluetooth_latency_threshold_ms = 500;
        public static boolean enable_cdn_url_retry_when_connect_download_proxy_refused = false;
        public static long render_monitor_period_ms = 1000;
        public static float high_frame_drop_rate_threshold = 0.5f;
        public static float low_frame_rate_threshold = 15f;
        public static boolean enable_drop_frame_by_screen_refresh_rate = false;
        public static boolean enable_new_drop_frame_by_screen_refresh_rate = false;
        public static boolean enable_video_adaptive_framerate = false;
        public static String live_hls_tag_array_list = "";
        public static boolean enable_new_pts_scale_strategy = false;
        public static long report_second_buffer_min_interval_ms = 5000;
        public static boolean enable_drm_report = false;
    }
}

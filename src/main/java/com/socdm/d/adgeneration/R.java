package com.socdm.d.adgeneration;

/**
 * Wrapper class for R class.
 */
public final class R {

	public static final class string {
		public static final int app_name = 0x7f07002d;
	}
	
	public static final class layout {
        public static final int adg_native_ad_template_banner_view = 0x7f030022;
        public static final int adg_native_ad_template_rect_view = 0x7f030023;
    }
	
	public static final class id {
        public static final int adg_native_ad_template_banner_view = 0x7f0c008f;
        public static final int adg_native_ad_template_banner_view_media_container = 0x7f0c0090;
        public static final int adg_native_ad_template_banner_view_title = 0x7f0c0091;
        public static final int adg_native_ad_template_banner_view_sponsored = 0x7f0c0092;
        public static final int adg_native_ad_template_banner_view_cta_text = 0x7f0c0093;
        public static final int adg_native_ad_template_rect_view = 0x7f0c0094;
        public static final int adg_native_ad_template_rect_view_media_container = 0x7f0c0095;
        public static final int adg_native_ad_template_rect_view_title = 0x7f0c0096;
        public static final int adg_native_ad_template_rect_view_sponsored = 0x7f0c0097;
        public static final int adg_native_ad_template_rect_view_cta_text = 0x7f0c0098;
    }
	
	public static final class drawable {
        public static final int adg_native_ad_template_banner_cta = 0x7f020055;
        public static final int adg_native_ad_template_rect_cta = 0x7f020056;
    }
	
}

package com.ixrelix.aliasgar.qamoos;

public final class R {
    public static final class array {
        public static final int pref_language_list_titles=0x7f010000;
        public static final int pref_language_list_values=0x7f010001;
        public static final int pref_sync_frequency_titles=0x7f010002;
        public static final int pref_sync_frequency_values=0x7f010003;
    }
    public static final class drawable {
        public static final int bg_repeat=0x7f020000;
        public static final int bg_tile=0x7f020001;
        public static final int ic_action_search=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_menu_help=0x7f020004;
        public static final int ic_menu_question=0x7f020005;
        public static final int ic_menu_search=0x7f020006;
        public static final int ic_menu_settings=0x7f020007;
        public static final int icon_qamoos=0x7f020008;
        public static final int lisan_hurufs=0x7f020009;
    }
    public static final class id {
        public static final int RelativeLayout01=0x7f030000;
        public static final int ScrollView1=0x7f030001;
        public static final int WordListLinearLayout=0x7f030002;
        public static final int WordListSearch=0x7f030003;
        public static final int WordListText=0x7f030004;
        public static final int WordListView=0x7f030005;
        public static final int definition=0x7f030006;
        public static final int definition_ld=0x7f030007;
        public static final int definition_other=0x7f030008;
        public static final int help=0x7f030009;
        public static final int helpImageView=0x7f03000a;
        public static final int help_page_body=0x7f03000b;
        public static final int help_page_footer=0x7f03000c;
        public static final int help_page_intro=0x7f03000d;
        public static final int imageView1=0x7f03000e;
        public static final int list=0x7f03000f;
        public static final int progressBar1=0x7f030010;
        public static final int search=0x7f030011;
        public static final int settings=0x7f030012;
        public static final int text=0x7f030013;
        public static final int textView1=0x7f030014;
        public static final int wl_defintion=0x7f030015;
        public static final int wl_defintion_ld=0x7f030016;
        public static final int wl_word=0x7f030017;
        public static final int wl_word_ld=0x7f030018;
        public static final int word=0x7f030019;
        public static final int word_ld=0x7f03001a;
        public static final int word_list=0x7f03001b;
    }
    public static final class layout {
        public static final int help=0x7f040000;
        public static final int main=0x7f040001;
        public static final int result=0x7f040002;
        public static final int splash_screen=0x7f040003;
        public static final int word=0x7f040004;
        public static final int word_list=0x7f040005;
        public static final int word_list_item=0x7f040006;
    }
    public static final class menu {
        public static final int help=0x7f050000;
        public static final int options_menu=0x7f050001;
        public static final int word_list=0x7f050002;
    }
    public static final class plurals {
        public static final int search_results=0x7f060000;
    }
    public static final class raw {
        public static final int qamoos_v2_clean=0x7f070000;
        public static final int qamoos_v3_clean=0x7f070001;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int color_def=0x7f080001;
        public static final int color_def_ld=0x7f080002;
        public static final int color_word=0x7f080003;
        public static final int color_word_ld=0x7f080004;
        public static final int font_name=0x7f080005;
        public static final int hello_world=0x7f080006;
        public static final int help=0x7f080007;
        public static final int help_page_body=0x7f080008;
        public static final int help_page_intro=0x7f080009;
        public static final int help_return_text=0x7f08000a;
        public static final int menu_help=0x7f08000b;
        public static final int menu_search=0x7f08000c;
        public static final int menu_settings=0x7f08000d;
        public static final int no_results=0x7f08000e;
        public static final int ok=0x7f08000f;
        public static final int pref_default_display_name=0x7f080010;
        public static final int pref_description_social_recommendations=0x7f080011;
        public static final int pref_header_data_sync=0x7f080012;
        public static final int pref_header_general=0x7f080013;
        public static final int pref_header_notifications=0x7f080014;
        public static final int pref_ringtone_silent=0x7f080015;
        public static final int pref_title_display_name=0x7f080016;
        public static final int pref_title_language_preference=0x7f080017;
        public static final int pref_title_new_message_notifications=0x7f080018;
        public static final int pref_title_ringtone=0x7f080019;
        public static final int pref_title_social_recommendations=0x7f08001a;
        public static final int pref_title_sync_frequency=0x7f08001b;
        public static final int pref_title_system_sync_settings=0x7f08001c;
        public static final int pref_title_vibrate=0x7f08001d;
        public static final int qamoos_icon=0x7f08001e;
        public static final int search_hint=0x7f08001f;
        public static final int search_instructions=0x7f080020;
        public static final int search_label=0x7f080021;
        public static final int settings_description=0x7f080022;
        public static final int title_activity_help=0x7f080023;
        public static final int title_activity_settings=0x7f080024;
        public static final int title_activity_word_list=0x7f080025;
        public static final int whatsNewText=0x7f080026;
        public static final int whatsNewTitle=0x7f080027;
        public static final int word_list=0x7f080028;
    }
    public static final class style {
        public static final int SplashScreen=0x7f090000;
    }
    public static final class xml {
        public static final int pref_data_sync=0x7f0a0000;
        public static final int pref_general=0x7f0a0001;
        public static final int pref_headers=0x7f0a0002;
        public static final int pref_notification=0x7f0a0003;
        public static final int searchable=0x7f0a0004;
    }
}

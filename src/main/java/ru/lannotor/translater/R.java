package ru.lannotor.translater;

public final class R {
    public static final class array {
        public static final int preferences_general_fonts_list=0x7f070000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class color {
        public static final int link=0x7f080000;
        public static final int GuessWord_correct_guessed_character=0x7f080001;
        public static final int GuessWord_bad_guessed_word=0x7f080002;
    }
    public static final class drawable {
        public static final int ar=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bs=0x7f020002;
        public static final int btn_close_normal=0x7f020003;
        public static final int btn_close_pressed=0x7f020004;
        public static final int btn_close_selected=0x7f020005;
        public static final int btn_reverse_focused=0x7f020006;
        public static final int btn_reverse_pressed=0x7f020007;
        public static final int btn_reverse_simple=0x7f020008;
        public static final int btn_search_focused_v2=0x7f020009;
        public static final int btn_search_pressed_v2=0x7f02000a;
        public static final int btn_search_simple_v2=0x7f02000b;
        public static final int btn_share_focused=0x7f02000c;
        public static final int btn_share_pressed=0x7f02000d;
        public static final int btn_share_simple=0x7f02000e;
        public static final int btn_speak_focused=0x7f02000f;
        public static final int btn_speak_pressed=0x7f020010;
        public static final int btn_speak_simple=0x7f020011;
        public static final int btn_to_clipboard_focused=0x7f020012;
        public static final int btn_to_clipboard_pressed=0x7f020013;
        public static final int btn_to_clipboard_simple=0x7f020014;
        public static final int button_add_icon=0x7f020015;
        public static final int button_copy=0x7f020016;
        public static final int button_history_back=0x7f020017;
        public static final int button_history_back_disabled=0x7f020018;
        public static final int button_history_back_disabled_focused=0x7f020019;
        public static final int button_history_back_focused=0x7f02001a;
        public static final int button_history_back_pressed=0x7f02001b;
        public static final int button_history_back_simple=0x7f02001c;
        public static final int button_share=0x7f02001d;
        public static final int button_speak=0x7f02001e;
        public static final int button_switch=0x7f02001f;
        public static final int close_button=0x7f020020;
        public static final int cz=0x7f020021;
        public static final int de=0x7f020022;
        public static final int en=0x7f020023;
        public static final int es=0x7f020024;
        public static final int et=0x7f020025;
        public static final int fi=0x7f020026;
        public static final int fr=0x7f020027;
        public static final int hr=0x7f020028;
        public static final int hu=0x7f020029;
        public static final int ic_cross_micro=0x7f02002a;
        public static final int ic_launcher=0x7f02002b;
        public static final int ic_menu_add=0x7f02002c;
        public static final int ic_menu_close_clear_cancel=0x7f02002d;
        public static final int ic_menu_delete=0x7f02002e;
        public static final int ic_menu_dictionary=0x7f02002f;
        public static final int ic_menu_help=0x7f020030;
        public static final int ic_menu_learn=0x7f020031;
        public static final int ic_menu_preferences=0x7f020032;
        public static final int ic_menu_recent_history=0x7f020033;
        public static final int icon=0x7f020034;
        public static final int id=0x7f020035;
        public static final int it=0x7f020036;
        public static final int ja=0x7f020037;
        public static final int ko=0x7f020038;
        public static final int load2_0=0x7f020039;
        public static final int load2_1=0x7f02003a;
        public static final int load2_2=0x7f02003b;
        public static final int load2_3=0x7f02003c;
        public static final int load2_4=0x7f02003d;
        public static final int load2_5=0x7f02003e;
        public static final int load2_6=0x7f02003f;
        public static final int load2_7=0x7f020040;
        public static final int lt=0x7f020041;
        public static final int lv=0x7f020042;
        public static final int nl=0x7f020043;
        public static final int pl=0x7f020044;
        public static final int pt=0x7f020045;
        public static final int ro=0x7f020046;
        public static final int ru=0x7f020047;
        public static final int search_button=0x7f020048;
        public static final int sk=0x7f020049;
        public static final int sr=0x7f02004a;
        public static final int sv=0x7f02004b;
        public static final int th=0x7f02004c;
        public static final int time_to_learn=0x7f02004d;
        public static final int timepicker_down_btn=0x7f02004e;
        public static final int timepicker_down_disabled=0x7f02004f;
        public static final int timepicker_down_disabled_focused=0x7f020050;
        public static final int timepicker_down_normal=0x7f020051;
        public static final int timepicker_down_pressed=0x7f020052;
        public static final int timepicker_down_selected=0x7f020053;
        public static final int timepicker_input=0x7f020054;
        public static final int timepicker_input_disabled=0x7f020055;
        public static final int timepicker_input_normal=0x7f020056;
        public static final int timepicker_input_pressed=0x7f020057;
        public static final int timepicker_input_selected=0x7f020058;
        public static final int timepicker_up_btn=0x7f020059;
        public static final int timepicker_up_disabled=0x7f02005a;
        public static final int timepicker_up_disabled_focused=0x7f02005b;
        public static final int timepicker_up_normal=0x7f02005c;
        public static final int timepicker_up_pressed=0x7f02005d;
        public static final int timepicker_up_selected=0x7f02005e;
        public static final int tl=0x7f02005f;
        public static final int tr=0x7f020060;
        public static final int uk=0x7f020061;
        public static final int vi=0x7f020062;
        public static final int zh=0x7f020063;
    }
    public static final class id {
        public static final int Button01=0x7f06002e;
        public static final int GuessWord_button_guess=0x7f060055;
        public static final int GuessWord_button_learnt=0x7f060054;
        public static final int GuessWord_button_middle_buttons=0x7f060052;
        public static final int GuessWord_button_navigate_buttons=0x7f060056;
        public static final int GuessWord_button_next=0x7f060058;
        public static final int GuessWord_button_prev=0x7f060057;
        public static final int GuessWord_button_tip=0x7f060053;
        public static final int GuessWord_encrypted_translations_wrapper=0x7f06005a;
        public static final int GuessWord_guess_input=0x7f060050;
        public static final int GuessWord_input_wrapper=0x7f06004f;
        public static final int LinearLayout01=0x7f060017;
        public static final int LinearLayout02=0x7f06001a;
        public static final int TextView01=0x7f06001e;
        public static final int TextView02=0x7f060044;
        public static final int TimePicker01=0x7f06003f;
        public static final int Translater_button_search=0x7f060034;
        public static final int WordGuess_current_guess_word=0x7f06004b;
        public static final int WordGuess_guessings=0x7f060059;
        public static final int WordGuess_languageSelector=0x7f060051;
        public static final int WordGuess_learning_progress_nums=0x7f06004e;
        public static final int WordGuess_progress_wrapper=0x7f06004c;
        public static final int WordGuess_word_counter=0x7f06004a;
        public static final int WorgGuess_learning_progress=0x7f06004d;
        public static final int about_ectaco_button_visit=0x7f060003;
        public static final int about_langtolang_button_visit=0x7f060004;
        public static final int about_lingvozone_button_visit=0x7f060002;
        public static final int about_lingvozone_description=0x7f060001;
        public static final int ad=0x7f060005;
        public static final int ad_view_root=0x7f060007;
        public static final int add_word_dialog_button_add=0x7f060010;
        public static final int add_word_dialog_button_cancel=0x7f060011;
        public static final int add_word_dialog_language_selector=0x7f06000f;
        public static final int add_word_dialog_language_selector_label=0x7f06000d;
        public static final int add_word_dialog_new_translations_input=0x7f06000c;
        public static final int add_word_dialog_new_translations_label=0x7f06000b;
        public static final int add_word_dialog_new_word_input=0x7f06000a;
        public static final int add_word_dialog_new_word_label=0x7f060009;
        public static final int add_word_dialog_wrapper_buttons=0x7f06000e;
        public static final int add_word_gialog=0x7f060008;
        public static final int ads_flipper=0x7f060000;
        public static final int button_add_to_dictionary=0x7f060049;
        public static final int decrement=0x7f06003b;
        public static final int dialog_message_with_icon_button_ok=0x7f060016;
        public static final int dialog_message_with_icon_image=0x7f060013;
        public static final int dialog_message_with_icon_text=0x7f060015;
        public static final int dialog_message_with_icon_title=0x7f060014;
        public static final int dialog_translater_button_copy=0x7f06001d;
        public static final int dialog_translater_button_share=0x7f06001c;
        public static final int dialog_translater_button_speak=0x7f06001b;
        public static final int dialog_translater_language_for_dialog=0x7f060020;
        public static final int dialog_translater_language_selection=0x7f060019;
        public static final int dialog_translater_start_search_button=0x7f060018;
        public static final int dialog_translater_word_for_dialog=0x7f06001f;
        public static final int dictionary_checkbox_display_hidden=0x7f060022;
        public static final int dictionary_no_words=0x7f060024;
        public static final int dictionary_sort_spinner=0x7f060025;
        public static final int dictionary_view=0x7f060023;
        public static final int entry=0x7f060032;
        public static final int increment=0x7f060039;
        public static final int languageSelector=0x7f060026;
        public static final int language_spinner_dropdown_dash_between_language_icons=0x7f060029;
        public static final int language_spinner_dropdown_image_language_from=0x7f060028;
        public static final int language_spinner_dropdown_image_language_to=0x7f06002a;
        public static final int language_spinner_dropdown_item_checkbox=0x7f06002c;
        public static final int language_spinner_dropdown_item_text=0x7f06002b;
        public static final int language_spinner_dropdown_wrapper=0x7f060027;
        public static final int linearLayout1=0x7f060012;
        public static final int main_button_history_back=0x7f060033;
        public static final int main_button_language_switch=0x7f060030;
        public static final int main_button_mode_switch=0x7f06002f;
        public static final int main_controll_buttons_wrapper=0x7f06002d;
        public static final int main_entry_and_search_wrapper=0x7f060031;
        public static final int main_translater_list_view_empty=0x7f060036;
        public static final int main_try_sentence_mode_button=0x7f060038;
        public static final int main_view_suggestions=0x7f060037;
        public static final int max=0x7f060048;
        public static final int min=0x7f060046;
        public static final int mobFoxView=0x7f060006;
        public static final int preferences_language_dialog_button_check=0x7f06003c;
        public static final int preferences_language_dialog_button_uncheck=0x7f06003d;
        public static final int preferences_language_dialog_language_list=0x7f06003e;
        public static final int root=0x7f060021;
        public static final int search_history_history_list=0x7f060040;
        public static final int search_history_history_list_empty=0x7f060041;
        public static final int search_history_row_language=0x7f060045;
        public static final int search_history_row_phrase=0x7f060043;
        public static final int search_history_row_wrapper=0x7f060042;
        public static final int slider=0x7f060047;
        public static final int timepicker_input=0x7f06003a;
        public static final int translates=0x7f060035;
        public static final int word_guess_notification_time_to_learn_label=0x7f06005b;
    }
    public static final class integer {
        public static final int ads_refresh_every_seconds=0x7f090000;
    }
    public static final class layout {
        public static final int about=0x7f030000;

        public static final int ad_view=0x7f030001;

        public static final int ad_view_plus_root=0x7f030002;

        public static final int add_word_dialog=0x7f030003;

        public static final int animated_loader=0x7f030004;

        public static final int dialog_message_with_icon=0x7f030005;

        public static final int dialog_translater_clicked_word=0x7f030006;

        public static final int dictionary=0x7f030007;

        public static final int dictionary_filter_bar=0x7f030008;

        public static final int language_spinner_dropdown_item=0x7f030009;

        public static final int main=0x7f03000a;

        public static final int number_picker=0x7f03000b;

        public static final int preferences_language_dialog=0x7f03000c;

        public static final int preferences_timepicker=0x7f03000d;

        public static final int search_history=0x7f03000e;

        public static final int search_history_history_row=0x7f03000f;

        public static final int slider_preference=0x7f030010;

        public static final int translater_button_add_to_dictionary=0x7f030011;

        public static final int word_guess=0x7f030012;

        public static final int word_guess_notification=0x7f030013;

    }
    public static final class string {
        public static final int Settings_label_notifications=0x7f050049;
        public static final int Translater_menu_preferences=0x7f050048;
        public static final int Translater_no_translation=0x7f050045;
        public static final int WordGuess_button_arrow_left=0x7f050031;
        public static final int WordGuess_button_arrow_right=0x7f050032;
        public static final int WordGuess_button_guess=0x7f050038;
        public static final int WordGuess_button_randomize=0x7f050037;
        public static final int WordGuess_button_tip=0x7f050036;
        public static final int WordGuess_guessed_result_bad=0x7f05003b;
        public static final int WordGuess_guessed_result_bad_too_many_tips=0x7f050068;
        public static final int WordGuess_guessed_result_excelent=0x7f050039;
        public static final int WordGuess_guessed_result_good=0x7f05003a;
        public static final int WordGuess_menu=0x7f050033;
        public static final int WordGuess_no_more_words=0x7f05003d;
        public static final int WordGuess_title=0x7f050035;
        public static final int WordGuess_word_counter_default=0x7f050066;
        public static final int WordGuess_word_learned_succefully=0x7f05003c;
        public static final int WordGuess_word_was_guessed=0x7f05005b;
        public static final int about_lingvozone_description=0x7f05006b;
        public static final int add_word_dialog_add_new_word=0x7f05003f;
        public static final int add_word_dialog_button_add=0x7f050043;
        public static final int add_word_dialog_button_cancel=0x7f050044;
        public static final int add_word_dialog_language_selector_label=0x7f050042;
        public static final int add_word_dialog_new_translations_label=0x7f050041;
        public static final int add_word_dialog_new_word_label=0x7f050040;
        public static final int ads_keywords=0x7f050018;
        public static final int app_name=0x7f050004;
        public static final int button_no_thanks=0x7f050017;
        public static final int constant_app_type=0x7f050089;
        public static final int current=0x7f05001d;
        public static final int cz_en=0x7f05001c;
        public static final int cz_ru=0x7f05001a;
        public static final int dialog_button_cancel=0x7f05002e;
        public static final int dialog_button_delete=0x7f05002d;
        public static final int dialog_button_display_sponsors=0x7f050015;
        public static final int dialog_button_hide=0x7f05002c;
        public static final int dialog_button_unhide=0x7f050030;
        public static final int dialog_close=0x7f05008d;
        public static final int dialog_exporting_message=0x7f05009d;
        public static final int dialog_exporting_positive_button=0x7f05009e;
        public static final int dialog_exporting_title=0x7f05009c;
        public static final int dialog_general_label_loading=0x7f050005;
        public static final int dialog_importing_progress_button_continue_use=0x7f0500a2;
        public static final int dialog_importing_progress_message=0x7f0500a1;
        public static final int dialog_importing_progress_title=0x7f0500a0;
        public static final int dialog_importing_title=0x7f05009f;
        public static final int dialog_main_licence_button_buy=0x7f050008;
        public static final int dialog_main_message_buy_licensed=0x7f050009;
        public static final int dialog_main_message_check_again_later=0x7f050006;
        public static final int dialog_main_message_service_is_temp_unavailable=0x7f050019;
        public static final int dialog_main_title_error_licence_check=0x7f050007;
        public static final int dialog_main_title_failure_licence_check=0x7f05000a;
        public static final int dialog_message_buy_application=0x7f050016;
        public static final int dialog_message_support_application=0x7f050014;
        public static final int dialog_message_word_choose=0x7f05002b;
        public static final int dialog_rate_the_application_button_close=0x7f05000e;
        public static final int dialog_rate_the_application_button_rate=0x7f05000d;
        public static final int dialog_rate_the_application_message=0x7f05000c;
        public static final int dialog_retry_button_retry=0x7f050000;
        public static final int dialog_share_app_message=0x7f050011;
        public static final int dialog_share_app_title=0x7f050010;
        public static final int dialog_title_error_occurred=0x7f050001;
        public static final int dialog_title_please_wait=0x7f050002;
        public static final int dialog_title_support_application=0x7f050013;
        public static final int dialog_title_word_update=0x7f05002a;
        public static final int dialog_whatnew_close=0x7f0500a6;
        public static final int dialog_whatnew_message=0x7f0500a5;
        public static final int dialog_whatnew_title=0x7f0500a4;
        public static final int dialot_rate_the_application_title=0x7f05000b;
        public static final int dictionary_checkbox_display_hidden=0x7f05002f;
        public static final int dictionary_title=0x7f050034;
        public static final int error_parse_error=0x7f05003e;
        public static final int general_cancel=0x7f050056;
        public static final int general_chooser_title_share=0x7f05000f;
        public static final int general_ok=0x7f050055;
        public static final int general_type=0x7f05008a;
        public static final int hello=0x7f050003;
        public static final int history_menu_clear_history=0x7f050083;
        public static final int importing_no_files_to_import=0x7f05009b;
        public static final int language_select=0x7f050028;
        public static final int languages_all=0x7f050029;
        public static final int main_button_open_language_preferences=0x7f05008e;
        public static final int main_button_try_sentence_mode=0x7f05008f;
        public static final int main_disable_unused_languages=0x7f05008b;
        public static final int main_disable_unused_languages_message=0x7f05008c;
        public static final int menu_dictionary=0x7f050027;
        public static final int menu_dictionary_export=0x7f050099;
        public static final int menu_dictionary_import=0x7f05009a;
        public static final int menu_search_history=0x7f05006e;
        public static final int no_words_in_dictionary=0x7f050026;
        public static final int phrases=0x7f05001e;
        public static final int preferences_category_general=0x7f050062;
        public static final int preferences_category_notifications=0x7f05004a;
        public static final int preferences_category_study=0x7f05005c;
        public static final int preferences_checkbox_notifications_enabled=0x7f05004b;
        public static final int preferences_checkbox_notifications_summary_enabled=0x7f050060;
        public static final int preferences_default_general_back_button_override=0x7f050070;
        public static final int preferences_default_general_history_enabled=0x7f050086;
        public static final int preferences_default_study_number_of_words=0x7f050061;
        public static final int preferences_dialog_language_label_checkAll=0x7f050069;
        public static final int preferences_dialog_language_label_uncheckAll=0x7f05006a;
        public static final int preferences_file_name=0x7f050052;
        public static final int preferences_general_summary_back_button_override=0x7f050071;
        public static final int preferences_general_summary_languages=0x7f050065;
        public static final int preferences_general_title_back_button_override=0x7f050072;
        public static final int preferences_general_title_history_enabled=0x7f050085;
        public static final int preferences_general_title_languages=0x7f050064;
        public static final int preferences_general_title_text_size=0x7f050082;
        public static final int preferences_key_general_back_button_override=0x7f05006f;
        public static final int preferences_key_general_history_enable=0x7f050084;
        public static final int preferences_key_general_is_big_phrase_search_mode=0x7f05007e;
        public static final int preferences_key_general_languages=0x7f050063;
        public static final int preferences_key_general_text_size=0x7f050081;
        public static final int preferences_key_general_tts_ask_later=0x7f050074;
        public static final int preferences_key_notifications_are_enabled=0x7f050067;
        public static final int preferences_key_notifications_every=0x7f050057;
        public static final int preferences_key_notifications_from=0x7f050053;
        public static final int preferences_key_notifications_to=0x7f050054;
        public static final int preferences_key_study_number_of_words=0x7f05005f;
        public static final int preferences_notifications_settings_summary=0x7f05004f;
        public static final int preferences_notifications_settings_title=0x7f05004e;
        public static final int preferences_notifications_summary_from=0x7f05004d;
        public static final int preferences_notifications_summary_to=0x7f050051;
        public static final int preferences_notifications_title_from=0x7f05004c;
        public static final int preferences_notifications_title_to=0x7f050050;
        public static final int preferences_study_summary_number_of_words=0x7f05005e;
        public static final int preferences_study_title_number_of_words=0x7f05005d;
        public static final int ru_cz=0x7f05001b;
        public static final int search_history_list_no_history=0x7f05006d;
        public static final int service_export_io_failure=0x7f050091;
        public static final int service_export_is_in_progress=0x7f050093;
        public static final int service_export_success=0x7f050090;
        public static final int service_export_unexpected_failure=0x7f050092;
        public static final int service_import_invalid_file=0x7f050098;
        public static final int service_import_io_failure=0x7f050096;
        public static final int service_import_is_in_progress=0x7f050094;
        public static final int service_import_success=0x7f050095;
        public static final int service_import_unexpected_failure=0x7f050097;
        public static final int sort_alphabetical_asc=0x7f050022;
        public static final int sort_alphabetical_desc=0x7f050023;
        public static final int sort_date=0x7f050021;
        public static final int sort_date_asc=0x7f050024;
        public static final int sort_date_desc=0x7f050025;
        public static final int sort_words=0x7f050020;
        public static final int toast_importing_is_finished=0x7f0500a3;
        public static final int toast_message_sponsors_are_unavailable=0x7f050012;
        public static final int translater_add_new_word_to_dict_fail=0x7f050058;
        public static final int translater_add_new_word_to_dict_success=0x7f05001f;
        public static final int translater_alert_button_cancel=0x7f05005a;
        public static final int translater_alert_button_retry=0x7f050059;
        public static final int translater_button_label_mode_sentences=0x7f05007f;
        public static final int translater_button_label_mode_words=0x7f050080;
        public static final int translater_general_chooser_title=0x7f050088;
        public static final int translater_menu_about=0x7f05006c;
        public static final int translater_menu_exit=0x7f050073;
        public static final int translater_word_context_menu_button_label_speak=0x7f05007c;
        public static final int translater_word_context_menu_button_label_translate_to=0x7f05007b;
        public static final int translater_word_context_menu_toast_copied=0x7f050087;
        public static final int translater_word_context_menu_toast_tts_lang_is_unsupported=0x7f05007d;
        public static final int tts_button_label_ask_later=0x7f050076;
        public static final int tts_button_label_dont_ask=0x7f050077;
        public static final int tts_button_label_install=0x7f050075;
        public static final int tts_dialog_install_title=0x7f050078;
        public static final int tts_dialog_no_tts_message=0x7f05007a;
        public static final int tts_dialog_no_tts_title=0x7f050079;
        public static final int word_guess_notification_button_delay=0x7f050047;
        public static final int word_guess_notification_time_to_learn_info=0x7f050046;
    }
    public static final class style {
        public static final int guessWordBadGuessedWord=0x7f0a0002;
        public static final int guessWordCorrectGuessedChar=0x7f0a0001;
        public static final int links=0x7f0a0000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
        /** Offsets of the attributes in {@link #com_admob_android_ads_AdView}. */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}

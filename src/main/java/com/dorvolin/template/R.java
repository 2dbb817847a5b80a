package com.dorvolin.template;

public final class R {
	private R() {}

	public static final class layout {
		private layout() {}
		public static final int com_dorvolin_dialog_loading = 2131296290;
	}

	public static final class string {
		private string() {}
		public static final int com_dorvolin_account = 2131492937;
		public static final int com_dorvolin_account_login = 2131492938;
		public static final int com_dorvolin_apk_md5_error = 2131492939;
		public static final int com_dorvolin_btn_cancel = 2131492940;
		public static final int com_dorvolin_btn_complete_userinfo = 2131492941;
		public static final int com_dorvolin_btn_confirm = 2131492942;
		public static final int com_dorvolin_btn_continue_certificate = 2131492943;
		public static final int com_dorvolin_btn_exit_game = 2131492944;
		public static final int com_dorvolin_btn_exit_recharge = 2131492945;
		public static final int com_dorvolin_btn_ignore = 2131492946;
		public static final int com_dorvolin_btn_know = 2131492947;
		public static final int com_dorvolin_btn_login = 2131492948;
		public static final int com_dorvolin_btn_next = 2131492949;
		public static final int com_dorvolin_btn_register_login = 2131492950;
		public static final int com_dorvolin_btn_update = 2131492951;
		public static final int com_dorvolin_btn_vercode = 2131492952;
		public static final int com_dorvolin_certification_remind = 2131492953;
		public static final int com_dorvolin_change_pwd_success = 2131492954;
		public static final int com_dorvolin_choose_login_remind = 2131492955;
		public static final int com_dorvolin_commit_certification = 2131492956;
		public static final int com_dorvolin_complete_userinfo_remind = 2131492957;
		public static final int com_dorvolin_connection_fail = 2131492958;
		public static final int com_dorvolin_continue_game = 2131492959;
		public static final int com_dorvolin_cs = 2131492960;
		public static final int com_dorvolin_dynamic_code_error = 2131492961;
		public static final int com_dorvolin_enter_game = 2131492962;
		public static final int com_dorvolin_exit_game = 2131492963;
		public static final int com_dorvolin_game_download_remind = 2131492964;
		public static final int com_dorvolin_game_downloading = 2131492965;
		public static final int com_dorvolin_get_gift = 2131492966;
		public static final int com_dorvolin_gift = 2131492967;
		public static final int com_dorvolin_guest_login = 2131492968;
		public static final int com_dorvolin_hint_account = 2131492969;
		public static final int com_dorvolin_hint_certification_name = 2131492970;
		public static final int com_dorvolin_hint_dynamic_pwd = 2131492971;
		public static final int com_dorvolin_hint_idcard_num = 2131492972;
		public static final int com_dorvolin_hint_phone_num = 2131492973;
		public static final int com_dorvolin_hint_pwd = 2131492974;
		public static final int com_dorvolin_hint_vercode = 2131492975;
		public static final int com_dorvolin_input_dynamic_pwd_tip = 2131492976;
		public static final int com_dorvolin_new_game_recommend = 2131492977;
		public static final int com_dorvolin_no_certification_exit_remind = 2131492978;
		public static final int com_dorvolin_no_certification_pay_remind = 2131492979;
		public static final int com_dorvolin_notice = 2131492980;
		public static final int com_dorvolin_online_service = 2131492981;
		public static final int com_dorvolin_other_login = 2131492982;
		public static final int com_dorvolin_phone_login = 2131492983;
		public static final int com_dorvolin_quick_login_pwd_empty = 2131492984;
		public static final int com_dorvolin_register_account = 2131492985;
		public static final int com_dorvolin_register_success = 2131492986;
		public static final int com_dorvolin_retrieve_pwd = 2131492987;
		public static final int com_dorvolin_retrieve_pwd_tip = 2131492988;
		public static final int com_dorvolin_retrieve_pwd_tips = 2131492989;
		public static final int com_dorvolin_safe_app = 2131492990;
		public static final int com_dorvolin_save_account_remind = 2131492991;
		public static final int com_dorvolin_term_detail = 2131492992;
		public static final int com_dorvolin_term_read = 2131492993;
		public static final int com_dorvolin_toast_account_error = 2131492994;
		public static final int com_dorvolin_toast_idcard_num_error = 2131492995;
		public static final int com_dorvolin_toast_name_empty = 2131492996;
		public static final int com_dorvolin_toast_network_unavailable = 2131492997;
		public static final int com_dorvolin_toast_phone_error = 2131492998;
		public static final int com_dorvolin_toast_pwd_error = 2131492999;
		public static final int com_dorvolin_toast_remind_read_term = 2131493000;
		public static final int com_dorvolin_toast_safe_app_url_empter = 2131493001;
		public static final int com_dorvolin_toast_send_vercdoe = 2131493002;
		public static final int com_dorvolin_toast_vercode_error = 2131493003;
		public static final int com_dorvolin_update_remind = 2131493004;
	}

	public static final class style {
		private style() {}
		public static final int com_dorvolin_dialog_style = 2131558779;
	}

	public static final class id {
		private id() {}
		public static final int com_dorvolin_loading_circle = 2131165249;
	}

	public static final class drawable {
		private drawable() {}
		public static final int com_dorvolin_loading_circle = 2131099757;
		public static final int com_dorvolin_loading_icon = 2131099758;
	}

	public static final class color {
		private color() {}
		public static final int com_dorvolin_color_btn2_bg_press = 2130968635;
		public static final int com_dorvolin_color_btn2_bg_unpress = 2130968636;
		public static final int com_dorvolin_color_btn3_bg_press = 2130968637;
		public static final int com_dorvolin_color_btn3_bg_unpress = 2130968638;
		public static final int com_dorvolin_color_btn_green_bg = 2130968639;
		public static final int com_dorvolin_color_btn_pressed = 2130968640;
		public static final int com_dorvolin_color_btn_unpressed = 2130968641;
		public static final int com_dorvolin_color_edittext = 2130968642;
		public static final int com_dorvolin_color_edittext_bg_grey = 2130968643;
		public static final int com_dorvolin_color_float_bg = 2130968644;
		public static final int com_dorvolin_color_float_text = 2130968645;
		public static final int com_dorvolin_color_pay_title = 2130968646;
		public static final int com_dorvolin_color_save_text = 2130968647;
		public static final int com_dorvolin_color_selected_blue = 2130968648;
		public static final int com_dorvolin_color_text_grey = 2130968649;
		public static final int com_dorvolin_color_text_grey1 = 2130968650;
		public static final int com_dorvolin_color_vercode_btn_pressed = 2130968651;
		public static final int com_dorvolin_color_vercode_btn_unpressed = 2130968652;
	}

	public static final class anim {
		private anim() {}
		public static final int com_dorvolin_loading_anim = 2130771980;
	}
}

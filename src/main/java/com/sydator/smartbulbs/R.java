package com.sydator.smartbulbs;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int blue = 0x7f060000;

		public static final int blue_bg = 0x7f060001;

		public static final int blue_dark = 0x7f060002;

		public static final int blue_light = 0x7f060003;

		public static final int gainsboro = 0x7f060004;

		public static final int gray = 0x7f060005;

		public static final int half_transparent = 0x7f060006;

		public static final int ivory = 0x7f060007;

		public static final int navajowhite = 0x7f060008;

		public static final int rgb_bottom_text_color = 0x7f06000c;

		public static final int silver = 0x7f060009;

		public static final int speed_text_color = 0x7f06000d;

		public static final int transparent = 0x7f06000a;

		public static final int white = 0x7f06000b;
	}

	public static final class dimen {
		public static final int activity_home_bottom_margin = 0x7f070000;

		public static final int activity_home_title_text_size = 0x7f070001;

		public static final int activity_horizontal_margin = 0x7f070002;

		public static final int activity_rgb_m = 0x7f070003;

		public static final int activity_vertical_margin = 0x7f070004;

		public static final int activity_white_title_margin_left = 0x7f070005;

		public static final int activity_white_title_margin_top = 0x7f070006;

		public static final int activity_white_title_text_size = 0x7f070007;

		public static final int adapter_home_grid_item_text_size = 0x7f070008;
	}

	public static final class drawable {
		public static final int belt_pressed = 0x7f020000;

		public static final int belt_selected = 0x7f020001;

		public static final int bg0 = 0x7f020002;

		public static final int bg1 = 0x7f020003;

		public static final int bg2 = 0x7f020004;

		public static final int bg3 = 0x7f020005;

		public static final int bminus = 0x7f020006;

		public static final int bplus = 0x7f020007;

		public static final int btn_about_normal = 0x7f020008;

		public static final int btn_about_press = 0x7f020009;

		public static final int btn_add_group_normal = 0x7f02000a;

		public static final int btn_add_group_press = 0x7f02000b;

		public static final int btn_alarm = 0x7f02000c;

		public static final int btn_alarm_normal = 0x7f02000d;

		public static final int btn_alarm_press = 0x7f02000e;

		public static final int btn_autolink_normal = 0x7f02000f;

		public static final int btn_autolink_press = 0x7f020010;

		public static final int btn_bright_add = 0x7f020011;

		public static final int btn_bright_add_normal = 0x7f020012;

		public static final int btn_bright_minus = 0x7f020013;

		public static final int btn_bright_minus_normal = 0x7f020014;

		public static final int btn_cct_add = 0x7f020015;

		public static final int btn_cct_add_normal = 0x7f020016;

		public static final int btn_cct_minus = 0x7f020017;

		public static final int btn_cct_minus_normal = 0x7f020018;

		public static final int btn_color = 0x7f020019;

		public static final int btn_colors = 0x7f02001a;

		public static final int btn_colors_normal = 0x7f02001b;

		public static final int btn_colors_press = 0x7f02001c;

		public static final int btn_guide_normal = 0x7f02001d;

		public static final int btn_guide_press = 0x7f02001e;

		public static final int btn_music = 0x7f02001f;

		public static final int btn_music_normal = 0x7f020020;

		public static final int btn_music_press = 0x7f020021;

		public static final int btn_music_pressed = 0x7f020022;

		public static final int btn_music_selected = 0x7f020023;

		public static final int btn_next = 0x7f020024;

		public static final int btn_next_normal = 0x7f020025;

		public static final int btn_next_press = 0x7f020026;

		public static final int btn_power_off = 0x7f020027;

		public static final int btn_power_on = 0x7f020028;

		public static final int btn_pre = 0x7f020029;

		public static final int btn_pre_normal = 0x7f02002a;

		public static final int btn_pre_press = 0x7f02002b;

		public static final int btn_sleep = 0x7f02002c;

		public static final int btn_sleep_normal = 0x7f02002d;

		public static final int btn_sleep_press = 0x7f02002e;

		public static final int btn_speed = 0x7f02002f;

		public static final int btn_speed_add = 0x7f020030;

		public static final int btn_speed_add_normal = 0x7f020031;

		public static final int btn_speed_minus = 0x7f020032;

		public static final int btn_speed_minus_normal = 0x7f020033;

		public static final int btn_speed_normal = 0x7f020034;

		public static final int btn_speed_press = 0x7f020035;

		public static final int btn_switch_off = 0x7f020036;

		public static final int btn_switch_off_normal = 0x7f020037;

		public static final int btn_switch_on = 0x7f020038;

		public static final int btn_switch_on_normal = 0x7f020039;

		public static final int btn_switch_press = 0x7f02003a;

		public static final int btn_timer = 0x7f02003b;

		public static final int btn_timer_normal = 0x7f02003c;

		public static final int btn_timer_press = 0x7f02003d;

		public static final int bulbo = 0x7f02003e;

		public static final int bulbo_hl = 0x7f02003f;

		public static final int func_introduce = 0x7f020040;

		public static final int gu10 = 0x7f020041;

		public static final int gu10_hl = 0x7f020042;

		public static final int home_btn_about_img_seletor = 0x7f020043;

		public static final int home_btn_add_group_img_seletor = 0x7f020044;

		public static final int home_btn_auto_link_img_seletor = 0x7f020045;

		public static final int home_btn_grid_item_img_seletor = 0x7f020046;

		public static final int home_btn_guide_img_seletor = 0x7f020047;

		public static final int ic_launcher = 0x7f020048;

		public static final int icon = 0x7f020049;

		public static final int intro_0 = 0x7f02004a;

		public static final int intro_1 = 0x7f02004b;

		public static final int intro_2 = 0x7f02004c;

		public static final int intro_3 = 0x7f02004d;

		public static final int intro_4 = 0x7f02004e;

		public static final int light_group = 0x7f02004f;

		public static final int light_group_hl = 0x7f020050;

		public static final int lightbulb = 0x7f020051;

		public static final int lightbulb_hl = 0x7f020052;

		public static final int lightholder = 0x7f020053;

		public static final int lightholder_hl = 0x7f020054;

		public static final int main_title_bg = 0x7f020055;

		public static final int minus = 0x7f020056;

		public static final int music = 0x7f020057;

		public static final int music_back = 0x7f020058;

		public static final int music_fwd = 0x7f020059;

		public static final int music_img = 0x7f02005a;

		public static final int music_list = 0x7f02005b;

		public static final int music_pause = 0x7f02005c;

		public static final int music_play = 0x7f02005d;

		public static final int music_player_bg = 0x7f02005e;

		public static final int music_quit = 0x7f02005f;

		public static final int plus = 0x7f020060;

		public static final int rbt_bg = 0x7f020061;

		public static final int rgb_btn_music_img_seletor = 0x7f020062;

		public static final int sharp_rectangle = 0x7f020063;

		public static final int sharp_round = 0x7f020064;

		public static final int sharp_rounded_rectangle = 0x7f020065;

		public static final int sleep_pressed = 0x7f020066;

		public static final int sleep_selected = 0x7f020067;

		public static final int sound = 0x7f020068;

		public static final int sound_hl = 0x7f020069;

		public static final int speed_bg = 0x7f02006a;

		public static final int timer_pressed = 0x7f02006b;

		public static final int timer_selected = 0x7f02006c;

		public static final int wakeup_pressed = 0x7f02006d;

		public static final int wakeup_selected = 0x7f02006e;

		public static final int welcome_bg = 0x7f02006f;

		public static final int white_btn_night_img_seletor = 0x7f020070;

		public static final int white_btn_timer_img_seletor = 0x7f020071;

		public static final int white_btn_wake_up_img_seletor = 0x7f020072;
	}

	public static final class id {
		public static final int control_branca_rbt = 0x7f080024;

		public static final int control_check_rgp = 0x7f080023;

		public static final int control_cvp = 0x7f080026;

		public static final int control_rbg_rbt = 0x7f080025;

		public static final int device_address = 0x7f080036;

		public static final int device_list_gdv = 0x7f080027;

		public static final int device_name = 0x7f080035;

		public static final int homeBtnAbout = 0x7f080000;

		public static final int homeBtnAddGroup = 0x7f080001;

		public static final int homeBtnAutoLink = 0x7f080002;

		public static final int homeBtnOnOff = 0x7f080003;

		public static final int homeGridView = 0x7f080004;

		public static final int homeGridViewItemImg = 0x7f080005;

		public static final int homeGridViewItemText = 0x7f080006;

		public static final int idIVMusicItemImage = 0x7f080041;

		public static final int idLVMusicList = 0x7f08002d;

		public static final int idMusicItemDetailInfo = 0x7f080043;

		public static final int idMusicItemName = 0x7f080042;

		public static final int introduce_info_vpg = 0x7f08002b;

		public static final int introduce_next_btn = 0x7f08002a;

		public static final int introduce_pre_btn = 0x7f080028;

		public static final int introduce_title_tev = 0x7f080029;

		public static final int marlight_introduce_btn = 0x7f08002c;

		public static final int music_back_btn = 0x7f080038;

		public static final int music_control_btn = 0x7f08003a;

		public static final int music_cur_tev = 0x7f08003e;

		public static final int music_list_btn = 0x7f080037;

		public static final int music_name_tev = 0x7f08003d;

		public static final int music_next_btn = 0x7f08003c;

		public static final int music_page_img = 0x7f080039;

		public static final int music_pre_btn = 0x7f08003b;

		public static final int music_prog_sbr = 0x7f08003f;

		public static final int music_total_tev = 0x7f080040;

		public static final int rgbBightnessMinus = 0x7f080007;

		public static final int rgbBightnessPlus = 0x7f080008;

		public static final int rgbBightnessSeekBar = 0x7f080009;

		public static final int rgbBtnMMinus = 0x7f08000a;

		public static final int rgbBtnMPlus = 0x7f08000b;

		public static final int rgbBtnMusic = 0x7f08000c;

		public static final int rgbTitleHomeBtn = 0x7f08000d;

		public static final int rgbTitleSwitchBtn = 0x7f08000e;

		public static final int rgbTitleWhiteBtn = 0x7f08000f;

		public static final int rgb_brgiht_minus_imb = 0x7f080045;

		public static final int rgb_bright_add_imb = 0x7f080047;

		public static final int rgb_bright_skb = 0x7f080046;

		public static final int rgb_colors_btn = 0x7f08004d;

		public static final int rgb_music_btn = 0x7f08004e;

		public static final int rgb_on_off_btn = 0x7f08004b;

		public static final int rgb_ring_cpv = 0x7f080044;

		public static final int rgb_speed_add_imb = 0x7f08004a;

		public static final int rgb_speed_btn = 0x7f08004c;

		public static final int rgb_speed_minus_imb = 0x7f080048;

		public static final int rgb_speed_skb = 0x7f080049;

		public static final int speed_fade_chb = 0x7f080030;

		public static final int speed_flash_chb = 0x7f08002e;

		public static final int speed_help_btn = 0x7f080032;

		public static final int speed_smooth_chb = 0x7f080031;

		public static final int speed_stobe_chb = 0x7f08002f;

		public static final int welcome_bg_img = 0x7f080034;

		public static final int welcome_bg_rela = 0x7f080033;

		public static final int whiteBightnessMinus = 0x7f080010;

		public static final int whiteBightnessPlus = 0x7f080011;

		public static final int whiteBightnessSeekBar = 0x7f080012;

		public static final int whiteBtnNight = 0x7f080013;

		public static final int whiteBtnTimer = 0x7f080014;

		public static final int whiteBtnWakeUp = 0x7f080015;

		public static final int whiteCCTMinus = 0x7f080016;

		public static final int whiteCCTPlus = 0x7f080017;

		public static final int whiteCCTSeekBar = 0x7f080018;

		public static final int whiteDiagTurnOffET1 = 0x7f080019;

		public static final int whiteDiagTurnOffET2 = 0x7f08001a;

		public static final int whiteDiagTurnOnET1 = 0x7f08001b;

		public static final int whiteDiagTurnOnET2 = 0x7f08001c;

		public static final int whiteDiagTurnOnL = 0x7f08001d;

		public static final int whiteDiagWET1 = 0x7f08001e;

		public static final int whiteDiagWET2 = 0x7f08001f;

		public static final int whiteTitleHomeBtn = 0x7f080020;

		public static final int whiteTitleRGBBtn = 0x7f080021;

		public static final int whiteTitleSwitchBtn = 0x7f080022;

		public static final int white_alarm_btn = 0x7f080057;

		public static final int white_brgiht_minus_imb = 0x7f080052;

		public static final int white_bright_add_imb = 0x7f080054;

		public static final int white_bright_skb = 0x7f080053;

		public static final int white_cct_add_imb = 0x7f080051;

		public static final int white_cct_minus_imb = 0x7f08004f;

		public static final int white_cct_skb = 0x7f080050;

		public static final int white_on_off_btn = 0x7f080055;

		public static final int white_sleep_btn = 0x7f080058;

		public static final int white_timer_btn = 0x7f080056;
	}

	public static final class layout {
		public static final int activity_about = 0x7f030000;

		public static final int activity_control = 0x7f030001;

		public static final int activity_device_list = 0x7f030002;

		public static final int activity_introduce = 0x7f030003;

		public static final int activity_marlight = 0x7f030004;

		public static final int activity_music_list = 0x7f030005;

		public static final int activity_speed = 0x7f030006;

		public static final int activity_welcome = 0x7f030007;

		public static final int home_grid_item = 0x7f030008;

		public static final int listitem_device = 0x7f030009;

		public static final int music_control = 0x7f03000a;

		public static final int music_list_item = 0x7f03000b;

		public static final int rbg_linear_layout = 0x7f03000c;

		public static final int white_linear_layout = 0x7f03000d;

		public static final int white_timer_dialog_view = 0x7f03000e;

		public static final int white_wake_up_view = 0x7f03000f;
	}

	public static final class string {
		public static final int about = 0x7f040000;

		public static final int add_group = 0x7f040001;

		public static final int add_group_cancel = 0x7f040002;

		public static final int add_group_confirm = 0x7f040003;

		public static final int add_group_error = 0x7f040004;

		public static final int add_group_ok = 0x7f040005;

		public static final int add_group_title = 0x7f040006;

		public static final int add_to_group = 0x7f040007;

		public static final int alias_b730 = 0x7f040008;

		public static final int alias_k4 = 0x7f040009;

		public static final int all_on_off = 0x7f04000a;

		public static final int app_name = 0x7f04000b;

		public static final int auto_link = 0x7f04000c;

		public static final int ble_not_supported = 0x7f04000d;

		public static final int bright = 0x7f04000e;

		public static final int cct = 0x7f04000f;

		public static final int colors = 0x7f040010;

		public static final int confirm_remove = 0x7f040011;

		public static final int connect_failed = 0x7f040012;

		public static final int delete_from_group = 0x7f040013;

		public static final int delete_group = 0x7f040014;

		public static final int device_list = 0x7f040015;

		public static final int efeitos = 0x7f040016;

		public static final int effects = 0x7f040017;

		public static final int error_bluetooth_not_open = 0x7f040018;

		public static final int error_bluetooth_not_supported = 0x7f040019;

		public static final int fade = 0x7f04001a;

		public static final int flash = 0x7f04001b;

		public static final int group_device_list = 0x7f04001c;

		public static final int group_has_np_device = 0x7f04001d;

		public static final int guide = 0x7f04001e;

		public static final int help = 0x7f04001f;

		public static final int home = 0x7f040020;

		public static final int introduce = 0x7f040021;

		public static final int music = 0x7f040022;

		public static final int no_music = 0x7f040023;

		public static final int remove_light = 0x7f040024;

		public static final int rgb = 0x7f040025;

		public static final int scaning = 0x7f040026;

		public static final int select_group = 0x7f040027;

		public static final int sleep = 0x7f040028;

		public static final int smooth = 0x7f040029;

		public static final int speed = 0x7f04002a;

		public static final int strobe = 0x7f04002b;

		public static final int switch_off = 0x7f04002c;

		public static final int switch_on = 0x7f04002d;

		public static final int timer = 0x7f04002e;

		public static final int update_group_name_ok = 0x7f04002f;

		public static final int update_group_name_title = 0x7f040030;

		public static final int update_light_name_ok = 0x7f040031;

		public static final int update_light_name_title = 0x7f040032;

		public static final int update_name = 0x7f040033;

		public static final int version = 0x7f040034;

		public static final int waiting = 0x7f040035;

		public static final int wake_up = 0x7f040036;

		public static final int white = 0x7f040037;

		public static final int white_dag_btn_negetive = 0x7f040038;

		public static final int white_dag_btn_positive = 0x7f040039;

		public static final int white_dag_btn_positive_hint = 0x7f04003a;

		public static final int white_dag_btn_positive_hint1 = 0x7f04003b;

		public static final int white_dag_colon = 0x7f04003c;

		public static final int white_dag_hint = 0x7f04003d;

		public static final int white_dag_title = 0x7f04003e;

		public static final int white_dag_turn_off = 0x7f04003f;

		public static final int white_dag_turn_on = 0x7f040040;

		public static final int white_dag_w = 0x7f040041;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;

		public static final int AppBaseTheme2 = 0x7f050001;

		public static final int AppTheme = 0x7f050002;

		public static final int AppTheme2 = 0x7f050003;

		public static final int btnStyle = 0x7f050004;

		public static final int dialogInfo = 0x7f050005;

		public static final int half_transparent = 0x7f050006;

		public static final int rbtStyle = 0x7f050007;

		public static final int seekBarName = 0x7f050008;

		public static final int speedBtnStyle = 0x7f050009;
	}
}

package com.garrino.game.base;

public final class R {
    private R() {}
    
    public static final class color {
        public static int colorAccent = 0x7f050031;
        public static int colorPrimary = 0x7f05003a;
        public static int colorPrimaryDark = 0x7f05003b;
        public static int dialog_title = 0x7f050082;
        
        private color() {}
    }
    
    public static final class drawable {
        public static int fill_stroke = 0x7f070122;
        public static int ic_launcher_background = 0x7f070137;
        public static int ic_launcher_foreground = 0x7f070138;
        public static int ic_message_alert = 0x7f070139;
        public static int popup_full_bright_emui = 0x7f070268;
        
        private drawable() {}
    }
    
    public static final class id {
        public static int agree_tip = 0x7f09004d;
        public static int base_okBtn = 0x7f090064;
        public static int btn_cancel = 0x7f090073;
        public static int btn_confirm = 0x7f090075;
        public static int center_content = 0x7f090088;
        public static int center_layout = 0x7f09008a;
        public static int tip_content = 0x7f0903a5;
        public static int uniform_dialog_content = 0x7f0903d9;
        public static int uniform_dialog_title = 0x7f0903da;
        
        private id() {}
    }
    
    public static final class layout {
        public static int abandon_dialog_protocol = 0x7f0c0000;
        public static int abandon_new_dialog = 0x7f0c0001;
        public static int abandon_protocol_base_dialog_bottom = 0x7f0c0002;
        public static int abandon_protocol_dialog_content = 0x7f0c0003;
        
        private layout() {}
    }
    
    public static final class string {
        public static int app_name = 0x7f10002e;
        public static int btn_cancel = 0x7f100035;
        public static int btn_confirm = 0x7f100037;
        public static int iknown = 0x7f100066;
        public static int notip = 0x7f1000a2;
        public static int protocol_content = 0x7f1000f3;
        public static int title_tip = 0x7f100113;
        public static int txt_child_time = 0x7f1001b5;
        public static int txt_is_doing_real_name = 0x7f1001b6;
        public static int txt_no_real_name = 0x7f1001b7;
        public static int txt_nologin = 0x7f1001b8;
        public static int txt_nopay_for_200 = 0x7f1001b9;
        public static int txt_nopay_for_50 = 0x7f1001ba;
        public static int txt_nopay_for_age8 = 0x7f1001bb;
        public static int txt_time_out = 0x7f1001bc;
        
        private string() {}
    }
    
    public static final class style {
        public static int AppTheme = 0x7f11000b;
        public static int abandon_dialog = 0x7f1102d5;
        
        private style() {}
    }
}

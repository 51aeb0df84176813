package comb.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020077;
    }
    public static final class id {
        public static final int cancel_button=0x7f0b0002;
        public static final int fix_cancel_button=0x7f0b0093;
        public static final int ok_button=0x7f0b0090;
        public static final int intro_vertical_layout=0x7f0b0094;
        public static final int intro_text=0x7f0b0095;
        public static final int customer_agreement_text=0x7f0b0097;
        public static final int fix_button=0x7f0b0092;
        public static final int text_name_edit=0x7f0b008d;
        public static final int text_tel_edit=0x7f0b008e;
        public static final int text_passcode_edit=0x7f0b008f;
        public static final int text_passcode_edit2=0x7f0b0091;
    }
    public static final class layout {
        public static final int help_main=0x7f03001e;
        public static final int help_profile_splash_main=0x7f03001f;
        public static final int help_vertical_dialog=0x7f030021;
    }
    public static final class string {
        public static final int name_field=0x7f070000;
        public static final int telephone_field=0x7f070001;
        public static final int passcode_field=0x7f070002;
        public static final int upload_fail=0x7f070009;
        public static final int upload_success=0x7f070008;
        public static final int dofix=0x7f070006;
        public static final int fix_id_field=0x7f070005;
        public static final int quit=0x7f070004;
        public static final int doupload=0x7f070003;
        public static final int front_message=0x7f070007;
        public static final int doagree=0x7f07000e;
        public static final int pass_field_empty=0x7f07000b;
        public static final int telephone_field_empty=0x7f07000a;
        public static final int auth_fail=0x7f07000c;
        public static final int uploading=0x7f07000f;
        public static final int invalid_passcode=0x7f070010;
        public static final int fix_success=0x7f070011;
        public static final int no_permission=0x7f070012;
        public static final int fix_fail=0x7f070013;
        public static final int no_command_file=0x7f070014;
        public static final int righttitle=0x7f07000d;
        public static final int rightstring=0x7f070015;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}

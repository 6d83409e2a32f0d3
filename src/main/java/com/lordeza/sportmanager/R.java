package com.lordeza.sportmanager;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn=0x7f020000;
        public static final int btn_d=0x7f020001;
        public static final int btn_d_press=0x7f020002;
        public static final int btn_press=0x7f020003;
        public static final int button=0x7f020004;
        public static final int button_d=0x7f020005;
        public static final int button_text=0x7f020006;
        public static final int dell=0x7f020007;
        public static final int down_arrow=0x7f020008;
        public static final int edit=0x7f020009;
        public static final int edit_=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int list=0x7f02000c;
        public static final int start=0x7f02000d;
        public static final int statistics=0x7f02000e;
        public static final int tedit=0x7f02000f;
        public static final int tedit_active=0x7f020010;
        public static final int tedit_red=0x7f020011;
        public static final int up_arrow=0x7f020012;
    }
    public static final class id {
        public static final int Lin_next=0x7f06001e;
        public static final int Lin_start=0x7f06001c;
        public static final int LinearLayout1=0x7f060000;
        public static final int Linearad=0x7f060001;
        public static final int btn_addelement=0x7f06000b;
        public static final int btn_addprogram=0x7f060003;
        public static final int btn_backedit=0x7f06000d;
        public static final int btn_cancel=0x7f060012;
        public static final int btn_exit=0x7f060006;
        public static final int btn_finish=0x7f06000e;
        public static final int btn_finishpreview=0x7f06000c;
        public static final int btn_programList=0x7f060002;
        public static final int btn_sprav=0x7f060005;
        public static final int btn_start=0x7f060020;
        public static final int btn_stop=0x7f060021;
        public static final int btn_yes=0x7f060011;
        public static final int btn_zamery=0x7f060004;
        public static final int button1=0x7f060014;
        public static final int button2=0x7f060016;
        public static final int button3=0x7f060015;
        public static final int editText1=0x7f060013;
        public static final int edt_name=0x7f060009;
        public static final int lin_del=0x7f06000f;
        public static final int lin_elements=0x7f06000a;
        public static final int lin_main=0x7f060008;
        public static final int scrollView1=0x7f060007;
        public static final int textView1=0x7f060010;
        public static final int textView2=0x7f060017;
        public static final int textView3=0x7f060019;
        public static final int textView4=0x7f06001b;
        public static final int textView5=0x7f06001d;
        public static final int textView6=0x7f06001f;
        public static final int tv_all=0x7f060018;
        public static final int tv_tekushee=0x7f06001a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int addprogram=0x7f030001;
        public static final int delete=0x7f030002;
        public static final int gg=0x7f030003;
        public static final int start=0x7f030004;
    }
    public static final class string {
        public static final int addelement=0x7f04000d;
        public static final int addprogram=0x7f040006;
        public static final int addtask=0x7f04000c;
        public static final int app_name=0x7f040000;
        public static final int backedit=0x7f040013;
        public static final int errorNoProgram=0x7f040014;
        public static final int exit=0x7f040004;
        public static final int gotovo=0x7f040010;
        public static final int gotovo2=0x7f040012;
        public static final int hello_world=0x7f040001;
        public static final int infoelement=0x7f04000a;
        public static final int limitelement=0x7f04000e;
        public static final int limittask=0x7f04000f;
        public static final int message=0x7f040005;
        public static final int minimum=0x7f040011;
        public static final int nameelement=0x7f040009;
        public static final int nameprogram=0x7f040007;
        public static final int programlist=0x7f040003;
        public static final int settings=0x7f040002;
        public static final int start=0x7f040015;
        public static final int stop=0x7f040016;
        public static final int taskelement=0x7f04000b;
        public static final int zamery=0x7f040008;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
    }
}

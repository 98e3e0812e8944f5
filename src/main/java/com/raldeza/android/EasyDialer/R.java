package com.raldeza.android.EasyDialer;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int menu_fade_in=0x7f040002;
        public static final int menu_fade_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int about_bg=0x7f020000;
        public static final int bgblue=0x7f020001;
        public static final int bnt=0x7f020002;
        public static final int bnt0=0x7f020003;
        public static final int bnt0_press=0x7f020004;
        public static final int bnt1=0x7f020005;
        public static final int bnt10=0x7f020006;
        public static final int bnt10_disabled=0x7f020007;
        public static final int bnt10_press=0x7f020008;
        public static final int bnt11=0x7f020009;
        public static final int bnt11_disabled=0x7f02000a;
        public static final int bnt11_press=0x7f02000b;
        public static final int bnt1_press=0x7f02000c;
        public static final int bnt2=0x7f02000d;
        public static final int bnt2_press=0x7f02000e;
        public static final int bnt3=0x7f02000f;
        public static final int bnt3_press=0x7f020010;
        public static final int bnt4=0x7f020011;
        public static final int bnt4_press=0x7f020012;
        public static final int bnt5=0x7f020013;
        public static final int bnt5_press=0x7f020014;
        public static final int bnt6=0x7f020015;
        public static final int bnt6_press=0x7f020016;
        public static final int bnt7=0x7f020017;
        public static final int bnt7_press=0x7f020018;
        public static final int bnt8=0x7f020019;
        public static final int bnt8_press=0x7f02001a;
        public static final int bnt9=0x7f02001b;
        public static final int bnt9_press=0x7f02001c;
        public static final int bnt_bg=0x7f02001d;
        public static final int bnt_click=0x7f02001e;
        public static final int bntclick=0x7f02001f;
        public static final int call_incoming=0x7f020020;
        public static final int call_missed=0x7f020021;
        public static final int call_outgoing=0x7f020022;
        public static final int delete=0x7f020023;
        public static final int divider=0x7f020024;
        public static final int icon=0x7f020025;
        public static final int keypadbg=0x7f020026;
        public static final int layout_bnt0=0x7f020027;
        public static final int layout_bnt1=0x7f020028;
        public static final int layout_bnt10=0x7f020029;
        public static final int layout_bnt11=0x7f02002a;
        public static final int layout_bnt2=0x7f02002b;
        public static final int layout_bnt3=0x7f02002c;
        public static final int layout_bnt4=0x7f02002d;
        public static final int layout_bnt5=0x7f02002e;
        public static final int layout_bnt6=0x7f02002f;
        public static final int layout_bnt7=0x7f020030;
        public static final int layout_bnt8=0x7f020031;
        public static final int layout_bnt9=0x7f020032;
        public static final int maximizekeyboard=0x7f020033;
        public static final int maximizekeyboardpressed=0x7f020034;
        public static final int noimg=0x7f020035;
        public static final int search=0x7f020036;
        public static final int sheaderbg=0x7f020037;
        public static final int showcalllog=0x7f020038;
        public static final int showcontacts=0x7f020039;
    }
    public static final class id {
        public static final int RelativeLayout=0x7f060008;
        public static final int aboutText1=0x7f060001;
        public static final int aboutText2=0x7f060002;
        public static final int aboutText3=0x7f060003;
        public static final int callLog=0x7f060004;
        public static final int contactList=0x7f060009;
        public static final int first=0x7f060025;
        public static final int image=0x7f060007;
        public static final int keypadLayout=0x7f06000c;
        public static final int kpBnt0=0x7f060019;
        public static final int kpBnt1=0x7f06000f;
        public static final int kpBnt10=0x7f060018;
        public static final int kpBnt11=0x7f06001a;
        public static final int kpBnt2=0x7f060010;
        public static final int kpBnt3=0x7f060011;
        public static final int kpBnt4=0x7f060012;
        public static final int kpBnt5=0x7f060013;
        public static final int kpBnt6=0x7f060014;
        public static final int kpBnt7=0x7f060015;
        public static final int kpBnt8=0x7f060016;
        public static final int kpBnt9=0x7f060017;
        public static final int kpBntDel=0x7f06000e;
        public static final int linearLayout1=0x7f060022;
        public static final int list=0x7f060029;
        public static final int logdate=0x7f060020;
        public static final int logimage=0x7f06001e;
        public static final int logname=0x7f06001c;
        public static final int lognumber=0x7f06001d;
        public static final int logtypeimage=0x7f06001f;
        public static final int menucontainer=0x7f060000;
        public static final int name=0x7f060005;
        public static final int noContactsFound=0x7f06000b;
        public static final int noContactsText=0x7f06000a;
        public static final int phone_number=0x7f060006;
        public static final int searchNumber=0x7f06000d;
        public static final int second=0x7f060026;
        public static final int sectionHeader=0x7f060021;
        public static final int sectionTitle=0x7f060023;
        public static final int settingsContainer=0x7f060028;
        public static final int showCallLogButton=0x7f060027;
        public static final int showKeypadButton=0x7f06001b;
        public static final int viewFlipper1=0x7f060024;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int calllogs=0x7f030001;
        public static final int contactentry=0x7f030002;
        public static final int contacts=0x7f030003;
        public static final int logentry=0x7f030004;
        public static final int logheader=0x7f030005;
        public static final int main=0x7f030006;
        public static final int settings=0x7f030007;
    }
    public static final class string {
        public static final int action_call=0x7f05000f;
        public static final int action_delete=0x7f050012;
        public static final int action_delete_confirm=0x7f050013;
        public static final int action_edit=0x7f050011;
        public static final int action_message=0x7f050010;
        public static final int action_title=0x7f05000e;
        public static final int app_name=0x7f050000;
        public static final int call_unknown=0x7f050017;
        public static final int dialog_firstrun_description=0x7f050019;
        public static final int dialog_firstrun_title=0x7f050018;
        public static final int no=0x7f050002;
        public static final int no_contacts=0x7f05000c;
        public static final int number_type_fax_home=0x7f05000a;
        public static final int number_type_fax_work=0x7f05000b;
        public static final int number_type_home=0x7f050004;
        public static final int number_type_main=0x7f050009;
        public static final int number_type_mobile=0x7f050005;
        public static final int number_type_pager=0x7f050008;
        public static final int number_type_work=0x7f050006;
        public static final int number_type_work_mobile=0x7f050007;
        public static final int ok=0x7f050003;
        public static final int search_no_contacts=0x7f05000d;
        public static final int settings_about=0x7f050016;
        public static final int settings_background=0x7f050014;
        public static final int settings_background_reset=0x7f050015;
        public static final int toast_contact_add_success=0x7f05001a;
        public static final int toast_contact_delete_success=0x7f05001c;
        public static final int toast_contact_edit_success=0x7f05001b;
        public static final int yes=0x7f050001;
    }
}

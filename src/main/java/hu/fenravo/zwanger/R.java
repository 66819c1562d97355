package hu.fenravo.zwanger;

public final class R {
    public static final class about {
        public static final int aboutTitle=0x7f0c0001;
        public static final int emailText=0x7f0c0002;
        public static final int messageText=0x7f0c0003;
        public static final int sendButton=0x7f0c0004;
        public static final int title=0x7f0c0000;
        public static final int versionText=0x7f0c0006;
        public static final int versionTitle=0x7f0c0005;
        public static final int publisherTitle=0x7f0c0007;
        public static final int publisherText=0x7f0c0008;
        public static final int productionTitle=0x7f0c0009;
        public static final int productionText=0x7f0c000a;
        public static final int faqButton=0x7f0c000c;
        public static final int text=0x7f0c000b;
        public static final int disclButton=0x7f0c000d;
        public static final int advCradle=0x7f0c0010;
        public static final int copyrightButton=0x7f0c000e;
        public static final int privacyButton=0x7f0c000f;
    }
    public static final class about_disclaimer {
        public static final int title=0x7f0d0000;
        public static final int content=0x7f0d0001;
    }
    public static final class ads_view {
        public static final int adsRoot=0x7f0e0000;
        public static final int advDivider=0x7f0e0001;
    }
    public static final class anim {
        public static final int push_center_in=0x7f040000;
        public static final int push_center_out=0x7f040001;
        public static final int push_down_in=0x7f040002;
        public static final int push_down_out=0x7f040003;
        public static final int push_left_in=0x7f040004;
        public static final int push_left_in_slow=0x7f040005;
        public static final int push_left_out=0x7f040006;
        public static final int push_left_out_slow=0x7f040007;
        public static final int push_right_in=0x7f040008;
        public static final int push_right_in_slow=0x7f040009;
        public static final int push_right_out=0x7f04000a;
        public static final int push_right_out_slow=0x7f04000b;
        public static final int push_up_in=0x7f04000c;
        public static final int push_up_out=0x7f04000d;
    }
    public static final class answers_list {
        public static final int listCradle=0x7f100001;
        public static final int title=0x7f100000;
    }
    public static final class answers_list_item {
        public static final int root=0x7f110000;
        public static final int text=0x7f110001;
    }
    public static final class attr {
    }
    public static final class calendar {
        public static final int infoButton=0x7f120000;
        public static final int shareButton=0x7f120001;
        public static final int editButton=0x7f120002;
        public static final int title=0x7f120003;
        public static final int baseLayout=0x7f120005;
        public static final int heartLayout=0x7f120006;
        public static final int fillingHeart=0x7f120007;
        public static final int weekTitle=0x7f120008;
        public static final int dayTitle=0x7f120009;
        public static final int estimationRoot=0x7f12000a;
        public static final int babyBornDateTitle=0x7f12000b;
        public static final int babyBornDateText=0x7f12000c;
        public static final int detailsRoot=0x7f12000d;
        public static final int babyWeightTitle=0x7f12000f;
        public static final int babyWeightText=0x7f120011;
        public static final int babySizeTitle=0x7f120010;
        public static final int babySizeText=0x7f120012;
        public static final int detailsButton=0x7f12000e;
        public static final int text=0x7f120014;
        public static final int title2=0x7f120013;
        public static final int bottomWeekViewAll=0x7f120015;
        public static final int bottomWeekView=0x7f120017;
        public static final int babyImage=0x7f120016;
        public static final int babyTitle=0x7f120018;
        public static final int babyDescription=0x7f120019;
        public static final int weekSeekbar=0x7f12001a;
        public static final int bigViewRoot=0x7f12001b;
        public static final int bigImage=0x7f12001c;
        public static final int closeButton=0x7f12001d;
        public static final int bigDescription=0x7f12001e;
        public static final int bigWeekTitle=0x7f12001f;
        public static final int helpTable=0x7f120020;
        public static final int help01=0x7f120021;
        public static final int help02=0x7f120022;
        public static final int help03=0x7f120023;
        public static final int help04=0x7f120024;
        public static final int help05=0x7f120025;
        public static final int help06=0x7f120026;
        public static final int help07=0x7f120027;
        public static final int advCradle=0x7f120004;
    }
    public static final class calendar_details {
        public static final int title=0x7f130000;
        public static final int header=0x7f130001;
        public static final int babyImage=0x7f130002;
        public static final int babyWeekTitle=0x7f130003;
        public static final int babyDayTitle=0x7f130004;
        public static final int babyDescription=0x7f130005;
        public static final int babyTitle=0x7f130006;
        public static final int babyText=0x7f130007;
        public static final int youTitle=0x7f130008;
        public static final int youText=0x7f130009;
        public static final int shareButton=0x7f13000a;
        public static final int newsButton=0x7f13000b;
        public static final int advCradle=0x7f13000c;
    }
    public static final class calendar_edit {
        public static final int title=0x7f140000;
        public static final int body=0x7f140001;
        public static final int estimationGroup=0x7f140002;
        public static final int buttonLmp=0x7f140003;
        public static final int buttonConception=0x7f140004;
        public static final int buttonDue=0x7f140005;
        public static final int estimationTime=0x7f140006;
        public static final int estimationText=0x7f140007;
        public static final int dayText=0x7f140009;
        public static final int monthText=0x7f140008;
        public static final int yearText=0x7f14000a;
        public static final int pregnancy_box=0x7f14000b;
        public static final int pregnacyImage=0x7f14000c;
        public static final int pregnacyTitle=0x7f14000d;
        public static final int pregnacyDescription=0x7f14000e;
        public static final int helpTable=0x7f14000f;
        public static final int help01=0x7f140010;
        public static final int help02=0x7f140011;
        public static final int help03=0x7f140012;
    }
    public static final class check_list_item {
        public static final int root=0x7f150000;
        public static final int text=0x7f150001;
    }
    public static final class color {
        public static final int textPurple=0x7f070000;
    }
    public static final class dimen {
        public static final int textSize16sp=0x7f080007;
        public static final int textSize17sp=0x7f080008;
        public static final int textSize18sp=0x7f080009;
        public static final int textSize20sp=0x7f08000a;
        public static final int textSize22sp=0x7f08000b;
        public static final int textSize24sp=0x7f08000c;
        public static final int textSize26sp=0x7f08000d;
        public static final int textSize32sp=0x7f08000e;
        public static final int calendar_edit_radio_sp=0x7f08000f;
        public static final int textSize8sp=0x7f080000;
        public static final int textSize9sp=0x7f080001;
        public static final int textSize10sp=0x7f080002;
        public static final int textSize11sp=0x7f080003;
        public static final int textSize12sp=0x7f080004;
        public static final int textSize13sp=0x7f080005;
        public static final int textSize14sp=0x7f080006;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020054;
        public static final int background_01=0x7f020001;
        public static final int background_02=0x7f020002;
        public static final int background_03=0x7f020003;
        public static final int background_04=0x7f020004;
        public static final int button_bubble=0x7f02001f;
        public static final int balloon_left_up=0x7f020015;
        public static final int balloon_left_dn=0x7f020014;
        public static final int balloon_right_up=0x7f020017;
        public static final int balloon_right_dn=0x7f020016;
        public static final int background_child_small=0x7f020010;
        public static final int background_child_big=0x7f02000f;
        public static final int box_big=0x7f020018;
        public static final int exclamination_sign=0x7f02004f;
        public static final int zwanger=0x7f020064;
        public static final int zwanger_sub=0x7f020065;
        public static final int background_alphabet_seekbar=0x7f020005;
        public static final int backgound_splashscreen=0x7f020000;
        public static final int background_editmessage=0x7f020011;
        public static final int background_btn_dark_right=0x7f020007;
        public static final int background_btn_dark_left=0x7f020006;
        public static final int background_btn_gray_right=0x7f020009;
        public static final int background_btn_gray=0x7f020008;
        public static final int button_delete=0x7f020020;
        public static final int button_flip=0x7f020023;
        public static final int button_plus=0x7f020033;
        public static final int button_star=0x7f02003a;
        public static final int button_hand=0x7f020024;
        public static final int button_email_dark=0x7f020022;
        public static final int button_email=0x7f020021;
        public static final int button_pencil=0x7f020032;
        public static final int cart_icon=0x7f02003c;
        public static final int button_info=0x7f020025;
        public static final int background_edittext=0x7f020012;
        public static final int custom_menu_background=0x7f020049;
        public static final int pregnancy_box=0x7f020060;
        public static final int pregnancy_box_arrow=0x7f020061;
        public static final int button_orange_h32=0x7f020026;
        public static final int button_orange_h32_left=0x7f020027;
        public static final int button_orange_h32_mid=0x7f02002a;
        public static final int button_orange_h32_right=0x7f02002e;
        public static final int background_section=0x7f020013;
        public static final int button_orange_h32_sel=0x7f020031;
        public static final int button_orange_h32_norm=0x7f02002d;
        public static final int button_radio_purple=0x7f020037;
        public static final int button_radio_purple_normal=0x7f020038;
        public static final int button_radio_purple_selected=0x7f020039;
        public static final int calendar_right_arrow=0x7f02003b;
        public static final int menu_background=0x7f02005e;
        public static final int button_radio_orange=0x7f020034;
        public static final int button_radio_orange_normal=0x7f020035;
        public static final int button_radio_orange_selected=0x7f020036;
        public static final int button2_orange_h32=0x7f020019;
        public static final int button2_orange_h32_normal=0x7f02001a;
        public static final int button2_orange_h32_selected=0x7f02001b;
        public static final int button2_violet_h32_normal=0x7f02001d;
        public static final int button2_violet_h32_selected=0x7f02001e;
        public static final int background_calendar_header=0x7f02000b;
        public static final int checkbox=0x7f02003d;
        public static final int checkbox_checked=0x7f02003e;
        public static final int checkbox_normal=0x7f02003f;
        public static final int background_calendar_body=0x7f02000a;
        public static final int background_calendar_header_detail_l=0x7f02000c;
        public static final int background_calendar_header_detail_r=0x7f02000d;
        public static final int background_calendar_header_details=0x7f02000e;
        public static final int button_orange_h32_left_sel=0x7f020029;
        public static final int button_orange_h32_left_norm=0x7f020028;
        public static final int button_orange_h32_mid_sel=0x7f02002c;
        public static final int button_orange_h32_mid_norm=0x7f02002b;
        public static final int button_orange_h32_right_sel=0x7f020030;
        public static final int button_orange_h32_right_norm=0x7f02002f;
        public static final int checklist_checklist=0x7f020040;
        public static final int checklist_default=0x7f020041;
        public static final int checklist_feel=0x7f020042;
        public static final int checklist_nutrition=0x7f020043;
        public static final int checklist_right_arrow=0x7f020044;
        public static final int checklist_sex=0x7f020045;
        public static final int checklist_sport=0x7f020046;
        public static final int checklist_travel=0x7f020047;
        public static final int button2_violet_h32=0x7f02001c;
        public static final int close=0x7f020048;
        public static final int heart=0x7f020051;
        public static final int heart1=0x7f020052;
        public static final int heart2=0x7f020053;
        public static final int splash=0x7f020063;
        public static final int handle=0x7f020050;
        public static final int separator=0x7f020062;
        public static final int divider_list=0x7f02004e;
        public static final int order_send_button=0x7f02005f;
        public static final int icon_email=0x7f020056;
        public static final int icon_android=0x7f020055;
        public static final int icon_facebook=0x7f020057;
        public static final int icon_hyves=0x7f020058;
        public static final int icon_twitter=0x7f020059;
        public static final int custom_menu_header=0x7f02004a;
        public static final int custom_menu_selector=0x7f02004d;
        public static final int custom_menu_pressed=0x7f02004b;
        public static final int custom_menu_selected=0x7f02004c;
        public static final int menu_01=0x7f02005a;
        public static final int menu_02=0x7f02005b;
        public static final int menu_03=0x7f02005c;
        public static final int menu_04=0x7f02005d;
    }
    public static final class edit_cart_list {
        public static final int title=0x7f170000;
        public static final int advCradle=0x7f170001;
        public static final int listCradle=0x7f170002;
        public static final int pageTitle=0x7f170003;
        public static final int customProductField=0x7f170005;
        public static final int addCustomButton=0x7f170004;
        public static final int buttonCradle=0x7f170006;
        public static final int shareButton=0x7f170007;
        public static final int editButton=0x7f170008;
    }
    public static final class edit_cart_list_item {
        public static final int root=0x7f180000;
        public static final int selector=0x7f180001;
        public static final int title=0x7f180003;
        public static final int checker=0x7f180002;
    }
    public static final class id {
        public static final int alert_dialog_editor=0x7f0f0001;
        public static final int alert_dialog_counter=0x7f0f0000;
        public static final int custom_menu_root=0x7f0f0002;
        public static final int custom_menu_table=0x7f0f0003;
        public static final int custom_menu_item_root=0x7f0f0004;
        public static final int custom_menu_item_icon=0x7f0f0005;
        public static final int custom_menu_item_caption=0x7f0f0006;
    }
    public static final class interpolator {
        public static final int decelerate_cubic=0x7f050000;
        public static final int decelerate_quint=0x7f050001;
    }
    public static final class layout {
        public static final int root=0x7f030013;
        public static final int about=0x7f030000;
        public static final int alert_dialog_editor=0x7f030003;
        public static final int name_list=0x7f03000f;
        public static final int answers_list=0x7f030004;
        public static final int check_list_item=0x7f030009;
        public static final int answers_list_item=0x7f030005;
        public static final int tip_list=0x7f030016;
        public static final int calendar=0x7f030006;
        public static final int calendar_details=0x7f030007;
        public static final int calendar_edit=0x7f030008;
        public static final int share_dialog=0x7f030014;
        public static final int order=0x7f030011;
        public static final int edit_cart_list=0x7f03000c;
        public static final int edit_cart_list_item=0x7f03000d;
        public static final int vertical_slider=0x7f030019;
        public static final int custom_menu=0x7f03000a;
        public static final int custom_menu_item=0x7f03000b;
        public static final int splash=0x7f030015;
        public static final int list_section=0x7f03000e;
        public static final int name_list_item=0x7f030010;
        public static final int about_webview=0x7f030001;
        public static final int ads_view=0x7f030002;
        public static final int remaining_time_display=0x7f030012;
        public static final int tip_list_item_01=0x7f030017;
        public static final int tip_list_item_02=0x7f030018;
    }
    public static final class list_section {
        public static final int section=0x7f160000;
    }
    public static final class name_list {
        public static final int title=0x7f190000;
        public static final int advCradle=0x7f190001;
        public static final int listTitleLayout=0x7f190003;
        public static final int listTitle=0x7f190004;
        public static final int listAddCustomLayout=0x7f190005;
        public static final int customNameField=0x7f190007;
        public static final int addCustomButton=0x7f190006;
        public static final int favouritesButton=0x7f19000d;
        public static final int topListButton=0x7f19000e;
        public static final int alphaSelector=0x7f190011;
        public static final int alphaText=0x7f190010;
        public static final int genderGroup=0x7f190008;
        public static final int buttonBoys=0x7f190009;
        public static final int buttonGirls=0x7f19000a;
        public static final int listCradle=0x7f19000b;
        public static final int buttonCradle=0x7f19000c;
        public static final int contentCradle=0x7f190002;
        public static final int alphaCradle=0x7f19000f;
    }
    public static final class name_list_item {
        public static final int root=0x7f1a0000;
        public static final int selector=0x7f1a0001;
        public static final int text=0x7f1a0002;
    }
    public static final class order {
        public static final int title=0x7f1b0000;
        public static final int header=0x7f1b0001;
        public static final int boxImage=0x7f1b0002;
        public static final int orderTitle=0x7f1b0003;
        public static final int orderDescription=0x7f1b0004;
        public static final int divider=0x7f1b0005;
        public static final int text1=0x7f1b0006;
        public static final int text2=0x7f1b0007;
        public static final int ask=0x7f1b0008;
        public static final int option1=0x7f1b0009;
        public static final int option2=0x7f1b000a;
        public static final int nameText=0x7f1b000b;
        public static final int emailText=0x7f1b000c;
        public static final int sendButton=0x7f1b000d;
    }
    public static final class plurals {
        public static final int secondText=0x7f0a0000;
        public static final int minuteText=0x7f0a0001;
        public static final int hourText=0x7f0a0002;
        public static final int dayText=0x7f0a0003;
        public static final int weekText=0x7f0a0004;
    }
    public static final class raw {
        public static final int child_big_00=0x7f060000;
        public static final int child_big_01=0x7f060001;
        public static final int child_big_02=0x7f060002;
        public static final int child_big_03=0x7f060003;
        public static final int child_big_04=0x7f060004;
        public static final int child_big_05=0x7f060005;
        public static final int child_big_06=0x7f060006;
        public static final int child_big_07=0x7f060007;
        public static final int child_big_08=0x7f060008;
        public static final int child_big_09=0x7f060009;
        public static final int child_big_10=0x7f06000a;
        public static final int child_big_11=0x7f06000b;
        public static final int child_big_12=0x7f06000c;
        public static final int child_big_13=0x7f06000d;
        public static final int child_big_14=0x7f06000e;
        public static final int child_big_15=0x7f06000f;
        public static final int child_big_16=0x7f060010;
        public static final int child_big_17=0x7f060011;
        public static final int child_big_18=0x7f060012;
        public static final int child_big_19=0x7f060013;
        public static final int child_big_20=0x7f060014;
        public static final int child_big_21=0x7f060015;
        public static final int child_big_22=0x7f060016;
        public static final int child_big_23=0x7f060017;
        public static final int child_big_24=0x7f060018;
        public static final int child_big_25=0x7f060019;
        public static final int child_big_26=0x7f06001a;
        public static final int child_big_27=0x7f06001b;
        public static final int child_big_28=0x7f06001c;
        public static final int child_big_29=0x7f06001d;
        public static final int child_big_30=0x7f06001e;
        public static final int child_big_31=0x7f06001f;
        public static final int child_big_32=0x7f060020;
        public static final int child_big_33=0x7f060021;
        public static final int child_big_34=0x7f060022;
        public static final int child_big_35=0x7f060023;
        public static final int child_big_36=0x7f060024;
        public static final int child_big_37=0x7f060025;
        public static final int child_big_38=0x7f060026;
        public static final int child_big_39=0x7f060027;
        public static final int child_small_00=0x7f060028;
        public static final int child_small_01=0x7f060029;
        public static final int child_small_02=0x7f06002a;
        public static final int child_small_03=0x7f06002b;
        public static final int child_small_04=0x7f06002c;
        public static final int child_small_05=0x7f06002d;
        public static final int child_small_06=0x7f06002e;
        public static final int child_small_07=0x7f06002f;
        public static final int child_small_08=0x7f060030;
        public static final int child_small_09=0x7f060031;
        public static final int child_small_10=0x7f060032;
        public static final int child_small_11=0x7f060033;
        public static final int child_small_12=0x7f060034;
        public static final int child_small_13=0x7f060035;
        public static final int child_small_14=0x7f060036;
        public static final int child_small_15=0x7f060037;
        public static final int child_small_16=0x7f060038;
        public static final int child_small_17=0x7f060039;
        public static final int child_small_18=0x7f06003a;
        public static final int child_small_19=0x7f06003b;
        public static final int child_small_20=0x7f06003c;
        public static final int child_small_21=0x7f06003d;
        public static final int child_small_22=0x7f06003e;
        public static final int child_small_23=0x7f06003f;
        public static final int child_small_24=0x7f060040;
        public static final int child_small_25=0x7f060041;
        public static final int child_small_26=0x7f060042;
        public static final int child_small_27=0x7f060043;
        public static final int child_small_28=0x7f060044;
        public static final int child_small_29=0x7f060045;
        public static final int child_small_30=0x7f060046;
        public static final int child_small_31=0x7f060047;
        public static final int child_small_32=0x7f060048;
        public static final int child_small_33=0x7f060049;
        public static final int child_small_34=0x7f06004a;
        public static final int child_small_35=0x7f06004b;
        public static final int child_small_36=0x7f06004c;
        public static final int child_small_37=0x7f06004d;
        public static final int child_small_38=0x7f06004e;
        public static final int child_small_39=0x7f06004f;
        public static final int faq=0x7f060050;
    }
    public static final class remaining_time_display {
        public static final int estimatedTime=0x7f1c0000;
        public static final int estimatedTime1=0x7f1c0001;
        public static final int estimatedTime2=0x7f1c0002;
    }
    public static final class root {
        public static final int menuLayer=0x7f1d0002;
        public static final int contentFlipper=0x7f1d0001;
        public static final int backgroundFlipper=0x7f1d0000;
    }
    public static final class share {
        public static final int webView=0x7f1e0000;
        public static final int authPart=0x7f1e0001;
        public static final int pinCode=0x7f1e0002;
        public static final int cancelButton=0x7f1e0003;
        public static final int okButton=0x7f1e0004;
    }
    public static final class splash {
        public static final int splashRoot=0x7f1f0000;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int titleCalendar=0x7f090001;
        public static final int titleNames=0x7f090002;
        public static final int titleTips=0x7f090003;
        public static final int titleAbout=0x7f090004;
        public static final int buttonOkText=0x7f090005;
        public static final int buttonYesText=0x7f090006;
        public static final int buttonNoText=0x7f090007;
        public static final int buttonCancelText=0x7f090008;
        public static final int buttonDoneText=0x7f090009;
        public static final int buttonShareText=0x7f09000a;
        public static final int buttonDismissText=0x7f09000b;
        public static final int buttonEditText=0x7f09000c;
        public static final int buttonRemoveText=0x7f09000d;
        public static final int buttonTryAgainText=0x7f09000e;
        public static final int buttonEmailText=0x7f09000f;
        public static final int buttonMoreNewsText=0x7f090010;
        public static final int buttonFavoriteNamesText=0x7f090011;
        public static final int buttonTop10NamesText=0x7f090012;
        public static final int buttonSendText=0x7f090013;
        public static final int buttonFaqText=0x7f090014;
        public static final int buttonDisclaimerText=0x7f090015;
        public static final int buttonCopyrightText=0x7f090016;
        public static final int buttonPrivacyText=0x7f090017;
        public static final int loadingText=0x7f090018;
        public static final int errorTitle=0x7f09001a;
        public static final int errorNoConnText=0x7f09001b;
        public static final int errorNotFoundText=0x7f09001c;
        public static final int selectApplication=0x7f090019;
        public static final int emptyNameList=0x7f09001d;
        public static final int emptyFavouritesList=0x7f09001e;
        public static final int emptyShopList=0x7f09001f;
        public static final int menu01=0x7f090020;
        public static final int menu02=0x7f090021;
        public static final int menu03=0x7f090022;
        public static final int menu04=0x7f090023;
        public static final int tip01=0x7f090024;
        public static final int tip02=0x7f090025;
        public static final int tip03=0x7f090026;
        public static final int tip04=0x7f090027;
        public static final int tip05=0x7f090028;
        public static final int tip06=0x7f090029;
        public static final int tip07=0x7f09002a;
        public static final int tip08=0x7f09002b;
        public static final int info_popup_1=0x7f09002c;
        public static final int info_popup_2=0x7f09002d;
        public static final int info_popup_3=0x7f09002e;
        public static final int info_popup_4=0x7f09002f;
        public static final int info_popup_5=0x7f090030;
        public static final int info_popup_6=0x7f090031;
        public static final int info_popup_7=0x7f090032;
        public static final int info_popup_due_1=0x7f090033;
        public static final int info_popup_due_2=0x7f090034;
        public static final int info_popup_due_3=0x7f090035;
        public static final int aboutTitle=0x7f090051;
        public static final int aboutEmailHint=0x7f090052;
        public static final int aboutMessageHint=0x7f090053;
        public static final int aboutAboutTitle=0x7f090054;
        public static final int aboutVersionTitle=0x7f090055;
        public static final int aboutVersionText=0x7f090056;
        public static final int aboutVersionDateFormat=0x7f090057;
        public static final int aboutPublisherTitle=0x7f090058;
        public static final int aboutPublisherText=0x7f090059;
        public static final int aboutProductionTitle=0x7f09005a;
        public static final int aboutProductionText=0x7f09005b;
        public static final int aboutTextText=0x7f09005c;
        public static final int aboutEmailSentTitle=0x7f09005d;
        public static final int aboutEmailSentText=0x7f09005e;
        public static final int aboutEmailSpecTitle=0x7f09005f;
        public static final int aboutEmailSpecText=0x7f090060;
        public static final int nameTitle=0x7f090061;
        public static final int nameFavTitle=0x7f090062;
        public static final int nameTopTitle=0x7f090063;
        public static final int nameBoysText=0x7f090064;
        public static final int nameGirlsText=0x7f090065;
        public static final int editCartInputHint=0x7f090068;
        public static final int editCartTitle=0x7f090067;
        public static final int editNameInputHint=0x7f090066;
        public static final int orderTitle=0x7f090069;
        public static final int orderDescriptionText=0x7f09006a;
        public static final int orderText1Text=0x7f09006b;
        public static final int orderText2Text=0x7f09006c;
        public static final int orderOptionAskText=0x7f09006d;
        public static final int orderOption1Text=0x7f09006e;
        public static final int orderOption2Text=0x7f09006f;
        public static final int orderNameHint=0x7f090070;
        public static final int orderEmailHint=0x7f090071;
        public static final int orderMissingTitle=0x7f090072;
        public static final int orderMissingNameText=0x7f090073;
        public static final int orderMissingEmailText=0x7f090074;
        public static final int orderSuccessfulText=0x7f090075;
        public static final int shopCustomCategory=0x7f090076;
        public static final int shareTitle=0x7f090077;
        public static final int shareTitleSuccessfull=0x7f090078;
        public static final int shareTitleFailed=0x7f090079;
        public static final int shareTitleFacebook=0x7f09007a;
        public static final int shareTitleTwitter=0x7f09007b;
        public static final int shareTitleHyves=0x7f09007c;
        public static final int shareTitleAndroid=0x7f09007d;
        public static final int shareEmail=0x7f090081;
        public static final int shareAndroid=0x7f090082;
        public static final int shareFacebook=0x7f09007e;
        public static final int shareTwitter=0x7f09007f;
        public static final int shareHyves=0x7f090080;
        public static final int shareFacebookLoginSuccessfull=0x7f090083;
        public static final int shareFacebookCaptionText=0x7f090084;
        public static final int shareFacebookMessageStatusText=0x7f090085;
        public static final int shareFacebookLoginFailed=0x7f090086;
        public static final int shareFacebookShareSuccessfull=0x7f090087;
        public static final int shareFacebookShareFailed=0x7f090088;
        public static final int shareFacebookNameText=0x7f090089;
        public static final int shareTwitterLoginSuccessfull=0x7f09008a;
        public static final int shareTwitterMessageStatusText=0x7f09008c;
        public static final int shareTwitterLoginFailed=0x7f09008b;
        public static final int shareTwitterTooLongMessage=0x7f09008d;
        public static final int shareTwitterShareSuccessfull=0x7f09008e;
        public static final int shareTwitterShareFailed=0x7f09008f;
        public static final int shareHyvesLoginSuccessfull=0x7f090090;
        public static final int shareHyvesMessageStatusText=0x7f090092;
        public static final int shareHyvesLoginFailed=0x7f090091;
        public static final int shareHyvesShareSuccessfull=0x7f090093;
        public static final int shareHyvesShareFailed=0x7f090094;
        public static final int shareEmailStatusSubjectText=0x7f090095;
        public static final int shareEmailStatusMessageText=0x7f090096;
        public static final int shareEmailStatusShareSuccessfull=0x7f090097;
        public static final int shareEmailNameSubjectText=0x7f090098;
        public static final int shareEmailNameMessageText=0x7f090099;
        public static final int shareEmailNameShareSuccessfull=0x7f09009a;
        public static final int shareEmailShopSubjectText=0x7f09009b;
        public static final int shareEmailShopMessageText=0x7f09009c;
        public static final int shareEmailShopShareSuccessfull=0x7f09009d;
        public static final int pregnancyBoxText1=0x7f09009e;
        public static final int pregnancyBoxText2=0x7f09009f;
        public static final int alphabet=0x7f0900a1;
        public static final int shoppingList=0x7f0900a0;
        public static final int zeroWeekText=0x7f090044;
        public static final int zeroDayText=0x7f090043;
        public static final int zeroHourText=0x7f090042;
        public static final int zeroMinuteText=0x7f090041;
        public static final int zeroSecondText=0x7f090040;
        public static final int editTitle=0x7f090046;
        public static final int editLmpTitle=0x7f090047;
        public static final int editLmpText=0x7f090048;
        public static final int editConceptionTitle=0x7f090049;
        public static final int editConceptionText=0x7f09004a;
        public static final int editDueDateTitle=0x7f09004b;
        public static final int editDueDateText=0x7f09004c;
        public static final int editEstimationTypeText=0x7f09004d;
        public static final int editEstimationText=0x7f09004e;
        public static final int detailsBabyTitle=0x7f09004f;
        public static final int detailsYouTitle=0x7f090050;
        public static final int calendarWeekTitle=0x7f090036;
        public static final int calendarDayTitle=0x7f090037;
        public static final int calendarDueAlertTitle=0x7f090038;
        public static final int calendarDueAlertText=0x7f090039;
        public static final int calendarEstimatedTimeText=0x7f09003a;
        public static final int calendarSizeTitle=0x7f09003b;
        public static final int calendarSizeText=0x7f09003c;
        public static final int calendarWeightTitle=0x7f09003d;
        public static final int calendarWeightText=0x7f09003e;
        public static final int calendarEstimatingText=0x7f09003f;
        public static final int calendarTipTitle=0x7f090045;
    }
    public static final class style {
        public static final int Theme=0x7f0b0000;
        public static final int Theme_Dialog=0x7f0b0001;
        public static final int CustomMenuAnimation=0x7f0b0006;
        public static final int Theme_Translucent=0x7f0b0004;
        public static final int Theme_NoTitleBar=0x7f0b0002;
        public static final int Theme_NoTitleBar_FullScreen=0x7f0b0003;
        public static final int Theme_Translucent_NoTitleBar=0x7f0b0005;
    }
    public static final class styleable {
        public static final int[] ProgressBar={0x0101011f, 0x01010120, 0x01010136, 0x01010137, 0x01010138, 0x0101013c, 0x0101013f, 0x01010140};
        public static final int ProgressBar_android_max=2;
        /**  Defines the maximum height the progress bar can occupy. 
          @attr description
          @attr name android:maxHeight
        */
        public static final int ProgressBar_android_maxHeight=1;
        /**  Defines the maximum width the progress bar can occupy. 
          @attr description
          @attr name android:maxWidth
        */
        public static final int ProgressBar_android_maxWidth=0;
        /** 
          @attr description
          @attr name android:minHeight
        */
        public static final int ProgressBar_android_minHeight=7;
        /** 
          @attr description
          @attr name android:minWidth
        */
        public static final int ProgressBar_android_minWidth=6;
        /**  Defines the default progress value, between 0 and max. 
          @attr description
          @attr name android:progress
        */
        public static final int ProgressBar_android_progress=3;
        /** 
          @attr description
          @attr name android:progressDrawable
        */
        public static final int ProgressBar_android_progressDrawable=5;
        /**  Defines the secondary progress value, between 0 and max. 
          @attr description
          @attr name android:secondaryProgress
        */
        public static final int ProgressBar_android_secondaryProgress=4;
        public static final int[] SeekBar={0x01010142, 0x01010143};
        /** 
          @attr description
          @attr name android:thumb
        */
        public static final int SeekBar_android_thumb=0;
        /**  An offset for the thumb that allows it to extend out of the range of the track. 
          @attr description
          @attr name android:thumbOffset
        */
        public static final int SeekBar_android_thumbOffset=1;
        public static final int[] Theme={0x01010033};
        public static final int Theme_android_disabledAlpha=0;
    }
    public static final class tip_list {
        public static final int title=0x7f200000;
        public static final int advCradle=0x7f200001;
        public static final int pageTitle=0x7f200003;
        public static final int listCradle=0x7f200002;
        public static final int titleDivider=0x7f200004;
        public static final int button=0x7f200005;
    }
    public static final class tip_list_item_01 {
        public static final int root=0x7f210000;
        public static final int text=0x7f210001;
    }
    public static final class tip_list_item_02 {
        public static final int root=0x7f220000;
        public static final int text=0x7f220001;
    }
}

package net.brivetor.firetv;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int slide_from_left = 0x7f01002e;
    public static int slide_from_right = 0x7f01002f;
    public static int slide_to_left = 0x7f010030;
    public static int view_hide = 0x7f010031;
    public static int view_show = 0x7f010032;
  }

  public static final class animator {
    private animator() {}

    public static int flip = 0x7f020003;
    public static int list_animator = 0x7f02001f;
    public static int list_animator_2 = 0x7f020020;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;
    public static int ic_banner_background = 0x7f060068;
    public static int ic_launcher_background = 0x7f060069;
    public static int orange = 0x7f06032d;
    public static int purple_200 = 0x7f060336;
    public static int purple_500 = 0x7f060337;
    public static int purple_700 = 0x7f060338;
    public static int real_orange = 0x7f060339;
    public static int red = 0x7f06033a;
    public static int teal_200 = 0x7f060347;
    public static int teal_700 = 0x7f060348;
    public static int text_lang = 0x7f060349;
    public static int text_settings = 0x7f06034a;
    public static int text_settings_menu = 0x7f06034b;
    public static int white = 0x7f06034e;
    public static int yellow = 0x7f06034f;
    public static int yellow2 = 0x7f060350;
  }

  public static final class drawable {
    private drawable() {}

    public static int abc_ic_clear_material = 0x7f080040;
    public static int abc_ic_go_search_api_material = 0x7f080042;
    public static int abc_ic_search_api_material = 0x7f080049;
    public static int background_channel_image = 0x7f08007a;
    public static int bleu = 0x7f08007b;
    public static int download = 0x7f080089;
    public static int fav1 = 0x7f0800d9;
    public static int favorit01 = 0x7f0800da;
    public static int favorite = 0x7f0800db;
    public static int favorites = 0x7f0800dc;
    public static int favovite_inavtif = 0x7f0800dd;
    public static int film_selector = 0x7f0800de;
    public static int ic_banner = 0x7f0800e0;
    public static int ic_launcher_background = 0x7f0800ea;
    public static int ic_launcher_foreground = 0x7f0800eb;
    public static int line = 0x7f080126;
    public static int live_bg = 0x7f080127;
    public static int logo = 0x7f080128;
    public static int logo1 = 0x7f080129;
    public static int movie_selector = 0x7f080148;
    public static int normal_button = 0x7f08016f;
    public static int normal_search = 0x7f080170;
    public static int other1 = 0x7f08017d;
    public static int play_serie = 0x7f08017e;
    public static int player_end = 0x7f08017f;
    public static int player_next = 0x7f080180;
    public static int player_previous = 0x7f080181;
    public static int player_start = 0x7f080182;
    public static int predep = 0x7f080183;
    public static int refresh_svgrepo_com = 0x7f080184;
    public static int rouge = 0x7f080185;
    public static int rounded_auth = 0x7f080186;
    public static int rounded_code = 0x7f080187;
    public static int rounded_list_channels = 0x7f080188;
    public static int rounded_menu_selected_live = 0x7f080189;
    public static int rounded_menu_selected_series = 0x7f08018a;
    public static int rounded_menu_selected_settings = 0x7f08018b;
    public static int rounded_menu_selected_update = 0x7f08018c;
    public static int rounded_menu_selected_vod = 0x7f08018d;
    public static int rounded_selected = 0x7f08018e;
    public static int rounded_settings_normal = 0x7f08018f;
    public static int rounded_textview = 0x7f080190;
    public static int seetings_bg = 0x7f080191;
    public static int select_button = 0x7f080192;
    public static int select_cat = 0x7f080193;
    public static int select_live = 0x7f080194;
    public static int select_palyer = 0x7f080195;
    public static int select_search = 0x7f080196;
    public static int select_series = 0x7f080197;
    public static int select_settings = 0x7f080198;
    public static int select_update = 0x7f080199;
    public static int select_vod = 0x7f08019a;
    public static int selected_button = 0x7f08019b;
    public static int selected_cat = 0x7f08019c;
    public static int selected_channel = 0x7f08019d;
    public static int selected_search = 0x7f08019e;
    public static int series_bg = 0x7f08019f;
    public static int vert = 0x7f0801a3;
    public static int vod_bg = 0x7f0801a4;
  }

  public static final class font {
    private font() {}

    public static int changabold = 0x7f090000;
    public static int changaextrabold = 0x7f090001;
    public static int changaextralight = 0x7f090002;
    public static int changalight = 0x7f090003;
    public static int changamedium = 0x7f090004;
    public static int changaregular = 0x7f090005;
    public static int changasemibold = 0x7f090006;
  }

  public static final class id {
    private id() {}

    public static int activity_main_drawer_layout = 0x7f0b0052;
    public static int activity_main_frame_layout = 0x7f0b0053;
    public static int activity_main_nav_view = 0x7f0b0054;
    public static int apropos = 0x7f0b0060;
    public static int background = 0x7f0b0068;
    public static int bar = 0x7f0b006c;
    public static int bottom = 0x7f0b0076;
    public static int button = 0x7f0b0085;
    public static int button1 = 0x7f0b0086;
    public static int button2 = 0x7f0b0087;
    public static int button3 = 0x7f0b0088;
    public static int button4 = 0x7f0b0089;
    public static int button7 = 0x7f0b008a;
    public static int button8 = 0x7f0b008b;
    public static int categories = 0x7f0b0093;
    public static int ch_epg = 0x7f0b0099;
    public static int ch_epg1 = 0x7f0b009a;
    public static int ch_image = 0x7f0b009b;
    public static int ch_image1 = 0x7f0b009c;
    public static int ch_name = 0x7f0b009d;
    public static int ch_name1 = 0x7f0b009e;
    public static int ch_nbr = 0x7f0b009f;
    public static int ch_nbr1 = 0x7f0b00a0;
    public static int code = 0x7f0b00ad;
    public static int compte = 0x7f0b00b1;
    public static int content = 0x7f0b00b6;
    public static int cover = 0x7f0b00c6;
    public static int data = 0x7f0b00cd;
    public static int date = 0x7f0b00ce;
    public static int description = 0x7f0b00d6;
    public static int detail = 0x7f0b00dd;
    public static int en = 0x7f0b0103;
    public static int epg_ind = 0x7f0b0109;
    public static int expiration = 0x7f0b013f;
    public static int fav = 0x7f0b0144;
    public static int favorite = 0x7f0b0145;
    public static int favorites_ind = 0x7f0b0146;
    public static int fr = 0x7f0b0158;
    public static int genre = 0x7f0b015c;
    public static int grouplive = 0x7f0b0166;
    public static int idgrouprecycler = 0x7f0b018a;
    public static int image = 0x7f0b018e;
    public static int imageView2 = 0x7f0b018f;
    public static int imageView3 = 0x7f0b0190;
    public static int item = 0x7f0b019e;
    public static int item_cat = 0x7f0b019f;
    public static int l_about = 0x7f0b01a3;
    public static int l_account = 0x7f0b01a4;
    public static int l_language = 0x7f0b01a5;
    public static int language = 0x7f0b01a8;
    public static int layout_bg = 0x7f0b01aa;
    public static int layout_stub_live = 0x7f0b01ab;
    public static int layout_stub_series = 0x7f0b01ac;
    public static int layout_stub_settings = 0x7f0b01ad;
    public static int layout_stub_vod = 0x7f0b01ae;
    public static int listChaines = 0x7f0b01d5;
    public static int listGroups = 0x7f0b01d6;
    public static int live = 0x7f0b01d9;
    public static int logout = 0x7f0b01db;
    public static int mac = 0x7f0b01dd;
    public static int main = 0x7f0b01de;
    public static int menu = 0x7f0b0207;
    public static int movie = 0x7f0b0213;
    public static int name = 0x7f0b022c;
    public static int nameGroup = 0x7f0b022d;
    public static int name_played = 0x7f0b022e;
    public static int next = 0x7f0b0331;
    public static int navTitleTV = 0x7f0b022f;
    public static int navigation = 0x7f0b0230;
    public static int nestedProgress = 0x7f0b0239;
    public static int number = 0x7f0b0245;
    public static int player_view = 0x7f0b0270;
    public static int pred = 0x7f0b0332;
    public static int radiogroup = 0x7f0b0279;
    public static int ratingBar = 0x7f0b027a;
    public static int recyclerCat = 0x7f0b027d;
    public static int recyclerContent = 0x7f0b027e;
    public static int recyclerEpisode = 0x7f0b027f;
    public static int recyclerSeason = 0x7f0b0280;
    public static int refrech = 0x7f0b0281;
    public static int restore = 0x7f0b0283;
    public static int rows_frame = 0x7f0b028e;
    public static int searchView = 0x7f0b029a;
    public static int search_btn = 0x7f0b0333;
    public static int search_ind = 0x7f0b02a1;
    public static int season = 0x7f0b02a7;
    public static int selected = 0x7f0b02aa;
    public static int series = 0x7f0b02ae;
    public static int settings = 0x7f0b02af;
    public static int simpleDigitalClock = 0x7f0b02b6;
    public static int sub_categories = 0x7f0b02d6;
    public static int subcat = 0x7f0b02d7;
    public static int textClock = 0x7f0b02ec;
    public static int textView = 0x7f0b02f2;
    public static int title1 = 0x7f0b0300;
    public static int title2 = 0x7f0b0301;
    public static int title3 = 0x7f0b0302;
    public static int title4 = 0x7f0b0303;
    public static int title5 = 0x7f0b0304;
    public static int title6 = 0x7f0b0305;
    public static int title7 = 0x7f0b0306;
    public static int titleGroup = 0x7f0b0308;
    public static int top = 0x7f0b030e;
    public static int type = 0x7f0b031c;
    public static int valider = 0x7f0b0322;
    public static int videoView = 0x7f0b0324;
    public static int watch = 0x7f0b0330;
  }

  public static final class layout {
    private layout() {}

    public static int activity_authentication = 0x7f0e001c;
    public static int activity_download_data = 0x7f0e001d;
    public static int activity_intro = 0x7f0e001e;
    public static int activity_live = 0x7f0e001f;
    public static int activity_main = 0x7f0e0020;
    public static int activity_movie_details = 0x7f0e0021;
    public static int activity_player = 0x7f0e0022;
    public static int activity_series_details = 0x7f0e0023;
    public static int item_cat = 0x7f0e003e;
    public static int item_episode = 0x7f0e003f;
    public static int item_list_category = 0x7f0e0040;
    public static int item_movie = 0x7f0e0041;
    public static int item_season = 0x7f0e0042;
    public static int list_item = 0x7f0e007e;
    public static int list_item_group = 0x7f0e007f;
    public static int movies_activity = 0x7f0e0093;
    public static int player_controller = 0x7f0e00c3;
    public static int series_activity = 0x7f0e00c7;
    public static int stub_live_layout = 0x7f0e00c8;
    public static int stub_series_layout = 0x7f0e00c9;
    public static int stub_settings_layout = 0x7f0e00ca;
    public static int stub_vod_layout = 0x7f0e00cb;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_banner = 0x7f100000;
    public static int ic_banner_foreground = 0x7f100001;
    public static int ic_launcher = 0x7f100002;
    public static int ic_launcher_foreground = 0x7f100003;
    public static int ic_launcher_round = 0x7f100004;
  }

  public static final class raw {
    private raw() {}

    public static int firetvintro = 0x7f120000;
  }

  public static final class string {
    private string() {}

    public static int a_propos = 0x7f130000;
    public static int about_text = 0x7f13001c;
    public static int add = 0x7f13001d;
    public static int add_favorie = 0x7f13001e;
    public static int add_favorites = 0x7f13001f;
    public static int address_mac = 0x7f130020;
    public static int app_name = 0x7f130022;
    public static int arabe = 0x7f130024;
    public static int are_you_sure_you_want_to_logout = 0x7f130025;
    public static int cancel = 0x7f130034;
    public static int categories = 0x7f130035;
    public static int code = 0x7f13003a;
    public static int code_info = 0x7f13003b;
    public static int compte = 0x7f13003c;
    public static int confirmation_mot_de_passe = 0x7f13003d;
    public static int confirmation_mot_de_passe_est_incorrect = 0x7f13003e;
    public static int cr_er_un_mot_de_passe = 0x7f13003f;
    public static int d_connexion = 0x7f130040;
    public static int downloading_categories_channels_data = 0x7f130042;
    public static int downloading_categories_movies_data = 0x7f130043;
    public static int downloading_categories_series_data = 0x7f130044;
    public static int downloading_group_series_data = 0x7f130045;
    public static int downloading_groups_movies_data = 0x7f130046;
    public static int downloading_series_data = 0x7f130047;
    public static int englais = 0x7f130048;
    public static int entrez_votre_code = 0x7f130049;
    public static int entrez_votre_mot_de_passe = 0x7f13004a;
    public static int epg = 0x7f13004b;
    public static int erreur_de_communication = 0x7f13004c;
    public static int expiration = 0x7f130084;
    public static int expiration_date = 0x7f130085;
    public static int fav = 0x7f130089;
    public static int favorie = 0x7f13008a;
    public static int favorites = 0x7f13008b;
    public static int film = 0x7f13008c;
    public static int francais = 0x7f13008d;
    public static int langue = 0x7f130091;
    public static int live = 0x7f1300b8;
    public static int mot_de_passe_erron = 0x7f1300e5;
    public static int mot_de_passe_est_vide = 0x7f1300e6;
    public static int movie = 0x7f1300e7;
    public static int movies = 0x7f1300e8;
    public static int no_epg = 0x7f130127;
    public static int no_favorites_channels = 0x7f130128;
    public static int no_favorites_movies = 0x7f130129;
    public static int no_favorites_series = 0x7f13012a;
    public static int not_found = 0x7f13012b;
    public static int ok = 0x7f13012c;
    public static int others = 0x7f13012e;
    public static int re = 0x7f130134;
    public static int regarder = 0x7f130135;
    public static int remove = 0x7f130136;
    public static int remove_favorie = 0x7f130137;
    public static int remove_favorites = 0x7f130138;
    public static int restore = 0x7f130139;
    public static int season = 0x7f13013e;
    public static int series = 0x7f13013f;
    public static int setting = 0x7f130140;
    public static int settings = 0x7f130141;
    public static int shose_option = 0x7f130142;
    public static int sniffing = 0x7f130145;
    public static int valider = 0x7f130149;
  }

  public static final class style {
    private style() {}

    public static int AppCompatAlertDialogStyle = 0x7f14000b;
    public static int Base_Theme_FireTV = 0x7f14005a;
    public static int RatingBar = 0x7f140166;
    public static int SearchViewStyle3 = 0x7f140178;
    public static int Theme_FireTV = 0x7f140268;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f170000;
    public static int data_extraction_rules = 0x7f170001;
  }
}

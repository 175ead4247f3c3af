/*
 * Holds string constants that name layouts, view ids, drawables, colors, styles and string
 * resources. Callers hand them to ResourceUtil, as AccountPopView does: getLayoutId for layouts
 * and getResId for view ids. Most values start with wan_, but some view ids do not, and a few STR_
 * constants hold finished Chinese sentences instead of names. The class holds only static final
 * fields, so no value changes at run time and no call order matters.
 */
package com.rallabex.sdk.ui;

/**
 * 控件的资源ID
 */
public class ResourceId {

     /**
     * ------------------------- 通用控件 -------------------------------
     */
    /** * 界面 */
    public static final String FRAME_COMMOM    = "wan_frame_content";

    /**
     * From here to TV_VISITOR_LOGIN the values have no wan_ prefix, unlike most entries, so a
     * matching resource carries exactly these bare names.
     */
    public static final String RL_ACCOUNT_LOGIN    = "rl_account_login";
    public static final String TV_ACCOUNT_LOGIN    = "tv_account_login";

    public static final String RL_RECEIVE_GIFT    = "rl_receive_gift";

    public static final String RL_RECOMMEND_GAME    = "rl_recommend_game";

    public static final String RL_VISITOR_LOGIN    = "rl_visitor_login";
    public static final String TV_VISITOR_LOGIN    = "tv_visitor_login";

    /** * 界面 */
    public static final String ACTIVITY_FRAME    = "wan_activity_commom";
    /**
     * Only the value is passed on, never the constant name, so DIALOG_EXIT and DIALOG_Agreement
     * are looked up by their wan_diglog_ spelling.
     */
    public static final String DIALOG_REAL_NAME  = "wan_dialog_real_name_registration";
    public static final String DIALOG_NOTICE     = "wan_dialog_notice";
    public static final String DIALOG_TIPS       = "wan_dialog_tips";
    public static final String DIALOG_WEB        = "wan_dialog_web";
    public static final String DIALOG_EXIT       = "wan_diglog_exit";
    public static final String DIALOG_Agreement       = "wan_diglog_agreement";
    public static final String DIALOG_PERMISSION = "wan_permission_view";
    /**
     * These three values drop the dialog_ segment that the DIALOG_ layout names above carry, so
     * they cannot be built from DIALOG_PERMISSION's value.
     */
    public static final String DIALOG_PERMISSION_BTN_AGREE   = "wan_is_agree";
    public static final String DIALOG_PERMISSION_BTN_NO_AGREE= "wan_no_agree";
    public static final String DIALOG_PERMISSION_WEBVIEW     = "wan_privacy";

    /**
     * AccountPopView inflates this layout through ResourceUtil.getLayoutId as the popup's whole
     * content view.
     */
    public static final String POPWINDOW_ACCOUNT     = "wan_view_pop_account";
    /**
     * The row layout handed to the ArrayAdapter in AccountPopView.setData. It has to contain the
     * TV_POP_ACCOUNT view, because getView looks that view up in every row and sets its text.
     */
    public static final String ITEM_POP_ACCOUNT     = "wan_item_account";
    /**
     * Looked up with getResId inside the POPWINDOW_ACCOUNT layout. AccountPopView attaches its
     * click handler and adapter to it, so that layout has to contain it.
     */
    public static final String LISTVIEW_ACCOUNT     = "wan_lv_account_pop";
    /**
     * The TextView in each row that receives the colored 用户 or 游客 prefix followed by the account.
     */
    public static final String TV_POP_ACCOUNT     = "wan_tv_item_account";

    /** * 样式 */
    public static final String STYLES_DIALOG     = "wand_style_dialog";

     /** * 颜色 */
    public static final String COLOR_BLUE    = "wan_color_blue";
    public static final String COLOR_ORINGIN = "wan_color_origin";

     /** * shape-drawable */
    public static final String DRAWABLE_SHAPE_CORNERS_ORIGIN_BIG    = "wan_shape_corners_origin_big";
    /**
     * The gradient value is wan_shape_gradient, without the corners_ segment its constant name
     * carries.
     */
    public static final String DRAWABLE_SHAPE_CORNERS_GRAY          = "wan_shape_corners_gray";
    public static final String DRAWABLE_SHAPE_CORNERS_GRADIENT      = "wan_shape_gradient";

     /** * 编辑框 */
    public static final String EDIT_COMMON   = "wan_edit_common";
    /** 登录 **/
    public static final String STR_ACCOUNT_LOGIN      = "wan_str_login_by_account";
    /**
     * These login STR_ values are string resource names prefixed wan_str_, not display text,
     * unlike STR_INPUT_REAL_ID and the other sentence-valued constants further down.
     */
    public static final String STR_HINT_INPUT_ACCOUNT = "wan_str_hint_input_account";
    public static final String STR_HINT_INPUT_PASSWORD= "wan_str_hint_input_password";
    public static final String STR_HINT_INPUT_PHONE_NUMBER = "wan_str_hint_input_phone_number";
    public static final String STR_HINT_INPUT_VERIFICATION_CODE = "wan_str_hint_input_verification_code";
    public static final String STR_GET_VERIFICATION_CODE = "wan_str_get_verification_code";
    public static final String STR_REGISTER_QUICKLY   = "wan_str_register_quickly";
    public static final String STR_FORGET_PASSWORD    = "wan_str_forget_password";
    /** 切换账号 */
    public static final String STR_ACCOUNT_CHANGE    = "wan_str_change_account";
    /** 通用-返回 */
    public static final String STR_BACK              = "wan_str_return";
    public static final String STR_ALLOW_CHANGE_PASSWORD_AND_ACCOUNT    = "wan_str_allow_change_password_and_account";
    /** 忘记密码 */
    public static final String STR_FORGET_PASSWORD_OR_ACCOUNT    = "wan_str_forget_password_or_account";
    /** 通用-确定 */
    public static final String STR_OK                = "wan_str_ok";
    /** 通用-进入游戏 */
    public static final String STR_ENTER_GAME        = "wan_str_inter_game";
    /** 找回密码 */
    public static final String STR_GET_BACK_PASSWORD = "wan_str_password_get_back";
    /** 返回登录 */
    public static final String STR_BACK_TO_LOGIN     = "wan_str_return_login";
    /** 重置密码 */
    public static final String STR_RESET_PASSWORD    = "wan_str_password_reset";

    /** 图片 */
    public static final String IMG_AGREEMENT_ACCEPT = "wan_tv_agreement_accept";
    /**
     * The edit-field images come as a right and left pair that differ only in the last word.
     */
    public static final String IMG_EDIT_RIGHT   = "wan_img_edit_right";
    public static final String IMG_EDIT_LEFT   = "wan_img_edit_left";
    public static final String IMG_AUTO_LOGIN_AVATAR = "wan_img_user_avatar";
    /**
     * Unlike its neighbors, this value has no wan_ prefix.
     */
    public static final String IV_CHOOSE_LOGIN_LOGO = "iv_choose_login_logo";

    /** agreement */
    public static final String LY_AGREEMENT_VIEW = "wan_ly_agreement_common";
    public static final String TV_AGREEMENT      = "wan_tv_agreement_user";
    public static final String TV_AGREEMENT_PRIVACY      = "wan_tv_agreement_privacy";
    /**
     * Unlike DIALOG_PERMISSION_WEBVIEW, this web view id keeps the wan_dialog_ prefix.
     */
    public static final String WEBVIEW_AGREEMENT = "wan_dialog_agreement_webview";

     /** --------------------- Float ---------------------------- */
    public static final String IMG_FLOAT_VIEW_LEFT = "wan_img_float_logo_bg_left";
    /**
     * The IMG_ pair ends in _bg_left and _bg_right, and the RL_ pair below uses the same endings
     * after wan_rl_.
     */
    public static final String IMG_FLOAT_VIEW_RIGHT = "wan_img_float_logo_bg_right";

    public static final String IMG_FLOAT_RL_VIEW_LEFT = "wan_rl_float_logo_bg_left";
    public static final String IMG_FLOAT_RL_VIEW_RIGHT = "wan_rl_float_logo_bg_right";

    /**
     * LL_VIEW_FLOAT and LAYOUT_FLOAT_VIEW have no left or right twin, while the two close images
     * next to them do.
     */
    public static final String LL_VIEW_FLOAT = "wan_ll_view_float";
    public static final String IMG_FLOAT_MENU_LEFT_CLOSE   = "wan_img_float_left";
    public static final String IMG_FLOAT_MENU_RIGHT_CLOSE   = "wan_img_float_right";

    public static final String LAYOUT_FLOAT_VIEW   = "wan_view_float";

    /**
     * Each float logo below has a _MSG twin whose value is the plain value plus _msg; for example,
     * wan_logo_normal_left becomes wan_logo_normal_left_msg. The redbag icons keep the same rule.
     */
    public static final String MIP_FLOAT_LOGO_LEFT_DEFAULT   = "wan_logo_normal_left";
    public static final String MIP_FLOAT_LOGO_LEFT_DEFAULT_MSG   = "wan_logo_normal_left_msg";

    public static final String MIP_FLOAT_LOGO_RIGHT_DEFAULT   = "wan_logo_normal_right";
    public static final String MIP_FLOAT_LOGO_RIGHT_DEFAULT_MSG   = "wan_logo_normal_right_msg";


    /**
     * The _COMPANY names drop the normal_ segment: wan_logo_left rather than wan_logo_normal_left.
     */
    public static final String MIP_FLOAT_LOGO_LEFT_COMPANY   = "wan_logo_left";
    public static final String MIP_FLOAT_LOGO_LEFT_COMPANY_MSG   = "wan_logo_left_msg";

    public static final String MIP_FLOAT_LOGO_RIGHT_COMPANY   = "wan_logo_right";
    public static final String MIP_FLOAT_LOGO_RIGHT_COMPANY_MSG   = "wan_logo_right_msg";


    /**
     * The _SORB_COMPANY names add _sorb before any _msg ending, so wan_logo_left_sorb becomes
     * wan_logo_left_sorb_msg.
     */
    public static final String MIP_FLOAT_LOGO_LEFT_SORB_COMPANY   = "wan_logo_left_sorb";
    public static final String MIP_FLOAT_LOGO_LEFT_SORB_COMPANY_MSG   = "wan_logo_left_sorb_msg";

    public static final String MIP_FLOAT_LOGO_RIGHT_SORB_COMPANY   = "wan_logo_right_sorb";
    public static final String MIP_FLOAT_LOGO_RIGHT_SORB_COMPANY_MSG   = "wan_logo_right_sorb_msg";

    /**
     * The close icons are the only float icon pair here without a _MSG twin.
     */
    public static final String MIP_FLOAT_CLOSE_LEFT   = "wan_icon_close_float_left";
    public static final String MIP_FLOAT_CLOSE_RIGHT   = "wan_icon_close_float_right";

    /**
     * The redbag icons use wan_icon_ instead of wan_logo_ and put the side before redbag, as in
     * wan_icon_left_redbag.
     */
    public static final String MIP_FLOAT_LEFT_REDBAG   = "wan_icon_left_redbag";
    public static final String MIP_FLOAT_LEFT_REDBAG_MSG   = "wan_icon_left_redbag_msg";

    public static final String MIP_FLOAT_RIGHT_REDBAG   = "wan_icon_right_redbag";
    public static final String MIP_FLOAT_RIGHT_REDBAG_MSG   = "wan_icon_right_redbag_msg";

    /**
     * The sorb redbag names put _sorb after redbag and before _msg, as
     * wan_icon_left_redbag_sorb_msg shows.
     */
    public static final String MIP_FLOAT_LEFT_REDBAG_SORB   = "wan_icon_left_redbag_sorb";
    public static final String MIP_FLOAT_LEFT_REDBAG_SORB_MSG   = "wan_icon_left_redbag_sorb_msg";

    public static final String MIP_FLOAT_RIGHT_REDBAG_SORB   = "wan_icon_right_redbag_sorb";
    public static final String MIP_FLOAT_RIGHT_REDBAG_SORB_MSG   = "wan_icon_right_redbag_sorb_msg";

    /** --------------------- 账号界面 ---------------------------- */

    public static final String SMALL_ICON_ACCOUNT   = "wan_icon_small_account";
    /**
     * The small input icons share the wan_icon_small_ prefix, as do SMALL_ICON_QQ and
     * SMALL_ICON_BACK further down.
     */
    public static final String SMALL_ICON_PHONE = "wan_icon_small_phone";
    public static final String SMALL_ICON_LOCK = "wan_icon_small_lock";

    /**
     * In the eye pair, the open constant maps to a name ending in _visible and the closed one to
     * _invisible.
     */
    public static final String MIP_EYES_OPEN = "wan_icon_password_visible";
    public static final String MIP_EYES_CLOSE = "wan_icon_password_invisible";

    /** 游客入口 -- 提示 */
    public static final String STR_VISITOR_TIPS      = "wan_str_visitor_tips";
    /**
     * This view id pairs with the STR_VISITOR_TIPS string name just above: wan_tv_ for the view,
     * wan_str_ for the text.
     */
    public static final String TV_VISITOR_TIP      = "wan_tv_visitor_tip";
    /** 注册 */
    public static final String STR_MOMENT_REGISTER      = "wan_str_moment_register";

    /**
     * The three values extend wan_img_float_menu with nothing, _txt and _msg respectively.
     */
    public static final String IMG_FLOAT_MENU_ADAPTER_IMAGE     = "wan_img_float_menu";
    public static final String IMG_FLOAT_MENU_ADAPTER_TXT       = "wan_img_float_menu_txt";
    public static final String IMG_FLOAT_MENU_ADAPTER_MSG       = "wan_img_float_menu_msg";

    /**
     * Each menu icon value is wan_float_icon_ followed by one word.
     */
    public static final String MIP_FLOAT_MENU_IMG_NAME = "wan_float_icon_realname";
    public static final String MIP_FLOAT_MENU_IMG_QQGROUP = "wan_float_icon_qqgroup";
    public static final String MIP_FLOAT_MENU_IMG_MESSAGE = "wan_float_icon_message";
    public static final String MIP_FLOAT_MENU_IMG_SERVICE = "wan_float_icon_service";
    public static final String MIP_FLOAT_MENU_IMG_CENTER = "wan_float_icon_center";
    public static final String MIP_FLOAT_MENU_IMG_SHARE = "wan_float_icon_share";
    public static final String MIP_FLOAT_MENU_IMG_GIFT = "wan_float_icon_gift";
    public static final String MIP_FLOAT_MENU_IMG_GAME = "wan_float_icon_game";
    public static final String MIP_FLOAT_MENU_IMG_REDBAG = "wan_float_icon_redbag";
    public static final String RECYCLER_FLOAT_MENU_LIST = "wan_recycler_float_menu";
    public static final String LAYOUT_FLOAT_MENU = "wan_view_float_menu";
    /**
     * The value follows the wan_item_ form that ITEM_POP_ACCOUNT also uses for its row layout.
     */
    public static final String LAYOUT_ADAPTER_FLOAT_MENU = "wan_item_float_menu";

    /**
     * The arrow pair differs only in its last word, bottom or top.
     */
    public static final String MIP_ARROWS_BOTTOM = "wan_icon_arrows_bottom";
    public static final String MIP_ARROWS_TOP = "wan_icon_arrows_top";


    /** 账号输入框 */
    public static final String LY_ACCOUNT_VIEW                  = "wan_view_account_input";
    /** 密码输入框 */
    public static final String LY_PASSWORD_VIEW                 = "wan_view_password_input";
    /** 图片 */
    public static final String MIP_ACCOUNT                      = "wan_icon_account";
    /**
     * The pick and unpick values differ only by the un prefix.
     */
    public static final String MIP_PICK                         = "wan_icon_pick";
    public static final String MIP_UNPICK                       = "wan_icon_unpick";

    /** 实名认证 */
    public static final String LY_REAL_ID_VIEW                  = "wan_view_id_input";
    /**
     * The real-name input views follow the wan_view_..._input form used by LY_ACCOUNT_VIEW and
     * LY_PASSWORD_VIEW.
     */
    public static final String LY_REAL_NAME_VIEW                 = "wan_view_name_input";
    public static final String LY_VERIFICATION_CODE_VIEW                 = "wan_view_verification_code_input";
    public static final String STR_REAL_NAME_REGISTRATION       = "wan_str_real_name_registration";
    /**
     * Holds the Chinese prompt asking for an ID card number itself, not a resource name, so it is
     * text to display rather than a key to look up.
     */
    public static final String STR_INPUT_REAL_ID                = "请输入您的身份证号";
    /**
     * Like STR_INPUT_REAL_ID, this is the literal prompt for the real name, not a resource name.
     */
    public static final String STR_INPUT_REAL_NAME              = "请输入您的真实姓名";
    /** 图片 */
    public static final String MIP_DELETE                 = "wan_icon_delete";

    /**
     * The cancel and confirm views share the wan_tv_real_name_register_ prefix.
     */
    public static final String TV_REAL_NAME_CANCEL                  = "wan_tv_real_name_register_cancel";
    public static final String TV_REAL_NAME_CONFIRM                = "wan_tv_real_name_register_confirm";

    /** 支付 */
    public static final String FRAGMENT_PAY                      = "wan_fragment_pay";
    public static final String TV_PAY_AMOUNT                      = "wan_tv_pay_amount";
    public static final String TV_PAY_DESC                      = "wan_tv_pay_decs";
    /**
     * This is the only value in the class with the wan_gv_ prefix.
     */
    public static final String GV_PAY_WAY                      = "wan_gv_pay_way";

    /** 选择支付方式item**/
    public static final String ITEM_PAY_WAY                      = "wan_item_pay_way";
    /**
     * The pay-way row ids have no wan_ prefix, unlike the wan_item_pay_way layout next to them.
     */
    public static final String IMG_ITEM_PAY_WAY_ICON                      = "img_item_pay_way_icon";
    public static final String TV_ITEM_PAY_WAY_NAME                      = "tv_item_pay_way_name";

    /**
     * The pay icons share wan_pay_icon_, and only the last segment differs for each way.
     */
    public static final String MIP_PAY_WAY_WECHAT = "wan_pay_icon_wxpay";
    public static final String MIP_PAY_WAY_QUICK = "wan_pay_icon_yhpay";
    public static final String MIP_PAY_WAY_UNION = "wan_pay_icon_ylpay";
    public static final String MIP_PAY_WAY_ALI = "wan_pay_icon_alipay";

    /** 登录界面登录方式 */
    public static final String FRAGMENT_LOGIN_BY_ACCOUNT        = "wan_fragment_account_login";
    /**
     * Each login fragment layout value starts with wan_fragment_.
     */
    public static final String FRAGMENT_VISITOR_LOTIN        = "wan_fragment_visitor_login";
    public static final String FRAGMENT_AUTO_LOTIN        = "wan_fragment_auto_login";
    public static final String FRAGMENT_BINDING_PHONE        = "wan_fragment_phone_binding";


    /**  ---------- 提示框 */
    public static final String TV_TIPS_CONTENT                  = "wan_tv_tips_content";
    /**
     * TV_TIPS_CONTENT, TV_TIPS_OK and TV_TIPS_CANCEL share the wan_tv_tips_ prefix.
     */
    public static final String TV_TIPS_OK                     = "wan_tv_tips_ok";
    public static final String TV_TIPS_CANCEL                 = "wan_tv_tips_cancel";


    /** ----------- 上部分 */
    public static final String TV_TITLE                      = "wan_tv_title";
    public static final String IMG_TITLE                      = "wan_img_logo";
    public static final String TV_RIGHT_TITLE                      = "wan_tv_right";


    /**
     * The left and right common buttons differ only in their last word.
     */
    public static final String BTN_COMMON_LEFT                      = "wan_tv_common_btn_left";
    public static final String BTN_COMMON_RIGHT                      = "wan_tv_common_btn_right";

    /**
     * STR_ACCOUNT_LOGIN_MODE holds wan_str_account_login, which is distinct from
     * STR_ACCOUNT_LOGIN's wan_str_login_by_account above.
     */
    public static final String STR_ACCOUNT_LOGIN_MODE                      = "wan_str_account_login";
    public static final String STR_PHONE_LOGIN                      = "wan_str_login_by_phone";
    public static final String STR_VERIFICATION_CODE_LOGIN                      = "wan_str_login_by_verification_code";
    public static final String STR_PHONE_PASSWORD_LOGIN                      = "wan_str_login_by_phone_password";
    public static final String STR_VISITOR_LOGIN_MODE                      = "wan_str_visitor_login";

    /** ----------- 下部分 */
    public static final String BTN_RED_BIG                      = "wan_tv_theme_big_btn";
    public static final String BTN_ACCOUNT_LOGIN_LEFT                      = "wan_tv_account_left_tips";
    public static final String BTN_ACCOUNT_LOGIN_FORGET_PASSWORD    = "wan_tv_account_forget_password";

    /**
     * This view id pairs with the STR_GET_VERIFICATION_CODE string name: wan_tv_ for the view,
     * wan_str_ for the text.
     */
    public static final String BTN_GET_VERIFICATION_CODE                      = "wan_tv_get_verification_code";


     /** 默认-QQ */
    public static final String SMALL_ICON_QQ = "wan_icon_small_qq";

     /** 默认-返回 */
    public static final String SMALL_ICON_BACK = "wan_icon_small_back";

     /** 关于我们- 默认logo*/
    public static final String MIP_LOGO_INFO_DEFAULT = "wan_img_info_logo_default";

     /** 关于我们- logo*/
    public static final String MIP_LOGO_INFO = "wan_img_info_logo";

     /** 登录失效 */
    public static final String STR_LOGIN_IN_VAIL                      = "登录失效，请重新登录";


     /** 保存二维码成功 */
    public static final String STR_SAVE_QR_CODE_SUCCESS                      = "二维码已保存至手机相册！";

     /** 保存截图成功 */
    public static final String STR_SAVE_SCREEN_SHOT_SUCCESS                      = "您的帐号信息已截图保存至手机相册！";

    /**
     * MIP_KEY and MIP_LOCK are single names with no left or right form.
     */
    public static final String MIP_KEY                      = "wan_icon_key";

    public static final String MIP_LOCK                      = "wan_icon_lock";

    /**
     * Each web page value carries wan_ followed by a type segment such as progress, web, rl, img
     * or tv.
     */
    public static final String PRO_WEB_BAR                      = "wan_progress_web_bar";
    public static final String WEB_CONTENT                   = "wan_web_content";
    public static final String WEB_TITLE_LAYOUT                     = "wan_rl_web_title";
    public static final String WEB_TITLE_IMG_BACK                     = "wan_img_web_title_back";
    public static final String WEB_TITLE_TEXT                     = "wan_tv_web_title";

     /** toast **/
    public static final String TOAST_VIEW                   = "wan_toast_layout";
    /**
     * The toast view ids are camelCase with no wan_ prefix, unlike TOAST_VIEW's layout name.
     */
    public static final String TOAST_BACKGROUND_VIEW                   = "toastBackgroundView";
    public static final String TV_SHOW_TOAST                   = "tvShowToast";

}

/*
 * Collects the shared constants of the download code: integer codes for kinds of download, install
 * and uninstall work, two key names, and string action names.
 */
package com.briratec.momo.download;

/**
 *
 * 说明: 全局变量
 */

public class DownloadConstant {
    /**
     * The integer codes from 1 to 8 are all distinct, so any of them can be told apart when passed
     * through one int field.
     */
    public static final int WHAT_ACTION_TAG = 7;

    // 游戏下载标签
    public static final int DOWNLOAD_GAME = 1;
    public static final int DOWNLOAD_RING = 2;
    public static final int DOWNLOAD_WALLPAPER = 3;
    public static final int DOWNLOAD_APP = 4;
    public static final int DOWNLOAD_GAME_DATA = 5;
    public static final int UNINSTALL_GAME = 6;
    public static final int INSTALL_GAME = 8;
    public static final String FILE_ID = "fileId";
    public static final String DOWNLOAD_DATA = "downloadData";


    /**
     * Action names are plain strings compared by value, so senders and receivers must use these
     * constants exactly.
     */
    public static final String ACTION_DATA_INIT_FINISH = "action_data_init_finish";
    public static final String ACTION_UPDATE_ALL_DATA = "action_update_all_data";
    public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";
    public static final String ACTION_UNINSTALL_FINISH = "action_uninstall_finish";
    public static final String ACTION_INSTALL_FINISH = "action_install_finish";
    public static final String ACTION_TAG_CHANGE_FINISH = "action_tag_change_finish";
    public static final String ACTION_TAG_CHANGE_FINISHS = "action_tag_change_finishs";
    public static final String ACTION_CHECK_STATE = "com.suning.market.action_check_state";

    public static final String ACTION_REGISTER_FINISH = "action_register_finish";

}

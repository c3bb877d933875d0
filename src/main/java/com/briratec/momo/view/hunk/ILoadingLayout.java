package com.briratec.momo.view.hunk;

/**
 * Contract for the views that show pull-to-refresh progress. The owner drives them through
 * setState and reads the current State back with getState. onPull receives the scroll amount while
 * the user drags, and getContentSize reports the layout's content size.
 */
public interface ILoadingLayout {

    /**
     * 下拉刷新控件状态
     */
    public static enum State {
        /**
         * Initial
         */
        NONE,
        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET,
        /**
         * UI_STATE_PULL_DOWN_TO_REFRESH 下拉开始刷新 When the UI is in a state which means
         * that user is interacting with the Pull-to-Refresh function.
         */
        PULL_TO_REFRESH,
        /**
         * UI_STATE_RELEASE_TO_REFRESH 松开进入刷新模式 When the UI is in a state which means
         * that user has released the Pull-to-Refresh.
         */
        RELEASE_TO_REFRESH,
        /**
         * UI_STATE_REFRESHING 刷新中 When the UI is currently refreshing, caused by
         * confirmed
         */
        REFRESHING,
        /**
         * When the UI is currently refreshing, caused by confirmed
         */

        @Deprecated
        LOADING,
        /**
         * 没有更多数据的状态,指刷新了之后没有数据的状态
         */
        NO_MORE_DATA
    }

    /**
     * Set latest Visual State.
     *
     * @param state {@link State}
     */
    public void setState(State state);

    /**
     * Get Current Mode.
     *
     * @return Current Mode.
     */
    public State getState();

    /**
     * Callback while the layout is being pulled.
     */
    public void onPull(float scrollValue);

    /**
     * Size of the layout's content.
     */
    public int getContentSize();
}

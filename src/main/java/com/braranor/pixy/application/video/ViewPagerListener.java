package com.braranor.pixy.application.video;

/**
 * Paging callbacks from ViewPagerLayoutManager; positions are adapter positions.
 */
public interface ViewPagerListener {

    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 选中视频
     *
     * @param isNext        是否是滑到了下一页
     * @param position      当前索引
     */
    void onPageSelected(int position, boolean isNext);

    /**
     * 释放视频
     *
     * @param isNext        是否是滑到了下一页
     * @param position      当前索引
     */
    void onPageRelease(boolean isNext, int position);
}

package com.evteria.knights.download;

/**
 * Events are sent between threads as ordinal(), so reordering constants changes what queued
 * messages decode to.
 */
public enum DownloadAction {
    /**
     * 开始下载
     */
    BeginDownload,
    /**
     * 恢复下载
     */
    ResumeDownload,
    /**
     * 下载暂停
     */
    DownloadPause,
    /**
     * 下载失败
     */
    DownloadFail,
    /**
     * 下载完成
     */
    DownloadFinish,
    /**
     * 检查程序
     */
    CheckingPkg,
    /**
     * 检查程序失败
     */
    CheckingPkgFail,
    /**
     * 安装
     */
    BeginInstall,
    /**
     * 安装完成
     */
    InstallFinish,
    /**
     * 安装失败
     */
    InstallFail,


    /**
     * 移除下载任务
     */
    REMOVE;
}

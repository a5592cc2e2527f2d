/*
 * Loading size passed through setRemoteVideoViewGroup to onChangeRemote: small, big or none.
 */
package com.zenmetix.nimlibrary

/**
 * 远程view显示加载的大小
 */
enum class ShowLoad {
    SMALL,
    BIG,
    NON
}

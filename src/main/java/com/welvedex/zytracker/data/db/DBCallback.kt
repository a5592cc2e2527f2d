package com.welvedex.zytracker.data.db

/**
 * 数据库回调封装每一条查询到的结果回调
 */
interface DBCallback<T> : SuccessCallback<T>, FailedCallback

package com.peldebex.mobile.upgrade.checkupdate

/**
 * 更新弹框未给出应答时 requestAppUpdateForResult 抛出
 */
class InlineRequestUpdateException : Exception()

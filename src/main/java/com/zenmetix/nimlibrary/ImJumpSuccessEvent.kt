package com.zenmetix.nimlibrary

/**
 * 已跳转到聊天页面（EventBus事件）
 */
class ImJumpSuccessEvent

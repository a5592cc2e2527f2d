/*
 * Base for finding a JsAction by key, where subclasses fill actionMap and implement findAction.
 */
package com.pelvelix.jsbridge.help

/**
 * 描述：Action 帮助类，使得其他的工具独立于具体的项目
 */
abstract class JsActionHelp {

    protected val actionMap: MutableMap<String, JsAction?> = mutableMapOf()

    abstract fun findAction(name: String?): JsAction?
}

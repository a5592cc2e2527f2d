package com.pelvelix.annotation

/**
 * 用于实现jsInterface的function方法的注解
 * value：注解的方法名(js的调用)
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class Action(val value: String = "")

/*
 * Marker interface with no methods that BasePresenter's View type parameter must implement.
 */
package com.norvora.prescription.mvp.base;

public interface BaseView {
    //view的基础接口,暂时不做什么操作
    //如果view没有基础的方法,就是哪个界面一个BaseView
}

/*
 * Holds a single ApiManager, created lazily, and declares a callback type for shop request
 * results.
 */
package com.norvora.prescription.sailer.bll.network;

/**
 *接口管理类
 */
public class ApiManager {
    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM loads this holder on the first getInstance call, so the instance is built once,
     * then, without explicit locking.
     */
    private static class SingletonHolder {
        private static ApiManager instance = new ApiManager();
    }


    /**
     * 获取店铺返回的接口
     * @param <T>
     */
    public interface RequestShopListener<T> {
        public void getResult(int state, int errorcode, T result);
    }

}

/*
 * Holds the action name strings, grouped by feature under block comments. Being static final
 * String literals, they are inlined into callers at compile time, so changing a value means
 * rebuilding its callers.
 */
package com.norvora.prescription.constant;

/**
 * 文件描述：Action常量
 */
public class NetAction {

    public static final String DRUG_SWEEP_DELETE = "drug-sweep-delete"; // 删除扫码记录

    /**
     * 小Q相关
     */
    public static final String LITTLE_Q_HISTORY = "little-q-history";

    /**
     * 疾病数据相关
     */
    public static final String OPERATION_LIST = "operation-list";// 手术项目列表
    public static final String OPERATION_TIME_LIST = "operation-time-list";// 手术时间列表
    public static final String OPERATION_TIME_SAVE = "operation-time-save";// 保存手术时间列表

    /**
     * 消息中心
     */
    public static final String MSG_LIST = "msg-list"; // 消息列表
    public static final String MSG_READ = "msg-read"; // 阅读消息

    /**
     * 扫一扫
     */
    public static final String DRUG_SWEEP_LIST = "drug-sweep-list";

    /**
     * 搜索
     */
    public static final String DIETARY_HOT_SEARCHNAME = "dietary-hot-searchName";
    public static final String DIETARY_NAME_SEARCH = "dietary-name-search"; //营养名
    /**
     * This value and DIETARY_HOT_SEARCHNAME keep a camel-case part, so requests must use the exact
     * casing shown.
     */
    public static final String LIST_CONSULTANT_SEARCHNAME = "list-consultant-searchName";

}

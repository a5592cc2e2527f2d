package com.welletix.avchatkit.constant

/**
 * value is the numeric status code; typeOfValue maps it back to an entry.
 */
enum class UserStatusEnum constructor(val value: Int) {
    // 非法
    INVALID(0),
    // 正常登出
    UNLOGIN(1),
    // 网络错误
    NET_BROKEN(2),
    // 正在连接
    CONNECTING(3),
    // 正在登录
    LOGINING(4),
    // 正在同步数据
    SYNCING(5),
    // 已经登录成功
    LOGINED(6),
    // 被服务器踢了
    KICKOUT(7),
    // 被其他端登录挤掉
    KICK_BY_OTHER_CLIENT(8),
    // IM服务器禁止登录
    FORBIDDEN(9),
    // 客户端版本不正确
    VER_ERROR(10),
    // 密码错误
    PWD_ERROR(11);

    /**
     * FORBIDDEN and PWD_ERROR block auto login. Only the two kick states block it for good, as
     * wontAutoLoginForever shows.
     */
    fun wontAutoLogin(): Boolean =
        this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == PWD_ERROR

    fun wontAutoLoginForever(): Boolean = this == KICKOUT || this == KICK_BY_OTHER_CLIENT


    fun shouldReLogin(): Boolean = this == UNLOGIN|| this == NET_BROKEN

    companion object {
        /**
         * Linear scan over all entries. An unknown value gives INVALID, not an exception.
         */
        fun typeOfValue(value: Int): UserStatusEnum {
            for (status in values()) {
                if (status.value == value) {
                    return status
                }
            }
            return INVALID
        }

        /**
         * Maps a login response code to a status. 404, 302 and 414 all give PWD_ERROR. 431 and any
         * code not listed give UNLOGIN, so shouldReLogin() is true for them.
         */
        fun statusOfResCode(resCode: Int): UserStatusEnum {

            when (resCode) {
                200 -> return LOGINED
                404 ->
                    // Not found
                    return PWD_ERROR
                302, 414 ->
                    // wrong username or password
                    // login param error 414
                    return PWD_ERROR
                431 -> return UNLOGIN
                403 -> return FORBIDDEN
                417 ->
                    // acount had kick out by server
                    return KICKOUT
                317 ->
                    // client module has upgrade so server will forbiden the old version client
                    return VER_ERROR
                422 -> return FORBIDDEN
                else -> return UNLOGIN
            }
        }
    }

}

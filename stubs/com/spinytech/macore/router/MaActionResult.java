// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): an action's
// result code and message.
package com.spinytech.macore.router;

public class MaActionResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_FOUND = 2;

    private final int code;
    private final String msg;

    private MaActionResult(Builder<?> builder) {
        code = builder.code;
        msg = builder.msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class Builder<T> {
        private int code;
        private String msg;

        public Builder<T> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> msg(String msg) {
            this.msg = msg;
            return this;
        }

        public MaActionResult build() {
            return new MaActionResult(this);
        }
    }
}

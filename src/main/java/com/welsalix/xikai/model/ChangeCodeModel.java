/*
 * Parsed unlock-code reply, read through getters only; it has no code or msg of its own.
 */
package com.welsalix.xikai.model;

/**
 * Reply of the unlock-code requests ("Student/changeCode", "songCode", "themeCode"). return_flg 1
 * means the code was accepted; return_msg is the text shown otherwise.
 */
public class ChangeCodeModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so a reply without return_flg reads as 0, which is not the accepting value 1.
         */
        private int return_flg;
        private String return_msg;

        public int getReturn_flg() {
            return return_flg;
        }

        public String getReturn_msg() {
            return return_msg;
        }
    }
}

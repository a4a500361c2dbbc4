/*
 * Stand-in for the shop API server's failure answers: a call that fails is answered as
 * {"code": code, "msg": msg}.
 */
package com.pritelor.stubs.server;

class Fail extends RuntimeException {
    final String code;

    Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A plain failure: the app shows msg. */
    Fail(String msg) {
        this("0001", msg);
    }
}

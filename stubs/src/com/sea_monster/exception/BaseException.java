/* Stand-in for the sea_monster network library bundled with RongCloud IMKit, which no registry serves. */
package com.sea_monster.exception;

/** A failed request. */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}

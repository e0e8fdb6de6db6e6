/*
 * A checked exception carrying only a message, declared by KSTransport.trySetAccountByLogin.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions;

public class TokenExpiredException extends Exception {
    public TokenExpiredException(String message) {
        super(message);
    }
}

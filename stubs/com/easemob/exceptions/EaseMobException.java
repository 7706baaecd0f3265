package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK: its checked exception (a missing message attribute, an
 * account that already exists).
 */
public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}

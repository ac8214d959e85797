package com.mitera.bradelia.module.group.exception;

/**
 * Thrown by a group chat item delegate when the message it looks at lacks a part it needs.
 */
public class ObjectNullPointException extends Exception {

    public ObjectNullPointException() {
    }

    public ObjectNullPointException(String message) {
        super(message);
    }
}

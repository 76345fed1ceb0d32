// Stand-in for the Easemob chat SDK: thrown, for example, when a message has no attribute under the
// asked key.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}

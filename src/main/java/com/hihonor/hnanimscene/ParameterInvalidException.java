package com.hihonor.hnanimscene;

/**
 * Parameter Invalid Exception.
 */
public class ParameterInvalidException extends Exception {
    /**
     * ParameterInvalidException
     *
     * @param msg msg
     */
    public ParameterInvalidException(String msg) {
        super(msg);
    }
}

/*
 * Response status holding code, msg and time strings.
 */
package com.eldero.greenfamily.model;

public class ResultModel {
    public String code;
    public String msg;
    public String time;

    /**
     * Returns true only when code equals 1000 as a string; a null code returns false rather than
     * throwing, because equals is called on the literal.
     */
    public boolean getResult() {
        if ("1000".equals(code)) {
            return true;
        }
        return false;
    }
}

/*
 * Callback whose single method receives whether an operation succeeded.
 */
package com.dorvotec.ccstat.interfaces;

public interface InterfaceImageResponse {
    void response(boolean isSuccess);
}

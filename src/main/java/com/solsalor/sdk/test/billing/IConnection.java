/*
 * Lets a holder close a connection without knowing its concrete type.
 */
package com.solsalor.sdk.test.billing;

interface IConnection {
    void closeConnection();
}

/*
 * Stand-in for the TCL TV customer API (a system service on TCL hotel TVs, bound with the action
 * "action.tvcustomer.api"): the one call the app makes, reading the TV's MAC address. A device: plain.
 */
package com.tcl.customerapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomerApi extends IInterface {
    String getMac() throws RemoteException;

    abstract class Stub extends Binder implements ICustomerApi {
        /** The service's binder is the API itself when it lives in this process; else none. */
        public static ICustomerApi asInterface(IBinder binder) {
            return binder instanceof ICustomerApi ? (ICustomerApi) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

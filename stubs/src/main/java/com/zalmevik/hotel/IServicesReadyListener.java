/*
 * Stand-in for the Hisense hotel SDK's callback telling that its device services are ready.
 */
package com.zalmevik.hotel;

public interface IServicesReadyListener {
    void allServicesReady();
}

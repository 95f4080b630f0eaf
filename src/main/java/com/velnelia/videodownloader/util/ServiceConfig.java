/*
 * Constants shared by the SOAP calls and by the tests, which start the local service on the port
 * of URL.
 */
package com.velnelia.videodownloader.util;

/**
 * The SOAP video service. URL is a setting (system property "videoservice.url"); its default is the
 * stand-in service on this machine.
 */
public class ServiceConfig {

    public static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Read once when the class loads, so the property must be set before ServiceConfig is first
     * touched.
     */
    public static final String URL = System.getProperty("videoservice.url", "http://localhost:8093/VideoService.asmx");
    public static final int TIMEOUT = 30000;
}

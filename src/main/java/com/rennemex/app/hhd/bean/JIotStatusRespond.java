package com.rennemex.app.hhd.bean;

/**
 * Reply of the JIot API to a device status query; no field of it is read.
 */
public class JIotStatusRespond {
}

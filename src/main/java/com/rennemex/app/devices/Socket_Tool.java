/*
 * Checks the device link by sending the F802 heartbeat frame through SocketTool.PMS_Send.
 */
package com.rennemex.app.devices;

public class Socket_Tool {

    public interface IIsConnect{
        void connect();
        void unConnect();
    }

    public static void connectState(SocketTool socketTool, final IIsConnect iConnect){
        socketTool.PMS_Send(ConfigDevice.F802_HEARTBEAT);
        }

}

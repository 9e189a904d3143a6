/*
 * Extends ShareMsg with the shared device, sharing user, accepting user and a type flag; Lombok
 * generates accessors, and equals ignores inherited fields.
 */
package com.rennemex.app.hhd.jpush.bean;

import java.io.Serializable;

/**
 *  接收分享设备信息
 */

@lombok.Getter
@lombok.Setter
@lombok.EqualsAndHashCode(callSuper = false)
public class ShareDeviceMsg extends ShareMsg implements Serializable {


    private Device shareDevice;
    private User shareUser;
    private User acceptUser;
    private int type;   //申请分享或者确定分享标志

}

package com.rennemex.app.devices.esp;

/**
 * Called once per configured device or phone. Return quickly on the main thread and move long work
 * to another thread.
 */
public interface IEsptouchListener {
    /**
     * 只要ESPAirKiss.executeForResult() 或 ESPAirKiss.executeForResults()
     * 配置成功一个设备/手机, 便会通过此方法通知上层APP<br/>
     *
     * 如果需要ESPAirKiss停止配置当前手机/设备, 可以通过设置IEsptouchResult的属性isCancelled为true<br/>
     *
     * <b>注意：请尽量在主线程快速完成此方法,
     * 如果想有耗时操作请放到另一线程完成<b/>
     *
     * @param result 当前配置成功的手机/设备的信息
     */
    public void onEsptouchResultAdded(IEsptouchResult result);
}

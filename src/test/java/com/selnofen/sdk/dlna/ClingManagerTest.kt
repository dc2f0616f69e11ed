package com.selnofen.sdk.dlna

import com.galmevel.common.BaseApplication
import com.selnofen.sdk.dlna.control.ClingPlayControl
import com.selnofen.sdk.dlna.control.callback.ControlCallback
import com.selnofen.sdk.dlna.control.callback.ControlReceiveCallback
import com.selnofen.sdk.dlna.entry.ClingDevice
import com.selnofen.sdk.dlna.entry.IResponse
import com.selnofen.sdk.dlna.listener.BrowseRegistryListener
import com.selnofen.sdk.dlna.listener.DeviceListChangedListener
import com.selnofen.sdk.dlna.service.ClingUpnpService
import com.selnofen.sdk.dlna.service.manager.ClingManager
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.support.model.PositionInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClingManagerTest {

    @Test
    fun searchFindsTheRendererAndCastsAUrl() {
        val service = Robolectric.buildService(ClingUpnpService::class.java).create().get()
        ClingManager.upnpService = service
        val found = mutableListOf<ClingDevice>()
        val listener = BrowseRegistryListener()
        listener.setOnDeviceListChangedListener(object : DeviceListChangedListener {
            override fun deviceAdded(device: ClingDevice) { found += device }
            override fun deviceRemoved(device: ClingDevice) {}
        })
        ClingManager.registry?.addListener(listener)
        ClingManager.search()
        assertEquals(1, found.size)
        assertEquals(1, ClingManager.devices.size)

        val control = ClingPlayControl()
        val results = mutableListOf<String>()
        val cast = object : ControlCallback<ActionInvocation<*>> {
            override fun success(response: IResponse<ActionInvocation<*>>) { results += "ok" }
            override fun fail(response: IResponse<ActionInvocation<*>>) { results += "fail" }
        }
        control.play("http://127.0.0.1/video.mp4", cast)
        ClingManager.selectDevice(found[0])
        control.play("", cast)
        control.play("http://127.0.0.1/video.mp4", cast)
        assertEquals(listOf("fail", "fail", "ok"), results)

        control.seek(90_000)
        var position: PositionInfo? = null
        control.getPositionInfo(object : ControlReceiveCallback<PositionInfo> {
            override fun receive(response: IResponse<PositionInfo>) { position = response.getResponse() }
            override fun success(response: IResponse<PositionInfo>) {}
            override fun fail(response: IResponse<PositionInfo>) {}
        })
        assertEquals(90L, position?.trackElapsedSeconds)
        ClingManager.release()
    }
}

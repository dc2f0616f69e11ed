/*
 * Shows DLNA devices in a RecyclerView backed by a Vector, which callers change through the
 * replace, add and remove methods, each followed by a full notifyDataSetChanged rebind. Binding
 * writes each row's friendly name and compares it with ClingManager.device, setting the device's
 * isSelected flag to match. The row click handler reads that flag, so what binding last set
 * decides which clicks reach the listener.
 */
package com.galmevel.module_play.play.dlna.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.galmevel.common.util.Logger
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.selnofen.sdk.dlna.entry.ClingDevice
import com.selnofen.sdk.dlna.service.manager.ClingManager
import java.util.Vector

class DLNAAdapter(var listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val devices: MutableList<ClingDevice> = Vector()

    /**
     * Returns the same list instance, not a copy, so changes made through it skip
     * notifyDataSetChanged and the view is not told.
     */
    val deviceList: MutableList<ClingDevice>
        get() = devices

    /**
     * A null collection just leaves the list empty, and duplicates are kept as given.
     */
    fun replaceDevices(collection: Collection<ClingDevice>?) {
        devices.clear()
        if (collection != null) for (device in collection) devices.add(device)
        notifyDataSetChanged()
    }

    fun addDevice(device: ClingDevice?) {
        if (device == null) return
        devices.add(device)
        notifyDataSetChanged()
    }

    /**
     * Positions out of range are ignored; for example, position 3 with 3 devices changes nothing.
     */
    fun removeDevice(position: Int) {
        val size = devices.size
        if (position in 0 until size) {
            devices.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun createDeviceHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflater.inflate(R.layout.item_dlna_device, parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDeviceHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    fun bindViewHolder(holder: ViewHolder, position: Int) {
        val device = devices[position]
        holder.nameText.text = device.device.details?.friendlyName
        val currentDevice = ClingManager.device
        // the device matching the currently connected one is marked and shows the connect label
        val isTheSame = device.device.details.friendlyName ==
                currentDevice?.device?.details?.friendlyName
        // Matching is by friendly name only, so several rows sharing a name are all marked
        // selected.
        if (isTheSame) {
            device.isSelected = true
            holder.connectText.visibility = View.VISIBLE
        } else {
            device.isSelected = false
            holder.connectText.visibility = View.GONE
        }
        holder.itemView.tag = holder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val connectText: TextView
        val nameText: TextView
        val loadingBar: ProgressBar

        init {
            nameText = view.findViewById(R.id.device_name)
            loadingBar = view.findViewById(R.id.connect_loading)
            connectText = view.findViewById(R.id.tv_connect)

            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the row has no settled
                // position, and the range check drops that case.
                val position = adapterPosition
                val size = devices.size
                if (position in 0 until size) {
                    val device = devices[adapterPosition]
                    Logger.d("DLNAAdapter", "device : $device")
                    // Clicking the already selected device does nothing; the listener gets the
                    // adapter, the clicked view and the position.
                    if (!device.isSelected) {
                        listener.onItemClick(this@DLNAAdapter, it, adapterPosition)
                    }
                }
            }
        }
    }
}

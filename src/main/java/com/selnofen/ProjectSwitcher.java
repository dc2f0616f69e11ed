/*
 * Lazily created process-wide holder for a current Device and an EventBusListener, with three
 * consecutive integer codes named for starting, switching and stopping a project. It only stores
 * state; nothing here acts on it.
 */
package com.selnofen;

import com.selnofen.abs.event.EventBusListener;
import com.selnofen.multiscreen.Device;

public final class ProjectSwitcher
{
    private static ProjectSwitcher instance;
    public static final int START_PROJECT = 4097;
    public static final int SWITCH_PROJECT = 4098;
    public static final int STOP_PROJECT = 4099;
    public Device currentDevice;
    public EventBusListener eventListener;
    
    public static ProjectSwitcher getInstance() {
        if (ProjectSwitcher.instance == null) {
            ProjectSwitcher.instance = new ProjectSwitcher();
        }
        return ProjectSwitcher.instance;
    }
    
    private ProjectSwitcher() {
    }
}

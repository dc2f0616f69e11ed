package com.selnofen.multiscreen;

/**
 * A screen that ProjectSwitcher projects to.
 */
public class Device {
}

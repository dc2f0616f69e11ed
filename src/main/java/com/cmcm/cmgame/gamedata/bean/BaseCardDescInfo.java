package com.cmcm.cmgame.gamedata.bean;

/**
 * Base of the Gson-mapped card descriptions that the card converters parse from a cube layout's
 * desc.
 */
public class BaseCardDescInfo {
}

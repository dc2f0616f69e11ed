// Stand-in for the game box SDK's pop-up item bean (com.cmcm.cmgame), which no registry serves:
// the item that PooledPopItem carries.
package com.cmcm.cmgame.magicdialog.bean;

public class PopItemBean {
}

package com.galmevel.common.base.architecture

/** Posted on EventBus when an ad (a float ad) has been clicked. */
class AdClickEvent

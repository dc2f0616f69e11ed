package com.galmevel.common.base.architecture

/** Posted on EventBus when an ad (a float ad) has been shown and its impression reported. */
class AdImpressEvent

package com.seltara.ad.debug.fragments

import android.arch.lifecycle.ViewModel

/** The ad config page's view model; the page keeps the fetched config in AdConfigInstance. */
class AdConfigViewModel : ViewModel()
